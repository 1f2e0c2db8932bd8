/*
 * Runnable that forwards a captured Runnable to the static
 * GameManager._lambda$buyMineralLicence$9, which receives it as its only argument.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$14 implements Runnable {
    private final Runnable arg$1;

    private GameManager$$Lambda$14(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new GameManager$$Lambda$14(runnable);
    }

    public static Runnable lambdaFactory$(Runnable runnable) {
        // Returns a new instance per call; nothing is shared between instances.
        return new GameManager$$Lambda$14(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameManager._lambda$buyMineralLicence$9(this.arg$1);
    }
}
