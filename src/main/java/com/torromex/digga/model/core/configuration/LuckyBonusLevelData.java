/*
 * Holds one lucky bonus level entry read from JSON: its own id, its level number and the artifact
 * id tied to it, each exposed by a plain getter.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LuckyBonusLevelData {
    @JsonProperty("artifact_id")
    private int artifactId;

    @JsonProperty("id")
    private int identifier;

    @JsonProperty("lvl")
    private int level;

    public int getArtifactId() {
        return artifactId;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getLevel() {
        return level;
    }
}
