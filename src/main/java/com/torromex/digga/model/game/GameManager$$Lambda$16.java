/*
 * Runnable that hands a captured Runnable to the static
 * GameManager._lambda$buyMineralLicenceWithCrystals$11 when run.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$16 implements Runnable {
    private final Runnable arg$1;

    private GameManager$$Lambda$16(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new GameManager$$Lambda$16(runnable);
    }

    public static Runnable lambdaFactory$(Runnable runnable) {
        return new GameManager$$Lambda$16(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // No GameManager instance is captured, because the target method is static; only the
        // callback travels with this object.
        GameManager._lambda$buyMineralLicenceWithCrystals$11(this.arg$1);
    }
}
