package com.torromex.digga.model.game.entities.achievements;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torromex.digga.model.core.CoreManager;

import java.math.BigDecimal;

/**
 * Achievement for collecting minerals of certain kind
 */
final class AchievementMineralsOfKind extends Achievement {

    //region fields
    /**
     * Kind of mineral achievement needed
     */
    private int mineralId;
    //endregion

    //region constructors
    /**
     * Constructor
     */
    AchievementMineralsOfKind() {
    }

    /**
     * Constructor from data
     *
     * @param data Achievement data
     */
    AchievementMineralsOfKind(AchievementData data) {
        super(data);
    }

    /**
     * Copy constructor
     *
     * @param achievementMineralsOfKind Prev achievement
     */
    AchievementMineralsOfKind(AchievementMineralsOfKind achievementMineralsOfKind) {
        super(achievementMineralsOfKind);
    }

    /**
     * Copy constructor
     *
     * @param achievementMineralsOfKind Prev achievement
     * @param data                      Achievement data
     */
    AchievementMineralsOfKind(AchievementMineralsOfKind achievementMineralsOfKind,
                              AchievementData data) {
        super(achievementMineralsOfKind, data);
    }
    //endregion

    @Override
    protected void postInitialize() {
        super.postInitialize();

        // The caption must be "ACHIEVEMENT_MINERALS_BY_KIND_" followed by an integer. For example,
        // "ACHIEVEMENT_MINERALS_BY_KIND_3" gives 3. Otherwise parseInt throws
        // NumberFormatException.
        String mineralIdString = getData().getCaption().replace("ACHIEVEMENT_MINERALS_BY_KIND_", "");
        mineralId = Integer.parseInt(mineralIdString);
    }

    /**
     * Nothing to subscribe to, because progress is polled in tick.
     */
    @Override
    public void activate() {
    }

    @Override
    protected void deactivate() {
    }

    @Override
    public Achievement clone() {
        return new AchievementMineralsOfKind(this);
    }

    @Override
    public void tick() {
        super.tick();

        // Unavailable achievements skip the statistics lookup entirely.
        if (!isAvailable()) {
            return;
        }

        BigDecimal amountOfMineral = CoreManager.getInstance().getGameManager().getState().
                getDigger().getMineralsPackStatistic().getAmountOfMineral(mineralId);
        // The BigDecimal amount is compared as a double. With a needed count of 100, an amount of
        // 100 completes and 99 does not. Amounts beyond double range become Infinity and still
        // pass.
        if (amountOfMineral.doubleValue() < getNeededCount()) {
            return;
        }

        gotAchievement();
    }

    @Override
    public TextureRegion getIconTextureRegion(TextureAtlas atlas) {
        // The region index is the mineral id, so mineral 3 uses "circle_mineral" index 3.
        // findRegion returns null if that index is absent.
        return atlas.findRegion("circle_mineral", mineralId);
    }
}
