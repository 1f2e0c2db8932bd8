/*
 * Maps a RecipeData to a new Recipe built from it, as an annimon-stream Function.
 */
package com.torromex.digga.model.game;

import com.annimon.stream.function.Function;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.game.entities.recipe.RecipeData;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$31 implements Function {
    /**
     * Holds no state, so one shared instance serves every lambdaFactory$ call.
     */
    private static final GameManager$$Lambda$31 instance = new GameManager$$Lambda$31();

    private GameManager$$Lambda$31() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object apply(Object obj) {
        // Each call constructs a fresh Recipe; a non-RecipeData argument throws
        // ClassCastException.
        return new Recipe((RecipeData) obj);
    }
}
