/*
 * Wraps a GameManager as an RxJava Action1 so each item delivered to call is passed, cast to Void,
 * to the manager's diggingManagerUpdateLevels method.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class GameManager$$Lambda$2 implements Action1 {
    private final GameManager arg$1;

    private GameManager$$Lambda$2(GameManager gameManager) {
        this.arg$1 = gameManager;
    }

    private static Action1 get$Lambda(GameManager gameManager) {
        return new GameManager$$Lambda$2(gameManager);
    }

    public static Action1 lambdaFactory$(GameManager gameManager) {
        return new GameManager$$Lambda$2(gameManager);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // A null item passes the cast; any non-Void object throws ClassCastException.
        this.arg$1.diggingManagerUpdateLevels((Void) obj);
    }
}
