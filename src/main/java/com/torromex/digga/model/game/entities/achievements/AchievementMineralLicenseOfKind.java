package com.torromex.digga.model.game.entities.achievements;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;

import rx.Subscription;

/**
 * Achievement for purchasing mineral license
 */
final class AchievementMineralLicenseOfKind extends Achievement {

    /**
     * Mineral identifier license for which is needed for achievement completion
     */
    private int mineralId;

    /**
     * Subscription to license purchased event
     */
    private Subscription subscription;

    /**
     * Constructor requires initialization
     */
    private AchievementMineralLicenseOfKind() {
    }

    /**
     * Constructor from data
     * @param data Achievement data
     */
    AchievementMineralLicenseOfKind(AchievementData data) {
        super(data);
    }

    /**
     * Copy constructor
     * @param prevAchievement Prev achievement
     */
    AchievementMineralLicenseOfKind(AchievementMineralLicenseOfKind prevAchievement) {
        super(prevAchievement);
    }

    /**
     * Copy constructor
     * @param prevAchievement Prev achievement
     * @param data Achievement data
     */
    AchievementMineralLicenseOfKind(AchievementMineralLicenseOfKind prevAchievement, AchievementData data) {
        super(prevAchievement, data);
    }

    /**
     * Updates achievement when license is purchased
     * @param license Purchased license
     */
    final void onLicensePurchased(MineralLicense license) {
        // Only a purchase of the matching license completes this. Purchases made before activate
        // subscribed are never seen.
        if (license.getIdentifier() == mineralId) {
            gotAchievement();
        }
    }

    /**
     * The caption must be the prefix followed by an integer. For example,
     * "ACHIEVEMENT_MINERAL_LICENSE_5" gives mineralId 5. Any other caption throws
     * NumberFormatException.
     */
    @Override
    protected void postInitialize() {
        super.postInitialize();

        //Getting identifier of license
        mineralId = Integer.parseInt(getData().getCaption()
                .replace("ACHIEVEMENT_MINERAL_LICENSE_", ""));
    }

    /**
     * Expects deactivate before any further activate. A second call replaces the stored
     * subscription without unsubscribing it.
     */
    @Override
    public void activate() {
        //Subscribing for license purchased event
        subscription = CoreManager.getInstance().getGameManager().getState()
                .getLicensePurchasedEvent()
                .subscribe(this::onLicensePurchased);
    }

    @Override
    protected void deactivate() {
        //Unsubscribing from events
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    /**
     * There is no separate pre-level target here. It is the full needed count.
     */
    @Override
    public double getNeededCountForPreLevel() {
        return getNeededCount();
    }

    @Override
    public Achievement clone() {
        // Only the superclass copy constructor runs. This class copies neither mineralId nor the
        // subscription.
        return new AchievementMineralLicenseOfKind(this);
    }
}
