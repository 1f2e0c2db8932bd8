package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One country of the world top, as an ISO-2 code.
 */
public class CountryTopEntry {
    @JsonProperty("country")
    private String country;

    public String getCountry() {
        return country;
    }
}
