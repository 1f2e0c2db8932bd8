/*
 * Holds one mine booster definition bound from JSON by Jackson: its id, caption, probability and
 * effect id. Icon names are derived from the caption. Each generateEffect call asks the
 * EffectFactory singleton for an effect built from the stored effect id.
 */
package com.torromex.digga.model.game.entities.boosters;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.game.entities.effects.Effect;
import com.torromex.digga.model.game.entities.effects.EffectFactory;

import java.util.Locale;

public class MineBooster {
    @JsonProperty(value = "id")
    private int identifier;

    @JsonProperty(value = "name")
    private String caption;

    @JsonProperty(value = "probability")
    private float probability;

    @JsonProperty(value = "effect_id")
    private int effectId;

    public Effect generateEffect() {
        return EffectFactory.getInstance().generateEffect(effectId);
    }

    public String getCaption() {
        return caption;
    }

    public int getEffectId() {
        return effectId;
    }

    public String getIconName() {
        return caption.toLowerCase(Locale.ROOT);
    }

    public int getIdentifier() {
        return identifier;
    }

    /**
     * Lowercases with Locale.ROOT so the name does not change with the device language; caption
     * ABC gives abc_monstered.
     */
    public String getMonsteredIconName() {
        return String.format("%s_monstered", caption.toLowerCase(Locale.ROOT));
    }

    public float getProbability() {
        return probability;
    }

    private MineBooster() {

    }
}
