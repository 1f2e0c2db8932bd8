/*
 * Extends FeedInfo with the data for the main clan screen: donation count, clan top info, ids of
 * given resources, and the last entry and unread values decoded from JSON.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.feed.FeedInfo;

import java.util.List;

/**
 * Represents information used for building main clan screen
 */
public class MainInfo extends FeedInfo {
    @JsonProperty("amount_donations")
    private int amountDonations;

    @JsonProperty("top")
    private SingleClanTopInfo clanTopInfo;

    @JsonProperty("given_resources")
    private List<Integer> givenResourcesId;

    @JsonProperty("last_entry")
    private long lastEntry;

    @JsonProperty("unread")
    private long unread;

    public int getAmountDonations() {
        return amountDonations;
    }

    public SingleClanTopInfo getClanTopInfo() {
        return clanTopInfo;
    }

    public List<Integer> getGivenResourcesId() {
        return givenResourcesId;
    }

    /**
     * Both overrides answer from the fields filled from "last_entry" and "unread" rather than from
     * FeedInfo.
     */
    @Override
    public long getLastEntry() {
        return lastEntry;
    }

    @Override
    public long getUnread() {
        return unread;
    }
}
