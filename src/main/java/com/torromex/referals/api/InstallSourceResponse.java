/*
 * Body of the install-source reply, read by Jackson inside ServerAnswer. Unknown keys are skipped,
 * and a missing source_id reads as 0.
 */
package com.torromex.referals.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstallSourceResponse {

    /**
     * Where the install came from; 1 is Appodeal.
     */
    @JsonProperty("source_id")
    private int sourceId;

    public int getSourceId() {
        return sourceId;
    }
}
