/*
 * Jackson-mapped reply to a code-generation call; keys not declared here are skipped, so extra
 * server fields do not stop reading.
 */
package com.torromex.sqba.network.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenerateCodeResponse
{
    @JsonProperty("action")
    public String action;

    /**
     * An int, so a reply without error_code reads as 0.
     */
    @JsonProperty("error_code")
    public int errorCode;

    @JsonProperty("error_message")
    public String errorMessage;

    @JsonProperty("response")
    public Response response;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response
    {
        public String code;
    }

    /**
     * Null when the reply has no response.
     */
    public String getCode()
    {
        return response != null ? response.code : null;
    }
}
