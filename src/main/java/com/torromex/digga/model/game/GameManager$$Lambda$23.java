/*
 * Consumer that calls prepareForRecalculating on each MineralLicense passed to accept; any other
 * argument type throws ClassCastException.
 */
package com.torromex.digga.model.game;

import com.annimon.stream.function.Consumer;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$23 implements Consumer {
    /**
     * It captures nothing, so one shared instance is returned by every lambdaFactory$ call.
     */
    private static final GameManager$$Lambda$23 instance = new GameManager$$Lambda$23();

    private GameManager$$Lambda$23() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        ((MineralLicense) obj).prepareForRecalculating();
    }
}
