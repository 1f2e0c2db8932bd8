/*
 * Jackson maps the check-resource reply onto this map of the player's resource requests; the
 * getter returns the map itself, or null when the requests key is absent.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.ResourceRequest;

import java.util.Map;

public class CheckResourceResponse {

    /**
     * The player's own requests, keyed by request id.
     */
    @JsonProperty("requests")
    private Map<Long, ResourceRequest> requests;

    public Map<Long, ResourceRequest> getRequests() {
        return requests;
    }
}
