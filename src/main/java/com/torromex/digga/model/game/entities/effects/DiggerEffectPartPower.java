/*
 * Raises the additional power of one digger part, chosen by the part_id entry of the effect's info
 * map, by the effect's power times that part's base power. Effect.Builder creates it for captions
 * starting with EFFECT_MINE_PART_POWER, and the part kind is resolved lazily and cached.
 */
package com.torromex.digga.model.game.entities.effects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartKind;

public final class DiggerEffectPartPower extends DiggerEffect {
    private PartKind partKind;

    private DiggerEffectPartPower() {
    }

    DiggerEffectPartPower(EffectData effectData) {
        super(effectData);
    }

    DiggerEffectPartPower(Effect prototype) {
        super(prototype);
    }

    DiggerEffectPartPower(Effect prototype, EffectData effectData) {
        super(prototype, effectData);
    }

    @Override
    public void apply(Digger recipient) {
        Part targetPart = recipient.getPartByKind(getPartKind());
        if (targetPart != null) {
            // Adds rather than replaces, so stacked effects accumulate: power 0.2 on a part with
            // base power 10 and additional power 1 gives 1 + 0.2 × 10 = 3.
            targetPart.setAdditionalPower(targetPart.getAdditionalPower()
                    + getEffectData().getPower() * targetPart.getPartData().getBasePower());
        }
    }

    @JsonIgnore
    public PartKind getPartKind() {
        // Resolved once and cached; if byValue gives null, the lookup runs again on the next call.
        if (partKind == null) {
            partKind = PartKind.byValue(getEffectData().getInfo().get("part_id"));
        }
        return partKind;
    }
}
