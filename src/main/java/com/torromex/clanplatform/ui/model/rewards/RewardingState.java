/*
 * Holds the ids of feed items whose reward was already taken, and decides availability from those
 * ids and the current player's clan join date. Jackson fills the list through the private no-arg
 * constructor, while RewardingManager builds instances through the package-private copy
 * constructor.
 */
package com.torromex.clanplatform.ui.model.rewards;

import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.Player;

import java.util.ArrayList;
import java.util.List;

@JsonTypeInfo(property = "__class", use = JsonTypeInfo.Id.CLASS)
public class RewardingState implements IRewardingState {
    @JsonProperty("grabbed_feed_rewards")
    List<Long> grabbedFeedRewards;

    private RewardingState() {
    }

    RewardingState(RewardingState prototype) {
        if (prototype == null) {
            baseInit();
        } else {
            initFromPrototype(prototype);
        }
    }

    private void baseInit() {
        grabbedFeedRewards = new ArrayList<>();
    }

    private void initFromPrototype(RewardingState prototype) {
        // Null ids are dropped from the prototype, and a null list yields an empty one.
        this.grabbedFeedRewards = Stream.ofNullable(prototype.grabbedFeedRewards)
                                        .withoutNulls()
                                        .toList();
    }

    @Override
    public boolean isFeedRewardAvailable(FeedItem feedItem) {
        Player player = ClansCore.getInstance().getRequestsManager().getPlayer();
        // The feed date is multiplied by 1000 before it is compared with the join date, so an item
        // dated 100 becomes 100000. A join date of zero or less blocks the reward, and so does a
        // join date later than the item.
        return player.getClanJoinDate() > 0 &&
                player.getClanJoinDate() <= feedItem.getDate() * 1000L &&
                !grabbedFeedRewards.contains(feedItem.getId());
    }

}
