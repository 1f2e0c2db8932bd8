/*
 * Delegate that, when invoked, asks the captured GameManager to run trySpeedUpGirderWithFallback
 * with the captured Runnable.
 */
package com.torromex.digga.model.game;

import com.torromex.fortune.model.Delegate;

final class GameManagerSpeedUpWithFallbackDelegate implements Delegate {
    private final GameManager gameManager;
    private final Runnable callback;

    private GameManagerSpeedUpWithFallbackDelegate(GameManager gameManager, Runnable callback) {
        this.gameManager = gameManager;
        this.callback = callback;
    }

    /**
     * Both arguments are stored as given. The Runnable is not run here; it is only passed to the
     * manager once invoke is called.
     */
    public static Delegate create(GameManager gameManager, Runnable callback) { return new GameManagerSpeedUpWithFallbackDelegate(gameManager, callback); }

    @Override
    public void invoke() { gameManager.trySpeedUpGirderWithFallback(callback); }
}
