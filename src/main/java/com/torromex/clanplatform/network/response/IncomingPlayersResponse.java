package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.ClanUser;

import java.util.Map;

public class IncomingPlayersResponse {

    /**
     * Keyed by player id; null when the JSON has no players key.
     */
    @JsonProperty("players")
    private Map<Long, ClanUser> players;

    public Map<Long, ClanUser> getPlayers() {
        return players;
    }
}
