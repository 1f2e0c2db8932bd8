/*
 * Raises the sell multiplier of one mineral license in the game state, chosen by the mineral_id
 * info entry, by the effect's power times the license's base sell multiplier. The class is
 * package-private and is reached through Effect.Builder for captions starting with
 * EFFECT_MINERAL_SELL_POWER.
 */
package com.torromex.digga.model.game.entities.effects;

import com.torromex.digga.model.game.GameState;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;

final class StateEffectSellCost extends StateEffect {
    private StateEffectSellCost() {
    }

    StateEffectSellCost(EffectData data) {
        super(data);
    }

    StateEffectSellCost(Effect prototype) {
        super(prototype);
    }

    StateEffectSellCost(Effect prototype, EffectData effectData) {
        super(prototype, effectData);
    }

    @Override
    public void apply(GameState target) {
        MineralLicense targetLicense = target.getLicenseById(
                getEffectData().getInfo().get("mineral_id"));
        if (targetLicense != null) {
            // Adds to the current value, e.g. power 0.1 on a base of 2.0 raises the additional
            // multiplier from 0 to 0.2; nothing changes when no license matches.
            targetLicense.setAdditionalSellMultiplier(targetLicense.getAdditionalSellMultiplier()
                    + getEffectData().getPower() * targetLicense.getData().getBaseSellMultiplier());
        }
    }
}
