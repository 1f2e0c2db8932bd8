/*
 * Runnable that calls the static GameManager._lambda$updateFriendsOnResume$7 each time it runs.
 */
package com.torromex.digga.model.game;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$12 implements Runnable {
    /**
     * One shared instance serves every lambdaFactory$ call, since it captures no state.
     */
    private static final GameManager$$Lambda$12 instance = new GameManager$$Lambda$12();

    private GameManager$$Lambda$12() {
    }

    public static Runnable lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameManager._lambda$updateFriendsOnResume$7();
    }
}
