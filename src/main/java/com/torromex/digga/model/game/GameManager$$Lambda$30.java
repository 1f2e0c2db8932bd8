/*
 * Runnable that hands a captured callback to the static
 * GameManager._lambda$deactivateMonsterForCrystals$23 when run.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$30 implements Runnable {
    private final Runnable arg$1;

    private GameManager$$Lambda$30(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new GameManager$$Lambda$30(runnable);
    }

    public static Runnable lambdaFactory$(Runnable runnable) {
        return new GameManager$$Lambda$30(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Static target, so no GameManager is held; each run passes the same callback fixed in the
        // constructor.
        GameManager._lambda$deactivateMonsterForCrystals$23(this.arg$1);
    }
}
