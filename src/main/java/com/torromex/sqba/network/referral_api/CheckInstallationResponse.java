/*
 * Jackson fills this from a check_installation reply and skips fields it does not know.
 * installedByRef folds a missing response block into false, so callers need no null check.
 */
package com.torromex.sqba.network.referral_api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckInstallationResponse {

    /**
     * Stays 0 when the reply carries no error_code field, since the field is a primitive.
     */
    @JsonProperty("error_code")
    public int errorCode;

    @JsonProperty("error_message")
    public String errorMessage;

    @JsonProperty("response")
    public Response response;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {

        @JsonProperty("installed_by_ref")
        public boolean installedByRef;
    }

    /**
     * False when the reply has no response.
     */
    public boolean installedByRef() {
        return response != null && response.installedByRef;
    }
}
