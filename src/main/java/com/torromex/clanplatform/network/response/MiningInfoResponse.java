/*
 * Jackson reads the "mining_info" object into a MiningInfo; the getter returns null when that key
 * is missing.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.MiningInfo;

public class MiningInfoResponse {

    @JsonProperty("mining_info")
    private MiningInfo miningInfo;

    public MiningInfo getMiningInfo() {
        return miningInfo;
    }
}
