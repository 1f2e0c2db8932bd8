/*
 * Runnable that passes a captured callback to the static GameManager._lambda$buyArtifact$19
 * whenever it runs.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$26 implements Runnable {
    private final Runnable arg$1;

    private GameManager$$Lambda$26(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new GameManager$$Lambda$26(runnable);
    }

    public static Runnable lambdaFactory$(Runnable runnable) {
        return new GameManager$$Lambda$26(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // No manager reference is needed because the target method is static; only the callback is
        // carried.
        GameManager._lambda$buyArtifact$19(this.arg$1);
    }
}
