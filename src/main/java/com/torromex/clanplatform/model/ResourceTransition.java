/*
 * Holds a request id, a collected amount and a part number. The JSON keys "resource_collected" and
 * "part" map through the fields because the setters carry @JsonIgnore. requestId has no annotated
 * key and is set through setRequestId.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class ResourceTransition
{
    private long requestId;

    @JsonProperty("resource_collected")
    private BigDecimal resourceCollected;

    @JsonProperty("part")
    private int transitionPart;

    public long getRequestId()
    {
        return requestId;
    }

    public BigDecimal getResourceCollected()
    {
        return resourceCollected;
    }

    public int getTransitionPart()
    {
        return transitionPart;
    }

    @JsonIgnore
    public void setRequestId(long requestId)
    {
        this.requestId = requestId;
    }

    @JsonIgnore
    public void setResourceCollected(BigDecimal resourceCollected)
    {
        this.resourceCollected = resourceCollected;
    }

    @JsonIgnore
    public void setTransitionPart(int transitionPart)
    {
        this.transitionPart = transitionPart;
    }
}
