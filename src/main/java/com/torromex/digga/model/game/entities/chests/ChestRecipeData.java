/*
 * Links a recipe identifier to the mine level from which Chest may offer it as a reward.
 */
package com.torromex.digga.model.game.entities.chests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChestRecipeData {
    @JsonProperty("lvl")
    private int level;

    @JsonProperty("id")
    private int recipeIdentifier;

    public int getLevel() {
        return level;
    }

    public int getRecipeIdentifier() {
        return recipeIdentifier;
    }
}
