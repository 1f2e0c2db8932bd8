/*
 * Delegate that, when invoked, asks the captured GameManager to run trySpeedUpGirderWithCallback
 * with the captured Runnable.
 */
package com.torromex.digga.model.game;

import com.torromex.fortune.model.Delegate;

final class GameManagerSpeedUpWithCallbackDelegate implements Delegate {
    private final GameManager gameManager;
    private final Runnable callback;

    private GameManagerSpeedUpWithCallbackDelegate(GameManager gameManager, Runnable callback) {
        this.gameManager = gameManager;
        this.callback = callback;
    }

    /**
     * Both arguments are stored as given. The callback is not run here; it is only handed to the
     * manager when invoke fires.
     */
    public static Delegate create(GameManager gameManager, Runnable callback) { return new GameManagerSpeedUpWithCallbackDelegate(gameManager, callback); }

    @Override
    public void invoke() { gameManager.trySpeedUpGirderWithCallback(callback); }
}
