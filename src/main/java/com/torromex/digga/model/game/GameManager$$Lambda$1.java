/*
 * Wraps a GameManager as an RxJava Action1 so that each emitted item is handed to that manager's
 * _lambda$new$0 method.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class GameManager$$Lambda$1 implements Action1 {
    private final GameManager arg$1;

    private GameManager$$Lambda$1(GameManager gameManager) {
        this.arg$1 = gameManager;
    }

    private static Action1 get$Lambda(GameManager gameManager) {
        return new GameManager$$Lambda$1(gameManager);
    }

    /**
     * Returns a fresh wrapper on every call, bound to the given manager.
     */
    public static Action1 lambdaFactory$(GameManager gameManager) {
        return new GameManager$$Lambda$1(gameManager);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$new$0((Void) obj);
    }
}
