package com.torromex.clanplatform.network.response;

import com.torromex.clanplatform.model.feed.FeedInfo;

/**
 * The response is itself a FeedInfo.
 */
public class ClanFeedInfoResponse extends FeedInfo {
}
