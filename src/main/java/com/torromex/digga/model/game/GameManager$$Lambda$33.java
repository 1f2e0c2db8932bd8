/*
 * Captures a GameManager, a ShopManager and a callback Runnable; running it calls the manager's
 * _lambda$buyLuckyBonus$25 with the shop manager and callback.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.shop.ShopManager;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$33 implements Runnable {
    private final GameManager arg$1;
    private final ShopManager arg$2;
    /**
     * Only forwarded to the GameManager method; this class does not run it.
     */
    private final Runnable arg$3;

    private GameManager$$Lambda$33(GameManager gameManager, ShopManager shopManager, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = shopManager;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, ShopManager shopManager, Runnable runnable) {
        return new GameManager$$Lambda$33(gameManager, shopManager, runnable);
    }

    public static Runnable lambdaFactory$(GameManager gameManager, ShopManager shopManager, Runnable runnable) {
        // Each call yields a new Runnable whose three references stay fixed, with no null checks.
        return new GameManager$$Lambda$33(gameManager, shopManager, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$buyLuckyBonus$25(this.arg$2, this.arg$3);
    }
}
