/*
 * Consumer that calls applyRecalculatedParameters on each MineralLicense passed to accept; any
 * other argument type throws ClassCastException.
 */
package com.torromex.digga.model.game;

import com.annimon.stream.function.Consumer;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$24 implements Consumer {
    /**
     * Holds no state, so lambdaFactory$ hands out this single shared instance every time.
     */
    private static final GameManager$$Lambda$24 instance = new GameManager$$Lambda$24();

    private GameManager$$Lambda$24() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        ((MineralLicense) obj).applyRecalculatedParameters();
    }
}
