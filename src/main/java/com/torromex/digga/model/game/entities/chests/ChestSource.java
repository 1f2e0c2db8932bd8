/*
 * Pairs a chest identifier with a chest-per-second rate, stored through the annotated fields. The
 * rate can change after creation through its setter.
 */
package com.torromex.digga.model.game.entities.chests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ChestSource {
    @JsonProperty
    private int chestId;

    @JsonProperty
    private float chestPerSecond;

    /**
     * No-argument constructor for Jackson to create instances before filling the fields.
     */
    private ChestSource() {
    }

    public ChestSource(int chestId, float chestPerSecond) {
        this.chestId = chestId;
        this.chestPerSecond = chestPerSecond;
    }

    @JsonIgnore
    public int getChestId() {
        return chestId;
    }

    @JsonIgnore
    public float getChestPerSecond() {
        return chestPerSecond;
    }

    @JsonIgnore
    public void setChestPerSecond(float chestPerSecond) {
        this.chestPerSecond = chestPerSecond;
    }
}
