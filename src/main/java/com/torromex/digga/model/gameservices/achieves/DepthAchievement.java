/*
 * Unlocks an achievement once the reported digging depth reaches a set number of kilometers.
 * enable subscribes to the game services manager's depth event, and each value it delivers goes to
 * onDepthUpdate. isAvailable checks the game manager's current kilometer directly, and dispose
 * ends the subscription if one was made.
 */
package com.torromex.digga.model.gameservices.achieves;

import com.torromex.digga.model.core.CoreManager;

import rx.Subscription;

/**
 * Achievement for depth
 */
public class DepthAchievement extends GameServiceAchievement {

    private long kilometers;

    private Subscription depthUpdateSubscription;

    public DepthAchievement(GameServicesAchievementData data) {
        // The BigInteger count is narrowed with longValue, so a count outside the long range keeps
        // only its low-order bits.
        this(data.getServiceId(), data.getCount().longValue());
    }

    /**
     * Create achievement with depth kilometers and achievement id
     *
     * @param serviceId   service achievement id
     * @param kilometers depth
     */
    public DepthAchievement(String serviceId, long kilometers) {

        super(serviceId);

        this.kilometers = kilometers;
    }

    final void onDepthUpdate(long newDepth) {

        // The check is at or above, not equal to, so every later update past the threshold calls
        // activate again.
        if (newDepth >= kilometers) {

            activate();
        }
    }

    @Override
    public void dispose() {

        super.dispose();

        if (depthUpdateSubscription != null) {

            depthUpdateSubscription.unsubscribe();
        }
    }

    @Override
    public void enable() {
        depthUpdateSubscription = CoreManager.getInstance()
                .getGameServicesManager()
                .getAchieveDepthUpdateEvent()
                .subscribe(aLong -> DepthAchievement.this.onDepthUpdate(aLong));
    }

    @Override
    public boolean isAvailable() {
        return CoreManager.getInstance()
                .getGameManager()
                .getCurrentKilometer() >= kilometers;
    }
}
