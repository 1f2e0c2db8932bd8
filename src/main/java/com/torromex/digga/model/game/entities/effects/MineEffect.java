/*
 * Base for effects whose recipient is a Mine; each constructor only passes its arguments to the
 * matching Effect constructor, leaving apply to subclasses.
 */
package com.torromex.digga.model.game.entities.effects;

import com.torromex.digga.model.game.entities.Mine;

public abstract class MineEffect extends Effect<Mine> {

    protected MineEffect() {
    }

    protected MineEffect(EffectData effectData) {
        super(effectData);
    }

    protected MineEffect(Effect prototype) {
        super(prototype);
    }

    protected MineEffect(Effect prototype, EffectData effectData) {
        super(prototype, effectData);
    }
}
