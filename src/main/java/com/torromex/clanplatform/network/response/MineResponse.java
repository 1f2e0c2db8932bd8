/*
 * The successful flag stays false when the reply leaves the key out.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MineResponse {

    @JsonProperty("successful")
    private boolean successful = false;

    public boolean isSuccessful() {
        return successful;
    }
}
