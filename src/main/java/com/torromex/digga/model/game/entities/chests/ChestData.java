/*
 * Describes a chest type as read from JSON by Jackson. It holds a coin base and delta used as
 * multipliers of coins per second, a crystal reward, spoil time, an ad flag, whether the chest may
 * give a recipe, and mineral probabilities. Chest reads these getters to roll its content.
 */
package com.torromex.digga.model.game.entities.chests;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Map;

public class ChestData {
    @JsonProperty(value = "id")
    private int identifier;

    @JsonProperty(value = "name")
    private String caption;

    @JsonProperty(value = "coins_mp")
    private BigInteger baseCoins;

    @JsonProperty(value = "d_coins_mp")
    private BigInteger coinsDelta;

    @JsonProperty(value = "crystals")
    private BigInteger crystals;

    @JsonProperty(value = "no_ads")
    private boolean noAds;

    @JsonProperty(value = "spoil_time")
    private float timeToSpoil;

    @JsonProperty(value = "recipe")
    private boolean recipe;

    /**
     * Keys are offsets added to the identifier of the last mineral seen; the map is passed to
     * DiggerHelper to draw one key.
     */
    @JsonProperty(value = "minerals")
    private Map<Integer, Float> mineralsProbabilities;

    private Map<Integer, Float> unmodifiableMineralsProbabilities;

    public BigInteger getBaseCoins() {
        return baseCoins;
    }

    public String getCaption() {
        return caption;
    }

    public BigInteger getCoinsDelta() {
        return coinsDelta;
    }

    public BigInteger getCrystals() {
        return crystals;
    }

    public int getIdentifier() {
        return identifier;
    }

    /**
     * Wraps the map once in a read-only view and caches it. Returns null when the JSON has no
     * minerals, a case Chest checks.
     */
    public Map<Integer, Float> getMineralsProbabilities() {
        if (unmodifiableMineralsProbabilities == null) {
            if (mineralsProbabilities == null) {
                return null;
            }

            unmodifiableMineralsProbabilities = Collections.unmodifiableMap(mineralsProbabilities);
        }

        return unmodifiableMineralsProbabilities;
    }

    public float getTimeToSpoil() {
        return timeToSpoil;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public boolean isRecipe() {
        return recipe;
    }
}
