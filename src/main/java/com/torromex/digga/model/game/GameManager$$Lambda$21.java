/*
 * Keeps a GameManager, a Recipe and a callback Runnable, and on run calls the manager's
 * _lambda$craftRecipeWithCrystals$16 with the recipe and callback.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.recipe.Recipe;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$21 implements Runnable {
    private final GameManager arg$1;
    private final Recipe arg$2;
    /**
     * Only forwarded; any decision to run it belongs to the GameManager method.
     */
    private final Runnable arg$3;

    private GameManager$$Lambda$21(GameManager gameManager, Recipe recipe, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = recipe;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, Recipe recipe, Runnable runnable) {
        return new GameManager$$Lambda$21(gameManager, recipe, runnable);
    }

    /**
     * Arguments are stored as passed, with no null checks, and stay fixed for this object's life.
     */
    public static Runnable lambdaFactory$(GameManager gameManager, Recipe recipe, Runnable runnable) {
        return new GameManager$$Lambda$21(gameManager, recipe, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$craftRecipeWithCrystals$16(this.arg$2, this.arg$3);
    }
}
