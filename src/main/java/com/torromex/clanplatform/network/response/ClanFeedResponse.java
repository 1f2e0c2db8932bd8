/*
 * Jackson fills the list of feed items from the "timeline" array; the getter returns null when
 * that key is absent.
 */
package com.torromex.clanplatform.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.clanplatform.model.feed.FeedItem;

import java.util.List;

public class ClanFeedResponse {

    @JsonProperty("timeline")
    private List<FeedItem> timeline;

    public List<FeedItem> getTimeline() {
        return timeline;
    }
}
