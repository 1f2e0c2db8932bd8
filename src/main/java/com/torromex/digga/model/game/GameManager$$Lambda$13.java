/*
 * Defers a mineral-licence purchase step: when run, it hands the captured MineralLicense and
 * follow-up Runnable to the captured GameManager's _lambda$buyMineralLicence$8.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.minerals.MineralLicense;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$13 implements Runnable {
    private final GameManager arg$1;
    private final MineralLicense arg$2;
    /**
     * Passed on untouched; whether and when it runs is decided inside the GameManager method, not
     * here.
     */
    private final Runnable arg$3;

    private GameManager$$Lambda$13(GameManager gameManager, MineralLicense mineralLicense, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = mineralLicense;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, MineralLicense mineralLicense, Runnable runnable) {
        return new GameManager$$Lambda$13(gameManager, mineralLicense, runnable);
    }

    /**
     * Each call builds a new Runnable, so the licence and callback are fixed at construction.
     */
    public static Runnable lambdaFactory$(GameManager gameManager, MineralLicense mineralLicense, Runnable runnable) {
        return new GameManager$$Lambda$13(gameManager, mineralLicense, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$buyMineralLicence$8(this.arg$2, this.arg$3);
    }
}
