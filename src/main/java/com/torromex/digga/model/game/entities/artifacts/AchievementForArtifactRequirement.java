package com.torromex.digga.model.game.entities.artifacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An achievement an artifact needs, completed at least to the given level.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AchievementForArtifactRequirement {
    @JsonProperty("id")
    private int identifier;
    @JsonProperty("level")
    private int level;

    public int getIdentifier() {
        return identifier;
    }

    public int getLevel() {
        return level;
    }
}
