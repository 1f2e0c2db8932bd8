package com.torromex.digga.model.game.entities.achievements;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.level.Level;

import rx.Subscription;

/**
 * Achievement for digging certain amount of kilometers
 */
final class AchievementTotalKilometers extends Achievement {

    //region fields
    /**
     * Subscription to level changed event
     */
    private Subscription subscription;
    //endregion

    //region constructors
    /**
     * Constructor requires initialization
     */
    private AchievementTotalKilometers() {
    }

    /**
     * Constructor from data
     *
     * @param data Achievement data
     */
    AchievementTotalKilometers(AchievementData data) {
        super(data);
    }

    /**
     * Copy constructor
     *
     * @param achievementTotalKilometers Prev achievement
     */
    AchievementTotalKilometers(AchievementTotalKilometers achievementTotalKilometers) {
        super(achievementTotalKilometers);
    }

    /**
     * Copy constructor
     *  @param achievementTotalKilometers Prev achievement
     * @param data                       Achievement data
     */
    AchievementTotalKilometers(AchievementTotalKilometers achievementTotalKilometers, AchievementData data) {
        super(achievementTotalKilometers, data);
    }
    //endregion

    /**
     * Finishes achievement if needed count of kilometers was achieved
     *
     * @param level Level
     */
    final void onLevelChanged(Level level) {
        // A null level is ignored, since there is no level data to read.
        if (level == null) {
            return;
        }

        // The current level's kilometers are compared with the needed count. With a needed count
        // of 5, a level at 5 km completes it.
        if (level.getLevelData().getKilometers() < getNeededCount()) {
            return;
        }

        gotAchievement();
    }

    /**
     * The mine is resolved once, here. Level changes are followed only on the mine that existed at
     * activation.
     */
    @Override
    public void activate() {
        //Subscribing for level changed event
        subscription = CoreManager.getInstance()
                .getGameManager()
                .getState()
                .getMine()
                .getLevelChangedEvent()
                .subscribe(this::onLevelChanged);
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
        return new AchievementTotalKilometers(this);
    }
}
