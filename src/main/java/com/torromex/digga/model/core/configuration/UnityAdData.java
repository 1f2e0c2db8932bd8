/*
 * Holds the ad app ID and rewarded zone read from configuration JSON.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are skipped, so these two values can be read out of a larger config object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnityAdData {

    @JsonProperty("unity_ad_id")
    private String appID;

    @JsonProperty("unity_rewarded_zone")
    private String zone;

    public String getAppID() {
        return appID;
    }

    public String getZone() {
        return zone;
    }

}
