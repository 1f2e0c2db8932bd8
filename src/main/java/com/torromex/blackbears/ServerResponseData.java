/*
 * Only the banners array is kept; the getter returns null when the node has no banners key.
 */
package com.torromex.blackbears;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "response" node of the games list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ServerResponseData {

    @JsonProperty("banners")
    private BannerData[] bannersData;

    BannerData[] getBannersData() {
        return bannersData;
    }
}
