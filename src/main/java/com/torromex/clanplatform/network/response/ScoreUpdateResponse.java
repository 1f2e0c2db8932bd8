/*
 * Holds a score-update reply: the clan score comes from "clan_score" and the update flag from
 * "score_updated"; a missing key leaves zero or false.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class ScoreUpdateResponse {

    @JsonProperty("clan_score")
    private BigDecimal clanScore = BigDecimal.ZERO;

    @JsonProperty("score_updated")
    private boolean scoreUpdated = false;

    public BigDecimal getClanScore() {
        return clanScore;
    }

    public boolean isScoreUpdated() {
        return scoreUpdated;
    }
}
