/*
 * Carries monster timing values, the minimum level and a per-second crystal price, each read from
 * the configuration JSON key named in its @JsonProperty and read back through plain getters.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MonsterConfiguration
{
    @JsonProperty("time_to_appear")
    private float timeToAppear;

    @JsonProperty("time_to_hide")
    private float timeToHide;

    @JsonProperty("time_to_reappear")
    private float timeToReappear;

    @JsonProperty("level_min")
    private int minLevel;

    @JsonProperty("crystals_price_per_second")
    private float crystalPricePerSec;

    /**
     * The private no-argument constructor gives Jackson an instance to fill by reflection, so
     * other code gets instances through deserialization rather than by constructing them.
     */
    @SuppressWarnings("unused")
    private MonsterConfiguration() { }

    public float getCrystalPricePerSec() { return crystalPricePerSec; }

    public int getMinLevel() { return minLevel; }

    public float getTimeToAppear() { return timeToAppear; }

    public float getTimeToHide() { return timeToHide; }

    public float getTimeToReappear() { return timeToReappear; }
}
