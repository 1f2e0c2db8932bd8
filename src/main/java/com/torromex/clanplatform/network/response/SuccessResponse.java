/*
 * Turns several count-style server replies into one success flag. Each of "grabbed", "requested"
 * and "sent_successful" sets the flag true when its count is above zero.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public class SuccessResponse {

    @JsonProperty("successful")
    private boolean successful = false;

    public boolean isSuccessful() {
        return successful;
    }

    @JsonSetter("grabbed")
    public void setGrabbed(int grabbed) {
        // When more than one of these keys arrives, the last one read decides; for example,
        // grabbed 2 then requested 0 gives false.
        successful = grabbed > 0;
    }

    @JsonSetter("requested")
    public void setRequested(int requested) {
        successful = requested > 0;
    }

    @JsonSetter("sent_successful")
    public void setSentSuccessful(int sentSuccessful) {
        successful = sentSuccessful > 0;
    }
}
