/*
 * Runnable that forwards a captured callback to the static
 * GameManager._lambda$buyArtifactWithCrystals$21 each time it runs.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$28 implements Runnable {
    private final Runnable arg$1;

    private GameManager$$Lambda$28(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new GameManager$$Lambda$28(runnable);
    }

    /**
     * Builds a new wrapper for every call; the callback is kept as given, with no null check.
     */
    public static Runnable lambdaFactory$(Runnable runnable) {
        return new GameManager$$Lambda$28(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameManager._lambda$buyArtifactWithCrystals$21(this.arg$1);
    }
}
