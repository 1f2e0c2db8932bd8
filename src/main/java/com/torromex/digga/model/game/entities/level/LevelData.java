/*
 * Holds one level's configuration read from JSON, with unknown keys ignored: its id, location,
 * work, girder flag, and the per-mineral mining speeds and per-chest rates that MetaLevel adds up.
 */
package com.torromex.digga.model.game.entities.level;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LevelData {

    @JsonProperty("minerals")
    private Map<Integer, BigDecimal> mineralIdToMiningSpeed;
    @JsonProperty("id")
    private int identifier;
    @JsonProperty("chests")
    private Map<Integer, Float> chestIdToChestsPerSecond;
    @JsonProperty("location")
    private int location;
    @JsonProperty("is_girder")
    private boolean girder;
    @JsonProperty("work")
    private double work;

    /**
     * Both map getters return null when the key was absent, otherwise a read-only view.
     */
    Map<Integer, Float> getChestIdToChestsPerSecond() {

        return chestIdToChestsPerSecond == null ? null : Collections.unmodifiableMap(chestIdToChestsPerSecond);
    }

    public int getIdentifier() {

        return identifier;
    }

    /**
     * Integer division: id 35 gives 35/10 - 1 = 2, and ids below 10 give -1.
     */
    public long getKilometers() {

        return identifier / 10 - 1;
    }

    int getLocation() {

        return location;
    }

    Map<Integer, BigDecimal> getMineralIdToMiningSpeed() {

        return mineralIdToMiningSpeed == null ? null : Collections.unmodifiableMap(mineralIdToMiningSpeed);
    }

    public double getWork() {

        return work;
    }

    public boolean isGirder() {

        return girder;
    }
}
