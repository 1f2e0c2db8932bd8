package com.torromex.clanplatform.model.feed;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Newest timeline entry id and the count of entries the player has not read yet.
 */
public class FeedInfo {
    @JsonProperty("last_entry")
    private long lastEntry;

    @JsonProperty("unread")
    private long unread;

    public long getLastEntry() {
        return lastEntry;
    }

    public long getUnread() {
        return unread;
    }
}
