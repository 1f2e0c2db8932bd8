/*
 * Jackson-mapped reply envelope whose response carries the bonus in actionDataObject as JSON text,
 * kept as a plain string and not parsed here.
 */
package com.torromex.sqba.network.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UseGeneratedCodeResponse
{
    @JsonProperty("action")
    public String action;

    @JsonProperty("error_code")
    public int errorCode;

    @JsonProperty("error_message")
    public String errorMessage;

    /**
     * Null when the reply has no response key.
     */
    @JsonProperty("response")
    public Response response;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response
    {
        /**
         * JSON text of the bonus, e.g. {"crystals": 100}.
         */
        public String actionDataObject;
    }

}
