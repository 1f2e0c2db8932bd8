/*
 * Jackson fills this from a get_referral_link reply and skips fields it does not know. getLink
 * reads the nested link and gives null when the response block is absent.
 */
package com.torromex.sqba.network.referral_api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetReferralLinkResponse {

    @JsonProperty("error_code")
    public int errorCode;

    @JsonProperty("error_message")
    public String errorMessage;

    @JsonProperty("response")
    public Response response;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {

        @JsonProperty("link")
        public String link;
    }

    /**
     * Null when the reply has no response.
     */
    public String getLink() {
        // A response block without a link field also yields null here, because the field keeps its
        // default.
        return response != null ? response.link : null;
    }
}
