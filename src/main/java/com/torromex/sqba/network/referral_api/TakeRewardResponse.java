/*
 * Holds the take-reward reply as Jackson-mapped fields, with getters that read the reward count
 * and last reward id from the nested response.
 */
package com.torromex.sqba.network.referral_api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TakeRewardResponse {

    @JsonProperty("error_code")
    public int errorCode;

    @JsonProperty("error_message")
    public String errorMessage;

    @JsonProperty("response")
    public Response response;

    public class Response {

        @JsonProperty("reward_count")
        public int rewardCount;

        @JsonProperty("last_reward_id")
        public int lastRewardId;
    }

    /**
     * Reads through response with no null check, so it throws NullPointerException when the reply
     * had no response object.
     */
    public int getLastRewardId() {
        return response.lastRewardId;
    }

    public int getRewardCount() {
        return response.rewardCount;
    }
}
