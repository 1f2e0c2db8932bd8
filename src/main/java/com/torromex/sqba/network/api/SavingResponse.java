/*
 * Jackson-mapped reply to a saving call, whose response body carries only the active value.
 */
package com.torromex.sqba.network.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SavingResponse
{
    @JsonProperty("action")
    public String action;

    @JsonProperty("error_code")
    public int errorCode;

    @JsonProperty("error_message")
    public String errorMessage;

    @JsonProperty("response")
    public Response response;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response
    {
        /**
         * Boxed Integer, so an absent or JSON null active stays null rather than becoming 0, and
         * getResponseActive passes that null through.
         */
        public Integer active;
    }

    /**
     * Null when the reply has no response or no active value.
     */
    public Integer getResponseActive()
    {
        return response != null ? response.active : null;
    }
}
