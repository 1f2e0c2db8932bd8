/*
 * Binds a RecipeFactory and a Digger into an annimon-stream Function. Each Integer applied runs
 * GameManager.prepareForFirstRunStep with those two captured values and that integer.
 */
package com.torromex.digga.model.game;

import com.annimon.stream.function.Function;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.recipe.RecipeFactory;

final class GameManagerPrepareForFirstRunFunction implements Function<Integer, Object> {
    private final RecipeFactory recipeFactory;
    private final Digger digger;

    private GameManagerPrepareForFirstRunFunction(RecipeFactory recipeFactory, Digger digger) {
        this.recipeFactory = recipeFactory;
        this.digger = digger;
    }

    /**
     * Each call builds a new function holding the given factory and digger. The raw Function
     * return type leaves parameter and result unchecked at the call site.
     */
    public static Function create(RecipeFactory recipeFactory, Digger digger) { return new GameManagerPrepareForFirstRunFunction(recipeFactory, digger); }

    @Override
    public Object apply(Integer value) { return GameManager.prepareForFirstRunStep(recipeFactory, digger, value); }
}
