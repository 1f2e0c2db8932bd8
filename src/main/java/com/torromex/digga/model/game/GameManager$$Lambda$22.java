/*
 * Runnable that forwards a captured callback to the static
 * GameManager._lambda$craftRecipeWithCrystals$17 each time it runs.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$22 implements Runnable {
    private final Runnable arg$1;

    private GameManager$$Lambda$22(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new GameManager$$Lambda$22(runnable);
    }

    /**
     * Returns a new wrapper for every call; the callback is stored without a null check.
     */
    public static Runnable lambdaFactory$(Runnable runnable) {
        return new GameManager$$Lambda$22(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameManager._lambda$craftRecipeWithCrystals$17(this.arg$1);
    }
}
