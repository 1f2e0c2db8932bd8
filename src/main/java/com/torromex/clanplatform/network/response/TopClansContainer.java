/*
 * Jackson reads the "top_clans" array into ClansTopThree entries; WorldClanTopResponse nests this
 * container under its own top_clans key.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.ClansTopThree;

import java.util.List;

/**
 * Rewarded top three clans, latest reward first.
 */
public class TopClansContainer {

    @JsonProperty("top_clans")
    private List<ClansTopThree> topClans;

    public List<ClansTopThree> getTopClans() {
        return topClans;
    }
}
