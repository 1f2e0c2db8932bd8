/*
 * Implements Delegate by calling the static GameManager.onSpeedUpSucceeded with the Runnable
 * captured at creation. create returns a new instance per callback.
 */
package com.torromex.digga.model.game;

import com.torromex.fortune.model.Delegate;

final class GameManagerSpeedUpSucceededDelegate implements Delegate {
    private final Runnable callback;

    private GameManagerSpeedUpSucceededDelegate(Runnable callback) { this.callback = callback; }

    public static Delegate create(Runnable callback) { return new GameManagerSpeedUpSucceededDelegate(callback); }

    @Override
    public void invoke() { GameManager.onSpeedUpSucceeded(callback); }
}
