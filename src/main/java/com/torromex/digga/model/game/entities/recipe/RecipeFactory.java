/*
 * RecipeFactory is a global registry of recipe definitions, built once by init and returned by
 * getInstance, which gives null before init. It indexes definitions by id for lookup and keeps
 * them in order for listing. Its generate methods return fresh Recipe objects, which share the
 * stored definition, so callers never mutate a registry entry's progress.
 */
package com.torromex.digga.model.game.entities.recipe;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeFactory {
	
	//region Singleton implementation
	private static RecipeFactory INSTANCE;
	
	public static RecipeFactory getInstance() {	return INSTANCE; }
	
	public static void init(Iterable<RecipeData> recipesData) { INSTANCE = new RecipeFactory(recipesData); }
	//endregion
	
	private Map<Integer, RecipeData> recipeIdToRecipeData = new HashMap<>();
	private List<RecipeData> recipeDataList;
	
	private RecipeFactory(Iterable<RecipeData> recipesData) {
		this.recipeIdToRecipeData = Stream.of(recipesData).collect(Collectors.toMap((RecipeData data) -> data.getIdentifier(), data -> data));
		// The input is iterated a second time here, so recipesData must be an Iterable that can be
		// traversed more than once.
		this.recipeDataList = Collections.unmodifiableList(Stream.of(recipesData).collect(Collectors.toList()));
	}
	
	public Recipe generateById(int identifier) {
		RecipeData recipeData = getRecipeData(identifier);
		// An unknown id yields null rather than an exception.
		return recipeData == null ? null : new Recipe(recipeData);
	}
	
	/**
	 * The copy starts with no progress unless withCraftData is true; it is null when the recipe's
	 * id is not registered.
	 */
	public Recipe generateByRecipe(Recipe recipe, boolean withCraftData) {
		Recipe recipeCopy = generateById(recipe.getIdentifier());
		if (withCraftData && recipeCopy != null) recipeCopy.updateCraftData(recipe);
		return recipeCopy;
	}
	
	public List<RecipeData> getAllRecipesData() {
		return recipeDataList;
	}
	
	public RecipeData getRecipeData(int identifier) {
		return recipeIdToRecipeData == null ? null : recipeIdToRecipeData.get(identifier);
	}
	
}
