/*
 * Adds the effect's power to a mine's additional time multiplier and derives display keys from the
 * effect caption. Effect.Builder creates it for captions starting with EFFECT_MINE_SPEED, and the
 * three appliance getters are kept out of JSON.
 */
package com.torromex.digga.model.game.entities.effects;

import java.util.Locale;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.torromex.digga.model.game.entities.Mine;

public final class MineEffectTimeMultiplier extends MineEffect {

    private MineEffectTimeMultiplier() {
    }

    MineEffectTimeMultiplier(EffectData effectData) {
        super(effectData);
    }

    MineEffectTimeMultiplier(Effect prototype) {
        super(prototype);
    }

    MineEffectTimeMultiplier(Effect prototype, EffectData effectData) {
        super(prototype, effectData);
    }

    @Override
    public void apply(Mine recipient) {
        // Additive, so two effects of power 0.25 on a multiplier of 0 leave it at 0.5.
        recipient.setAdditionalTimeMultiplier(recipient.getAdditionalTimeMultiplier() + getEffectData().getPower());
    }

    @JsonIgnore
    public String getApplianceDetails() {
        // Appends _DESC to the caption, e.g. EFFECT_MINE_SPEED gives EFFECT_MINE_SPEED_DESC.
        return String.format("%s_DESC", getEffectData().getCaption());
    }

    @JsonIgnore
    public String getApplianceImageName() {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        return getEffectData().getCaption().toLowerCase(Locale.ROOT);
    }

    @JsonIgnore
    public String getApplianceTitle() {
        return getEffectData().getCaption();
    }
}
