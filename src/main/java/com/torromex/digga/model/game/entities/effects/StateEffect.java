/*
 * Base for effects whose recipient is the GameState; each constructor only passes its arguments to
 * the matching Effect constructor, leaving apply to subclasses.
 */
package com.torromex.digga.model.game.entities.effects;

import com.torromex.digga.model.game.GameState;

public abstract class StateEffect extends Effect<GameState> {
    protected StateEffect() {
    }

    protected StateEffect(Effect prototype) {
        super(prototype);
    }

    protected StateEffect(Effect prototype, EffectData effectData) {
        super(prototype, effectData);
    }

    protected StateEffect(EffectData effectData) {
        super(effectData);
    }
}
