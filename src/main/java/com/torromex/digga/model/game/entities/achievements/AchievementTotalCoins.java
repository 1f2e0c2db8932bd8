package com.torromex.digga.model.game.entities.achievements;

import com.torromex.digga.model.core.CoreManager;

import java.math.BigInteger;

import rx.Subscription;

/**
 * Achievement for collecting certain amount of coins at once
 */
final class AchievementTotalCoins extends Achievement {

    //region fields
    /**
     * Subscription to coins updated event
     */
    private Subscription subscription;
    //endregion

    //region constructors
    /**
     * Constructor requires initialization
     */
    private AchievementTotalCoins() {
    }

    /**
     * Constructor from data
     *
     * @param data Achievement data
     */
    AchievementTotalCoins(AchievementData data) {
        super(data);
    }

    /**
     * Copy constructor
     *
     * @param achievementTotalCoins Prev achievement
     */
    AchievementTotalCoins(AchievementTotalCoins achievementTotalCoins) {
        super(achievementTotalCoins);
    }

    /**
     * Copy constructor
     *
     * @param achievementTotalCoins Prev achievement
     * @param data                  Achievement data
     */
    AchievementTotalCoins(AchievementTotalCoins achievementTotalCoins, AchievementData data) {
        super(achievementTotalCoins, data);
    }
    //endregion

    /**
     * Finishes achievement if needed amount of coins was gained
     *
     * @param coins Player's coins amount
     */
    final void onCoinsUpdated(BigInteger coins) {
        // This compares the current balance, not a running total. With a needed count of 1000, a
        // change to 1000 completes it and 999 does not. Balances beyond double range become
        // Infinity and still pass.
        if (coins.doubleValue() < getNeededCount()) {
            return;
        }
        gotAchievement();
    }

    /**
     * Only balance changes emitted after subscribing reach onCoinsUpdated.
     */
    @Override
    public void activate() {
        //Subscribing for coins updates event
        subscription = CoreManager.getInstance()
                .getShopManager()
                .getState()
                .getCoinsValueChangedEvent()
                .subscribe(this::onCoinsUpdated);
    }

    @Override
    protected void deactivate() {
        //Unsubscribing from events
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    @Override
    public Achievement clone() {
        return new AchievementTotalCoins(this);
    }
}
