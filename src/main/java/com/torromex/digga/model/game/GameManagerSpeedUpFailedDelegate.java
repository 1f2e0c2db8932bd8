/*
 * Adapts the static GameManager.onSpeedUpFailed to the FailDelegate interface. It captures a
 * Runnable callback at creation and passes it along with the error code and error data on each
 * invocation.
 */
package com.torromex.digga.model.game;

import com.torromex.fortune.model.FailDelegate;

final class GameManagerSpeedUpFailedDelegate implements FailDelegate {
    private final Runnable callback;

    private GameManagerSpeedUpFailedDelegate(Runnable callback) { this.callback = callback; }

    public static FailDelegate create(Runnable callback) { return new GameManagerSpeedUpFailedDelegate(callback); }

    @Override
    public void invoke(int errorCode, String errorData) { GameManager.onSpeedUpFailed(callback, errorCode, errorData); }
}
