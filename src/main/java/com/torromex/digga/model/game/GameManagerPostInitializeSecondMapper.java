/*
 * Stateless Rx Func1 that sends each DigitalStarEvent through the static
 * GameManager.mapPostInitializeEventSecond.
 */
package com.torromex.digga.model.game;

import com.torromex.digitalStar.entities.events.DigitalStarEvent;

import rx.functions.Func1;

final class GameManagerPostInitializeSecondMapper implements Func1<DigitalStarEvent, Object> {
    private GameManagerPostInitializeSecondMapper() { }

    private static final GameManagerPostInitializeSecondMapper instance = new GameManagerPostInitializeSecondMapper();

    /**
     * Hands out the single shared instance, since the mapper has no fields. The raw Func1 return
     * type lets callers assign it to any Func1 without generic checks.
     */
    public static Func1 create() { return instance; }

    @Override
    public Object call(DigitalStarEvent dsEvent) { return GameManager.mapPostInitializeEventSecond(dsEvent); }
}
