/*
 * Jackson reads one Clan from the "clan" key into the public field.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.Clan;

public class GetClanResponse {

    @JsonProperty("clan")
    public Clan clan;
}
