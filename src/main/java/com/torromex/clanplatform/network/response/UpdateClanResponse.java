/*
 * Holds the reply to a clan update: a success flag that stays false unless the reply sets it, and
 * the Clan read from the "clan" key, which is null when absent.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.Clan;

public class UpdateClanResponse {

    @JsonProperty("successful")
    private boolean successful = false;

    @JsonProperty("clan")
    private Clan updatedClan;

    public Clan getUpdatedClan() {
        return updatedClan;
    }

    public boolean isSuccessfull() {
        return successful;
    }
}
