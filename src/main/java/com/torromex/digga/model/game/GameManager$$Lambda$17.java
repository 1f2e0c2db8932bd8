/*
 * Bundles a GameManager, a Recipe and a callback Runnable so that running it calls
 * _lambda$buyRecipe$12 on the manager with that recipe and callback.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.recipe.Recipe;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$17 implements Runnable {
    private final GameManager arg$1;
    private final Recipe arg$2;
    private final Runnable arg$3;

    private GameManager$$Lambda$17(GameManager gameManager, Recipe recipe, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = recipe;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, Recipe recipe, Runnable runnable) {
        return new GameManager$$Lambda$17(gameManager, recipe, runnable);
    }

    public static Runnable lambdaFactory$(GameManager gameManager, Recipe recipe, Runnable runnable) {
        return new GameManager$$Lambda$17(gameManager, recipe, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The recipe and callback are read from final fields, so each run uses the same values
        // fixed when lambdaFactory$ built this object.
        this.arg$1._lambda$buyRecipe$12(this.arg$2, this.arg$3);
    }
}
