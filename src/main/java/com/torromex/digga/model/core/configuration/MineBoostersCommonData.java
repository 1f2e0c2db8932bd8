/*
 * Holds shared timing and visual-speed settings for mine boosters, read by Jackson from
 * configuration JSON: each private field is filled from the snake_case key named in its
 * @JsonProperty and is exposed through a getter.
 */
package com.torromex.digga.model.core.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Contains common data for all mine boosters from the game configuration.
 */

public class MineBoostersCommonData {

    @JsonProperty("appear_time")
    private float appearTime;
    @JsonProperty("appear_time_delta")
    private float appearTimeDelta;
    @JsonProperty("visual_speed_multiplier")
    private float visualSpeedMultiplier;

    public float getAppearTime() {
        return appearTime;
    }

    public float getAppearTimeDelta() {
        return appearTimeDelta;
    }

    public float getVisualSpeedMultiplier() {
        return visualSpeedMultiplier;
    }
}
