/*
 * Keeps one process-wide table of effect definitions keyed by identifier and creates Effect
 * instances from it through one shared Builder. getInstance returns null until init runs, and each
 * init call replaces the table. The generateEffect calls share the builder without locking, so
 * they should run on one thread at a time.
 */
package com.torromex.digga.model.game.entities.effects;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Map;

public class EffectFactory {
    private static EffectFactory INSTANCE = null;

    private Map<Integer, EffectData> identifierToEffectData;

    private Effect.Builder builder;

    private EffectFactory(Iterable<EffectData> effectDataIterable) {
        builder = new Effect.Builder();

        // Keyed by each definition's identifier, which generateEffect and getDataById look up.
        identifierToEffectData = Stream.of(effectDataIterable)
                .collect(Collectors.toMap(EffectData::getIdentifier, o -> o));
    }

    public static EffectFactory getInstance() {
        return INSTANCE;
    }

    public static void init(Iterable<EffectData> effectDataIterable) {
        INSTANCE = new EffectFactory(effectDataIterable);
    }

    public Effect generateEffect(int identifier) {
        // An unknown identifier gives null data, so build returns null; cleaning afterwards resets
        // the shared builder.
        Effect result = builder.setEffectData(getDataById(identifier)).setPrototype(null).build();
        builder.clean();
        return result;
    }

    public Effect generateEffect(int identifier, Effect prototype) {
        Effect result = builder.setEffectData(getDataById(identifier)).setPrototype(prototype).build();
        builder.clean();
        return result;
    }

    /**
     * Rebuilds an effect from the current definition for its identifier while keeping the
     * prototype's remaining time.
     */
    public Effect generateEffect(Effect prototype) {
        return generateEffect(prototype.getIdentifier(), prototype);
    }

    public EffectData getDataById(int identifier) {
        return identifierToEffectData.get(identifier);
    }
}
