/*
 * Action1 that passes each item, cast to Void, to the static GameManager._lambda$new$1.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class GameManager$$Lambda$3 implements Action1 {
    /**
     * Nothing is captured, so lambdaFactory$ returns this one shared instance.
     */
    private static final GameManager$$Lambda$3 instance = new GameManager$$Lambda$3();

    private GameManager$$Lambda$3() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        GameManager._lambda$new$1((Void) obj);
    }
}
