/*
 * Runnable that passes a captured callback to the static GameManager._lambda$buyRecipe$13 on each
 * run.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$18 implements Runnable {
    private final Runnable arg$1;

    private GameManager$$Lambda$18(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new GameManager$$Lambda$18(runnable);
    }

    /**
     * Builds a new wrapper per call; the callback is stored as given, with no null check here.
     */
    public static Runnable lambdaFactory$(Runnable runnable) {
        return new GameManager$$Lambda$18(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameManager._lambda$buyRecipe$13(this.arg$1);
    }
}
