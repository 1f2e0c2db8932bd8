/*
 * Holds the bordello bonus settings that Jackson reads from the JSON keys in the annotations.
 * Every getter returns its value as read except the per-friend time, which is scaled.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BordelloBonusData {
    @JsonProperty("bordello_max")
    private long bordelloMax;

    @JsonProperty("bordello_min")
    private long bordelloMin;

    @JsonProperty("bordello_slope")
    private long bordelloSlope;

    @JsonProperty("bordello_time_per_friend_bonus")
    private long timePerFriendBonus;

    public long getBordelloMax() {
        return bordelloMax;
    }

    public long getBordelloMin() {
        return bordelloMin;
    }

    public long getBordelloSlope() {
        return bordelloSlope;
    }

    public long getTimePerFriendBonus() {
        // Returns 1000 times the configured value, so 30 gives 30000.
        return timePerFriendBonus * 1000;
    }
}
