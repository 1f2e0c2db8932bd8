/*
 * Holds the static description of an artifact as read from JSON, with prices defaulting to zero
 * and unknown JSON keys ignored. The requirement lists are exposed package-privately as read-only
 * views that are created lazily, and Artifact.isAvailable reads them.
 */
package com.torromex.digga.model.game.entities.artifacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArtifactData {
    @JsonProperty("id")
    private int identifier;
    @JsonProperty("name")
    private String caption;
    @JsonProperty("price")
    private BigInteger coinsPrice = BigInteger.ZERO;
    @JsonProperty("price_cr")
    private BigInteger crystalPrice = BigInteger.ZERO;
    @JsonProperty("required_achievements")
    private List<AchievementForArtifactRequirement> requiredAchievements;
    @JsonProperty("required_artifacts")
    private List<Integer> requiredArtifacts;
    @JsonProperty("effect_id")
    private int effectId;
    @JsonProperty("hidden")
    private boolean hidden;
    @JsonProperty("level")
    private int level;

    private List<Integer> unmodifiableRequiredArtifacts;
    private List<AchievementForArtifactRequirement> unmodifiableRequiredAchievements;

    public String getCaption() {
        return caption;
    }

    public BigInteger getCoinsPrice() {
        return coinsPrice;
    }

    public BigInteger getCrystalPrice() {
        return crystalPrice;
    }

    /**
     * Appends "_DESC" to the caption, for example "ARTIFACT_BORDELLO" gives
     * "ARTIFACT_BORDELLO_DESC"; a null caption gives "null_DESC".
     */
    public String getDetails() {
        return String.format("%s_DESC", caption);
    }

    int getEffectId() {
        // Zero means no effect_id was set, so the artifact's own identifier is used as the effect
        // id.
        return effectId == 0 ? identifier : effectId;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getLevel() {
        return level;
    }

    List<AchievementForArtifactRequirement> getRequiredAchievements() {
        // The view is built on first call and cached; it returns null if the JSON had no list, and
        // it reflects the backing list because it is a view, not a copy.
        if (unmodifiableRequiredAchievements == null && requiredAchievements != null) {
            unmodifiableRequiredAchievements = Collections.unmodifiableList(requiredAchievements);
        }
        return unmodifiableRequiredAchievements;
    }

    List<Integer> getRequiredArtifacts() {
        if (unmodifiableRequiredArtifacts == null && requiredArtifacts != null) {
            unmodifiableRequiredArtifacts = Collections.unmodifiableList(requiredArtifacts);
        }
        return unmodifiableRequiredArtifacts;
    }

    public boolean isHidden() {
        return hidden;
    }
}
