/*
 * Deserialized reply to giving a resource. It combines the inherited transition fields with a flag
 * read from "resource_given", which stays false when that key is absent.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.ResourceTransition;

public class GiveResourceResponse extends ResourceTransition {

    @JsonProperty("resource_given")
    private boolean successful = false;

    public ResourceTransition getResourceTransition() {
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
