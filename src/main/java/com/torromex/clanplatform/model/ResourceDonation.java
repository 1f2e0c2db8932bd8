/*
 * Holds one donation toward a resource request: donation id, donating player, value, resource id
 * and grab time, filled from JSON through the private no-arg constructor. The copy constructor
 * duplicates a donation with a new grab time, and GrabTimeComparator orders donations by that
 * time.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Small model for resource donation.
 */
public class ResourceDonation
{
    @JsonProperty("donation_id")
    private long id;

    @JsonProperty("player_id")
    private long playerId;

    @JsonProperty("value")
    private BigDecimal value;

    @JsonProperty("resource_id")
    private int resourceId;

    @JsonProperty("grab_time")
    private long grabTime;

    private ResourceDonation()
    {

    }

    /**
     * Copies every field except grabTime, which comes from the argument; value refers to the same
     * immutable BigDecimal.
     */
    public ResourceDonation(ResourceDonation resourceDonation, long grabTime)
    {
        id = resourceDonation.id;
        playerId = resourceDonation.playerId;
        value = resourceDonation.value;
        resourceId = resourceDonation.resourceId;
        this.grabTime = grabTime;
    }

    public long getGrabTime()
    {
        return grabTime;
    }

    public long getId()
    {
        return id;
    }

    public long getPlayerId()
    {
        return playerId;
    }

    public int getResourceId()
    {
        return resourceId;
    }

    public BigDecimal getValue()
    {
        return value;
    }

    public static class GrabTimeComparator implements Comparator<ResourceDonation>
    {
        @Override
        public int compare(ResourceDonation resourceDonation1, ResourceDonation resourceDonation2)
        {
            // Sorts by ascending grab time with nulls last. Times 5 and 9 give -1, times 9 and 5
            // keep the starting 1, and equal times give 0. The same reference gives 0, a non-null
            // first with a null second gives -1, and a null first with a non-null second keeps 1.
            int result = 1;

            if (resourceDonation1 == resourceDonation2)
            {
                result = 0;
            }
            else if (resourceDonation1 != null && resourceDonation2 != null)
            {
                long resourceDonation1GrabTime = resourceDonation1.getGrabTime();
                long resourceDonation2GrabTime = resourceDonation2.getGrabTime();

                result = resourceDonation1GrabTime <= resourceDonation2GrabTime ? resourceDonation1GrabTime == resourceDonation2GrabTime ? 0 : -1 : result;
            }
            else if (resourceDonation1 != null)
            {
                result = -1;
            }

            return result;
        }
    }
}
