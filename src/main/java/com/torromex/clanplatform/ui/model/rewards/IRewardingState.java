/*
 * Read-only view of reward state; Jackson writes the concrete class name under "__class" so a
 * saved state restores as its implementation.
 */
package com.torromex.clanplatform.ui.model.rewards;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.torromex.clanplatform.model.feed.FeedItem;

@JsonTypeInfo(property = "__class", use = JsonTypeInfo.Id.CLASS)
public interface IRewardingState {
    boolean isFeedRewardAvailable(FeedItem feedItem);
}
