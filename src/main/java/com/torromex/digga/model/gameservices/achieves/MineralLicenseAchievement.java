/*
 * Unlocks an achievement when a mineral with a given identifier appears in the digger's mineral
 * box. enable subscribes to the box's new-mineral event, and onNewMineral activates when an
 * arriving mineral's identifier matches. isAvailable instead scans the minerals that have already
 * appeared, and dispose ends the subscription if one was made.
 */
package com.torromex.digga.model.gameservices.achieves;

import com.annimon.stream.Stream;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.minerals.Mineral;

import rx.Subscription;

/**
 * Achievement for new minerals license
 */
public class MineralLicenseAchievement extends GameServiceAchievement {

    private Subscription newMineralSubscription;

    private int identifer;

    public MineralLicenseAchievement(GameServicesAchievementData data) {
        this(data.getServiceId(), data.getValueIdentifer());
    }

    /**
     * Construct for mineral with corresponding achievements
     *
     * @param serviceId service identifier
     * @param identifer     mineral identifier
     */
    public MineralLicenseAchievement(String serviceId, int identifer) {

        super(serviceId);

        this.identifer = identifer;
    }

    /**
     * Called when any mineral available
     *
     * @param mineral new mineral
     */
    final void onNewMineral(Mineral mineral) {

        // The comparison uses the mineral's identifier, so any mineral carrying the same number
        // counts as a match.
        if (identifer == mineral.getIdentifier()) {

            activate();
        }
    }

    @Override
    public void dispose() {

        super.dispose();

        if (newMineralSubscription != null) {

            newMineralSubscription.unsubscribe();
        }
    }

    @Override
    public void enable() {

        // The digger and mineral box are looked up once, here, so the subscription stays on the
        // box current at enable time.
        newMineralSubscription = CoreManager
            .getInstance()
            .getGameManager()
            .getState()
            .getDigger()
            .getMineralBox()
            .getNewMineralEventObservable()
            .subscribe(mineral -> MineralLicenseAchievement.this.onNewMineral(mineral));
    }

    @Override
    public boolean isAvailable() {

        // anyMatch gives false when no minerals have appeared yet, and true as soon as one
        // identifier matches.
        return Stream
            .of(CoreManager
                    .getInstance()
                    .getGameManager()
                    .getState()
                    .getDigger()
                    .getMineralBox()
                    .getAppearedMinerals()
            )
            .anyMatch(mineral -> mineral.getIdentifier() == identifer);
    }
}
