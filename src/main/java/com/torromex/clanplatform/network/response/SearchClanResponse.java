/*
 * Holds the clans Jackson reads from the "clans" array, in array order, or null when the key is
 * absent.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.Clan;

import java.util.List;

public class SearchClanResponse {

    @JsonProperty("clans")
    private List<Clan> clans;

    public List<Clan> getClans() {
        return clans;
    }
}
