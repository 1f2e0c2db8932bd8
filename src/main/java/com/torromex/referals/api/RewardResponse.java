/*
 * Body of the reward reply inside ServerAnswer: the id of the latest reward and a count. Either
 * value is 0 when its key is missing.
 */
package com.torromex.referals.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RewardResponse {

    @JsonProperty("last_reward_id")
    private int lastRewardId;

    @JsonProperty("reward_count")
    private int rewardCount;

    public int getLastRewardId() {
        return lastRewardId;
    }

    public int getRewardCount() {
        return rewardCount;
    }
}
