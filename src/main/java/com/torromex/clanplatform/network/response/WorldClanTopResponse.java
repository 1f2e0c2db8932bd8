/*
 * Adds two world-only parts to the clan top: the country list from "country_top" and the rewarded
 * top three from "top_clans". The clans map and the user's clan come from ClanTopResponse.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.CountryTopEntry;

import java.util.List;

public class WorldClanTopResponse extends ClanTopResponse {

    @JsonProperty("country_top")
    private List<CountryTopEntry> countryTop;

    @JsonProperty("top_clans")
    private TopClansContainer topClans;

    public List<CountryTopEntry> getCountryTop() {
        return countryTop;
    }

    public TopClansContainer getTopClans() {
        return topClans;
    }
}
