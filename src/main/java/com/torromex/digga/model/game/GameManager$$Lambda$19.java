/*
 * Holds a GameManager, a Recipe and a callback so that running it calls the manager's
 * _lambda$buyRecipeWithCrystal$14 with the recipe and callback.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.recipe.Recipe;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$19 implements Runnable {
    private final GameManager arg$1;
    private final Recipe arg$2;
    private final Runnable arg$3;

    private GameManager$$Lambda$19(GameManager gameManager, Recipe recipe, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = recipe;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, Recipe recipe, Runnable runnable) {
        return new GameManager$$Lambda$19(gameManager, recipe, runnable);
    }

    public static Runnable lambdaFactory$(GameManager gameManager, Recipe recipe, Runnable runnable) {
        return new GameManager$$Lambda$19(gameManager, recipe, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Running it more than once repeats the call with the same recipe and callback, as this
        // class keeps no record of earlier runs.
        this.arg$1._lambda$buyRecipeWithCrystal$14(this.arg$2, this.arg$3);
    }
}
