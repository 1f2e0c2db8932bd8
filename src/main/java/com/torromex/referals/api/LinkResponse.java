/*
 * Body of the referral-link reply inside ServerAnswer; link stays null when the key is missing.
 */
package com.torromex.referals.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkResponse {

    @JsonProperty("link")
    private String link;

    public String getLink() {
        return link;
    }
}
