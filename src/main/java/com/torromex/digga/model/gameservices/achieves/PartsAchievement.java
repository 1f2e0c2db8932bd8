package com.torromex.digga.model.gameservices.achieves;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartKind;

import rx.Subscription;

/**
 * Achievement for parts of digger
 */
public class PartsAchievement extends GameServiceAchievement {

    private Subscription subscription;

    private PartKind partKind;

    private int level;

    public PartsAchievement(GameServicesAchievementData data) {
        // value_id selects the part kind, and level is the minimum sorting index required for that
        // part.
        this(data.getServiceId(), PartKind.fromValue(data.getValueIdentifer()), data.getLevel());
    }

    /**
     * Construct achievement with part kind, level and achievement id
     *
     * @param serviceId    service identifier
     * @param partKind part to which should be achievement
     * @param level    level of part that required for achievement
     */
    public PartsAchievement(String serviceId, PartKind partKind, int level) {

        super(serviceId);

        this.partKind = partKind;
        this.level = level;
    }

    /**
     * Method that called when digger's parts changes
     *
     * @param signal Void
     */
    final void onDiggerChanged(Void signal) {

        // The signal carries no data, so the whole digger state is rechecked. Activate fires on
        // every change while the requirement holds.
        if (isAvailable()) {

            activate();
        }
    }

    @Override
    public void dispose() {

        super.dispose();

        if (subscription != null) {

            subscription.unsubscribe();
        }
    }

    @Override
    public void enable() {

        subscription = CoreManager
            .getInstance()
            .getGameManager()
            .getState()
            .getDigger()
            .getChangedEvent()
            .subscribe(aVoid -> PartsAchievement.this.onDiggerChanged(aVoid));
    }

    @Override
    public boolean isAvailable() {

        Part part = CoreManager
            .getInstance()
            .getGameManager()
            .getState()
            .getDigger()
            .getPartByKind(partKind);

        // No part of that kind means not available. Inclusive: level 3 is met by a sorting index
        // of 3 or higher.
        return part != null && part.getPartData().getSortingIndex() >= level;
    }
}
