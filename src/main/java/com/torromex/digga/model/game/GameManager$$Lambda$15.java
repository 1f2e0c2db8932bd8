/*
 * When run, passes the captured MineralLicense and callback Runnable to the captured GameManager's
 * _lambda$buyMineralLicenceWithCrystals$10, so the call can be built now and fired later.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.minerals.MineralLicense;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$15 implements Runnable {
    private final GameManager arg$1;
    private final MineralLicense arg$2;
    /**
     * Stored as given and only handed to the GameManager method; this class never runs it itself.
     */
    private final Runnable arg$3;

    private GameManager$$Lambda$15(GameManager gameManager, MineralLicense mineralLicense, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = mineralLicense;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, MineralLicense mineralLicense, Runnable runnable) {
        return new GameManager$$Lambda$15(gameManager, mineralLicense, runnable);
    }

    /**
     * All three arguments are fixed for the lifetime of the returned Runnable.
     */
    public static Runnable lambdaFactory$(GameManager gameManager, MineralLicense mineralLicense, Runnable runnable) {
        return new GameManager$$Lambda$15(gameManager, mineralLicense, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$buyMineralLicenceWithCrystals$10(this.arg$2, this.arg$3);
    }
}
