/*
 * Persisted referral progress: Jackson maps the annotated fields, while the link is excluded and
 * must be fetched again each session.
 */
package com.torromex.referals;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ReferalsState implements IReferalsState {

    /**
     * -1 means no reward id has been received yet, so any id from the server counts as new.
     */
    int lastRewardId = -1;
    int reward;
    @JsonIgnore
    String link;
    @JsonProperty
    long alertTime = -1;
    @JsonProperty
    boolean postInstallCalled = false;

    @Override
    public int getLastRewardId() {
        return lastRewardId;
    }

    @JsonIgnore
    @Override
    public String getLink() {
        return link;
    }

    @Override
    public int getReward() {
        return reward;
    }

    void setLastRewardId(int lastRewardId) {
        this.lastRewardId = lastRewardId;
    }

    void setReward(int reward) {
        this.reward = reward;
    }

}
