/*
 * Stateless Rx Func1 that maps each DigitalStarEvent through the static
 * GameManager.mapPostInitializeEvent. Because it holds no fields, create returns one shared
 * instance.
 */
package com.torromex.digga.model.game;

import com.torromex.digitalStar.entities.events.DigitalStarEvent;

import rx.functions.Func1;

final class GameManagerPostInitializeMapper implements Func1<DigitalStarEvent, Object> {
    private GameManagerPostInitializeMapper() { }

    private static final GameManagerPostInitializeMapper instance = new GameManagerPostInitializeMapper();

    public static Func1 create() { return instance; }

    @Override
    public Object call(DigitalStarEvent dsEvent) { return GameManager.mapPostInitializeEvent(dsEvent); }
}
