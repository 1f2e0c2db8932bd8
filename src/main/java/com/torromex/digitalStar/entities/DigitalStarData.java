/*
 * Holds the offer settings that Jackson reads from the game configuration: an on/off switch,
 * cluster and service ids, a developer flag and the local data for each offer. Unknown keys are
 * skipped. Every getter returns the stored field as it is, except the offer map, which falls back
 * to an empty map when the key is absent or null.
 */
package com.torromex.digitalStar.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digitalStar.entities.offers.OfferLocalData;

import java.util.Collections;
import java.util.Map;

/**
 * The "ds_cards" part of the game configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DigitalStarData
{
    public String getClusterId()
    {
        return clusterId;
    }

    /**
     * Local data of each offer, keyed by the server's offer id. Never null.
     */
    public Map<String, OfferLocalData> getOfferDataById()
    {
        // Callers can iterate the result without a null check, but the fallback from
        // Collections.emptyMap is immutable, so nothing may be put into it.
        return offerDataById != null ? offerDataById : Collections.emptyMap();
    }

    public String getServiceId()
    {
        return serviceId;
    }

    public boolean isDeveloperModeEnabled()
    {
        return developerModeEnabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    @JsonProperty("enabled")
    private boolean enabled;
    @JsonProperty("cluster_id")
    private String clusterId;
    @JsonProperty("service_id")
    private String serviceId;
    @JsonProperty("developer_mode")
    private boolean developerModeEnabled;
    @JsonProperty("offers")
    private Map<String, OfferLocalData> offerDataById;
}
