/*
 * Models a game artifact by joining its static ArtifactData with the EffectData that EffectFactory
 * returns, and tracks the time at which it is revoked. The nested Builder picks the concrete
 * subclass from the prefix of the data caption, and ArtifactFactory drives that Builder. Each
 * constructor that takes data ends by calling postInit, the hook subclasses use to derive extra
 * state from the caption. isAvailable reads the live game state through CoreManager. Jackson
 * records the concrete class under "__class" and writes only identifier and revokeDate as
 * properties.
 */
package com.torromex.digga.model.game.entities.artifacts;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.game.entities.achievements.Achievement;
import com.torromex.digga.model.game.entities.effects.Effect;
import com.torromex.digga.model.game.entities.effects.EffectData;
import com.torromex.digga.model.game.entities.effects.EffectFactory;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "__class")
public abstract class Artifact {
    /**
     * Looked up again from the data rather than read from JSON; both stay null when the no-arg
     * constructor is used.
     */
    private ArtifactData artifactData;
    private EffectData effectData;

    /**
     * Copied from the effect's time to revoke at construction, so later changes to the EffectData
     * are not seen here.
     */
    private float actionTime;
    /**
     * True only when the effect is not permanent.
     */
    private boolean active;

    @JsonProperty
    private int identifier;
    /**
     * Compared with System.currentTimeMillis() in getLeftTime, so it is expected in epoch
     * milliseconds.
     */
    @JsonProperty
    private long revokeDate;

    private static final String SIMPLE_POWER_PART_KEY = "ARTIFACT_SIMPLE_POWER_FOR_PART";
    private static final String TIMED_POWER_PART_KEY = "ARTIFACT_TIMED_POWER_FOR_PART";
    private static final String BORDELLO_KEY = "ARTIFACT_BORDELLO";
    private static final String LUCKY_BONUS_KEY = "ARTIFACT_LUCKY_BONUS";

    /**
     * Leaves every field at its default and skips postInit, so subclass state such as partKind
     * stays null.
     */
    protected Artifact() {
    }

    protected Artifact(Artifact prototype) {
        this(prototype, prototype.artifactData);
    }

    /**
     * this(artifactData) already runs postInit once, then revokeDate is copied and postInit runs a
     * second time, so overrides must give the same result when repeated.
     */
    public Artifact(Artifact prototype, ArtifactData artifactData) {
        this(artifactData);
        this.revokeDate = prototype.revokeDate;

        postInit();
    }

    protected Artifact(ArtifactData artifactData) {
        this.identifier = artifactData.getIdentifier();
        this.artifactData = artifactData;
        // getEffectId falls back to the artifact's own identifier when no effect_id was given.
        this.effectData = EffectFactory.getInstance().getDataById(artifactData.getEffectId());
        this.actionTime = effectData.getTimeToRevoke();
        this.active = !effectData.isPermanent();

        postInit();
    }

    /**
     * Matches the key anywhere in the name, while Builder.build matches only at the start of the
     * caption; returns null when no key matches.
     */
    public static Class<? extends Artifact> getClassByNameKey(String nameKey) {
        if (nameKey.contains(SIMPLE_POWER_PART_KEY)) {
            return ArtifactSimplePartPower.class;
        }
        if (nameKey.contains(TIMED_POWER_PART_KEY)) {
            return ArtifactTimedPartPower.class;
        }
        if (nameKey.contains(BORDELLO_KEY)) {
            return ArtifactBordello.class;
        }
        if (nameKey.contains(LUCKY_BONUS_KEY)) {
            return ArtifactLuckyBonus.class;
        }
        return null;
    }

    public Effect createEffect() {
        return EffectFactory.getInstance().generateEffect(effectData.getIdentifier());
    }

    /**
     * Checks that other artifact is not null and has the same id.
     *
     * @param other another artifact
     * @return is other is equal to this
     */
    public boolean equals(Artifact other) {
        // Artifacts are equal when their identifiers match, whatever their class or revokeDate.
        return other != null && identifier == other.identifier;
    }

    /**
     * Checks that other object an instance of Artifact and have the same id.
     *
     * @param obj another object
     * @return is another object is equal to this
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Artifact && equals((Artifact) obj);
    }

    @JsonIgnore
    public final float getActionTime() {
        return actionTime;
    }

    @JsonIgnore
    public final ArtifactData getArtifactData() {
        return artifactData;
    }

    /**
     * Returns an icon texture region for this artifact.
     *
     * @param atlas a texture atlas
     * @return a texture region
     */
    public TextureRegion getIconTextureRegion(TextureAtlas atlas) {
        // The base class has no icon; the part-power subclasses override this.
        return null;
    }

    @JsonIgnore
    public final int getIdentifier() {
        return identifier;
    }

    @JsonIgnore
    public long getLeftTime() {
        return getLeftTime(System.currentTimeMillis());
    }

    @JsonIgnore
    public long getLeftTime(long timeNow) {
        // Positive while revocation is still ahead, zero or negative once it has passed; for
        // example, revokeDate 10000 and timeNow 7000 give 3000.
        return revokeDate - timeNow;
    }

    @JsonIgnore
    public final long getRevokeDate() {
        return revokeDate;
    }

    @JsonIgnore
    public final boolean isActive() {
        return active;
    }

    /**
     * Checks that all required artifacts are bought and all required achievements are completed at the required level.
     *
     * @return true if all requirements are met.
     */
    @JsonIgnore
    public boolean isAvailable() {
        // check required artifacts
        IGameState gameState = CoreManager.getInstance().getGameManager().getState();
        // A missing list means no artifact requirement, not a failure.
        if (artifactData.getRequiredArtifacts() != null) {
            for (int r : artifactData.getRequiredArtifacts()) {
                if (!gameState.isArtifactBought(r)) {
                    return false;
                }
            }
        }

        // check required achievements
        gameState = CoreManager.getInstance().getGameManager().getState();
        if (artifactData.getRequiredAchievements() != null) {
            for (AchievementForArtifactRequirement requirement : artifactData.getRequiredAchievements()) {
                Achievement achievement = gameState.getCompletedAchievement(requirement.getIdentifier());
                // An achievement that is not completed, or is completed below the required level,
                // blocks availability; for example, required level 2 with completed level 1
                // returns false.
                if (achievement == null || achievement.getLevel() < requirement.getLevel()) {
                    return false;
                }
            }
        }

        return true;
    }

    protected void postInit() {
    }

    @JsonIgnore
    public final void setRevokeDate(long revokeDate) {
        this.revokeDate = revokeDate;
    }

    /**
     * Holds the data and an optional prototype for one build; with a prototype, the new artifact
     * takes the prototype's revokeDate but takes everything else from data.
     */
    static class Builder {
        private ArtifactData data;
        private Artifact prototype;

        Artifact build() {
            Artifact artifact = null;
            // Returns null when data is null, the caption is null, or the caption starts with none
            // of the four keys.
            if (data != null) {
                String caption = data.getCaption();
                if (caption != null) {
                    if (caption.startsWith(SIMPLE_POWER_PART_KEY)) {
                        artifact = prototype == null ? new ArtifactSimplePartPower(data) : new ArtifactSimplePartPower(prototype, data);
                    } else if (caption.startsWith(TIMED_POWER_PART_KEY)) {
                        artifact = prototype == null ? new ArtifactTimedPartPower(data) : new ArtifactTimedPartPower(prototype, data);
                    } else if (caption.startsWith(BORDELLO_KEY)) {
                        artifact = prototype == null ? new ArtifactBordello(data) : new ArtifactBordello(prototype, data);
                    } else if (caption.startsWith(LUCKY_BONUS_KEY)) {
                        artifact = prototype == null ? new ArtifactLuckyBonus(data) : new ArtifactLuckyBonus(prototype, data);
                    }
                }
            }
            return artifact;
        }

        /**
         * ArtifactFactory reuses one Builder, so without this reset a prototype left from one
         * build would be copied into the next.
         */
        void clean() {
            data = null;
            prototype = null;
        }

        ArtifactData getData() {
            return data;
        }

        Artifact getPrototype() {
            return prototype;
        }

        Builder setData(ArtifactData data) {
            this.data = data;
            return this;
        }

        Builder setPrototype(Artifact prototype) {
            this.prototype = prototype;
            return this;
        }
    }
}
