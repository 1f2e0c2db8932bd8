/*
 * Jackson fills the private fields from the server's JSON keys and drops any unknown keys, and the
 * getters only read them back. A numeric field missing from the reply stays zero, and a missing
 * list or string field stays null.
 */
package com.torromex.digitalStar.entities.offers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One offer as the Digital Star server describes it. Times are in milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferServerData
{
    public List<Long> getActivations()
    {
        return activations;
    }

    public List<String> getBonusAmount()
    {
        return bonusAmount;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public String getName()
    {
        return name;
    }

    public String getOfferID()
    {
        return offerID;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getTimeToActivate()
    {
        return timeToActivate;
    }

    /**
     * The JSON holds a plain number, which is turned into a FrequencyType on each call rather than
     * at parse time, so an unexpected number never fails parsing.
     */
    public Offer.FrequencyType getType()
    {
        return Offer.FrequencyType.byID(type);
    }

    @JsonProperty("offer_id")
    private String offerID;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private int type;
    @JsonProperty("bonus_amount")
    private List<String> bonusAmount;
    @JsonProperty("activations")
    private List<Long> activations;
    @JsonProperty("start_time")
    private long startTime;
    @JsonProperty("end_time")
    private long endTime;
    @JsonProperty("timeToActivate")
    private long timeToActivate;
}
