package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.Clan;

import java.util.Map;

public class ClanTopResponse {

    /**
     * Keyed by clan id. Jackson fills a LinkedHashMap, so the server's order is kept.
     */
    @JsonProperty("clans")
    private Map<Long, Clan> clans;

    @JsonProperty("user_clan")
    private Clan userClan;

    public Map<Long, Clan> getClans() {
        return clans;
    }

    public Clan getUserClan() {
        return userClan;
    }
}
