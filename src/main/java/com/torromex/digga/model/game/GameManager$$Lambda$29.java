/*
 * Binds a GameManager to a callback Runnable so that running it calls the manager's
 * _lambda$deactivateMonsterForCrystals$22 with that callback.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$29 implements Runnable {
    private final GameManager arg$1;
    private final Runnable arg$2;

    private GameManager$$Lambda$29(GameManager gameManager, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, Runnable runnable) {
        return new GameManager$$Lambda$29(gameManager, runnable);
    }

    public static Runnable lambdaFactory$(GameManager gameManager, Runnable runnable) {
        return new GameManager$$Lambda$29(gameManager, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The callback is the method's only argument; it is stored once at construction and reused
        // on every run.
        this.arg$1._lambda$deactivateMonsterForCrystals$22(this.arg$2);
    }
}
