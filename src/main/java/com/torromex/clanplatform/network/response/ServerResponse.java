/*
 * Generic envelope that Jackson fills from a server reply: action, error code, error message and a
 * typed payload; unknown keys are skipped.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponse<T> {

    @JsonProperty("action")
    private String action;

    @JsonProperty("error_code")
    private int errorCode;

    @JsonProperty("error_message")
    private String errorMessage;

    private T response;

    public String getAction() {
        return action;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getResponse() {
        return response;
    }

    @JsonSetter("response")
    public void setResponse(T response) {
        // The payload is kept only if errorCode is 0 when this setter runs. If "response" is read
        // before "error_code", errorCode still holds its default 0 and the payload is kept.
        if (errorCode == 0) {
            this.response = response;
        }
    }
}
