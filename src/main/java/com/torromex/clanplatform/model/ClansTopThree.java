/*
 * Holds the reward date and the three rewarded clans, which Jackson decodes from the keys "0", "1"
 * and "2" for first, second and third place.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Object model from the server for storing top three
 * rewarded clans
 */
public class ClansTopThree {
    @JsonProperty("date_reward")
    private long dateReward;

    /**
     * A place whose key is absent from the JSON stays null, so each getter can return null.
     */
    @JsonProperty("0")
    private Clan firstPlace;

    @JsonProperty("1")
    private Clan secondPlace;

    @JsonProperty("2")
    private Clan thirdPlace;

    public long getDateReward() {
        return dateReward;
    }

    public Clan getFirstPlace() {
        return firstPlace;
    }

    public Clan getSecondPlace() {
        return secondPlace;
    }

    public Clan getThirdPlace() {
        return thirdPlace;
    }
}
