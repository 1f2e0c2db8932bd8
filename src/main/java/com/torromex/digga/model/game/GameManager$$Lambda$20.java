/*
 * Runnable that gives a captured callback to the static
 * GameManager._lambda$buyRecipeWithCrystal$15 whenever it runs.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$20 implements Runnable {
    private final Runnable arg$1;

    private GameManager$$Lambda$20(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new GameManager$$Lambda$20(runnable);
    }

    /**
     * A new instance per call, so two wrappers around the same callback are distinct objects.
     */
    public static Runnable lambdaFactory$(Runnable runnable) {
        return new GameManager$$Lambda$20(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameManager._lambda$buyRecipeWithCrystal$15(this.arg$1);
    }
}
