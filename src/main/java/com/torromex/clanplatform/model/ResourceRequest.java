/*
 * Holds one resource request read from JSON: its clan, requester, resource id, value, current
 * value, expiry and the donations made so far, with no setters.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class ResourceRequest
{
    @JsonProperty("clan_id")
    private long clanId;

    @JsonProperty("cur_value")
    private BigDecimal currentValue;

    /**
     * Starts as an immutable empty list. When "donations" is absent, getDonations returns an empty
     * list, and adding to that list throws UnsupportedOperationException.
     */
    @JsonProperty("donations")
    private List<ResourceDonation> donations = Collections.emptyList();

    @JsonProperty("expires_in")
    private long expiresIn;

    @JsonProperty("request_id")
    private long id;

    @JsonProperty("requester_id")
    private long requesterId;

    @JsonProperty("resource_id")
    private int resourceId;

    @JsonProperty("value")
    private BigDecimal value;

    public long getClanId()
    {
        return clanId;
    }

    public BigDecimal getCurrentValue()
    {
        return currentValue;
    }

    public List<ResourceDonation> getDonations()
    {
        return donations;
    }

    public long getExpiresIn()
    {
        return expiresIn;
    }

    public long getId()
    {
        return id;
    }

    public long getRequesterId()
    {
        return requesterId;
    }

    public int getResourceId()
    {
        return resourceId;
    }

    public BigDecimal getValue()
    {
        return value;
    }
}
