/*
 * Base for effects whose recipient is a Digger; each constructor only passes its arguments to the
 * matching Effect constructor, leaving apply to subclasses.
 */
package com.torromex.digga.model.game.entities.effects;

import com.torromex.digga.model.game.entities.digger.Digger;

public abstract class DiggerEffect extends Effect<Digger> {
    protected DiggerEffect() {
    }

    protected DiggerEffect(EffectData effectData) {
        super(effectData);
    }

    protected DiggerEffect(Effect prototype) {
        super(prototype);
    }

    protected DiggerEffect(Effect prototype, EffectData effectData) {
        super(prototype, effectData);
    }
}
