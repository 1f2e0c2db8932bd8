/*
 * Grants the crystal reward for a feed item at most once per recorded id. It asks the state
 * whether the item is still claimable, then looks up the amount configured for the item's place,
 * then asks the game connector to add that many crystals. The item's id is recorded as grabbed
 * only after the connector reports success; each refusal or failure runs onFail instead.
 */
package com.torromex.clanplatform.ui.model.rewards;

import com.torromex.clanplatform.model.feed.FeedItem;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.config.ClansConfiguration;
import com.torromex.utils.delegates.DelegateHelper;

import java.math.BigDecimal;
import java.util.Map;

public class RewardingManager {
    private RewardingState state;

    public RewardingManager(IRewardingState state) {
        RewardingState rewardingState = null;
        if (state instanceof RewardingState)
        {
            rewardingState = (RewardingState)state;
        }
        // Copies a prior RewardingState; a null state or any other implementation gives an empty
        // state instead.
        this.state = new RewardingState(rewardingState);
    }

    public IRewardingState getState() {
        return state;
    }

    public void tryGrabFeedReward(FeedItem feedItem, Runnable onSuccess, Runnable onFail) {
        if (!state.isFeedRewardAvailable(feedItem)) {
            DelegateHelper.run(onFail);
            return;
        }

        long place = feedItem.getContent().getPlace();
        Map<Long, BigDecimal> rewardPreset = ClansConfiguration.getInstance().getRewards();
        // A place with no configured amount fails rather than granting zero.
        if (!rewardPreset.containsKey(place)) {
            DelegateHelper.run(onFail);
            return;
        }

        BigDecimal reward = rewardPreset.get(place);
        ClansCore.getInstance().getGameConnector().addCrystals(reward,
                () -> {
                    // Recording happens only in the success callback, so a failed add leaves the
                    // item claimable again.
                    state.grabbedFeedRewards.add(feedItem.getId());

                    DelegateHelper.run(onSuccess);
                },
                onFail);
    }
}
