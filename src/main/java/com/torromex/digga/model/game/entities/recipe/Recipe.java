/*
 * Recipe pairs a RecipeData definition with mutable crafting progress, and builds its mineral pack
 * and part lazily on first access, caching both. Progress runs startCrafting, then repeated tick
 * calls that subtract elapsed time, and the recipe is marked crafted once the remaining time drops
 * below zero. Jackson writes only the flags, remaining time and identifier. The definition is
 * attached through a constructor, which can also copy another recipe's progress.
 */
package com.torromex.digga.model.game.entities.recipe;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartFactory;
import com.torromex.digga.model.game.entities.parts.PartKind;

import java.math.BigDecimal;
import java.util.Map;

public class Recipe {
	
	private MineralsPack mineralPack;
	private Part part;
	@JsonProperty
	private boolean crafting;
	@JsonProperty
	private boolean crafted;
	@JsonProperty
	private float remainingCraftingTime;
	private RecipeData recipeData;
	@JsonProperty
	private int identifier;
	
	@SuppressWarnings("unused")
	private Recipe() { }
	
	public Recipe(final Recipe recipe) {
		this(recipe, recipe.recipeData);
	}
	
	/**
	 * Takes progress from recipe but the definition from recipeData; mineralPack and part are not
	 * copied, so they are rebuilt lazily from the new definition.
	 */
	public Recipe(final Recipe recipe, final RecipeData recipeData) {
		this(recipeData);
		this.crafting = recipe.crafting;
		this.crafted = recipe.crafted;
		this.remainingCraftingTime = recipe.remainingCraftingTime;
	}
	
	public Recipe(final RecipeData recipeData) {
		this.recipeData = recipeData;
		this.identifier = this.recipeData.getIdentifier();
	}
	
	/**
	 * Compares only identifiers, so two recipes with different crafting progress are equal when
	 * they share an id.
	 */
	public boolean equals(Recipe recipe) {
		return getIdentifier() == recipe.getIdentifier();
	}
	
	@Override
	public boolean equals(Object object) {
		if(object instanceof Recipe) return equals((Recipe)object);
		return false;
	}
	
	@JsonIgnore
	public int getIdentifier() { return identifier; }
	
	@JsonIgnore
	public MineralsPack getMineralPack() {
		// Built once and cached, so later reads never reflect a different definition; absent
		// mineral data yields an empty pack.
		if(mineralPack == null) {
			mineralPack = new MineralsPack();
			if (getRecipeData().getMineralPackData() != null) {
				for (Map.Entry<Integer, BigDecimal> entry: getRecipeData().getMineralPackData().entrySet()) {
					mineralPack.setMineralAmount(entry.getKey(), entry.getValue());
				}
			}
		}
		return mineralPack;
	}
	
	@JsonIgnore
	public Part getPart() {
		PartFactory partFactory = PartFactory.getInstance();
		if (this.part == null) this.part = partFactory.generateById(getRecipeData().getPartIdentifier());
		return this.part;
	}
	
	@JsonIgnore
	public PartKind getPartKind() { return getPart().getPartKind(); }
	
	@JsonIgnore
	public RecipeData getRecipeData() { return recipeData; }
	
	@JsonIgnore
	public float getRemainingCraftingTime() {
		// Example: before startCrafting this returns the full crafting time, during crafting the
		// counted-down value, and after completion 0.
		return isCrafted() ? 0 : (isCrafting() ? remainingCraftingTime: recipeData.getCraftingTime());
	}
	
	@JsonIgnore
	public boolean isCrafted() { return crafted; }
	
	@JsonIgnore
	public boolean isCrafting() { return crafting; }
	
	public void makeCrafted() { crafted = true; }
	
	public void startCrafting() {
		remainingCraftingTime = getRecipeData().getCraftingTime();
		crafting = true;
	}
	
	public void tick(float deltaTime) {
		if (isCrafted() || !isCrafting()) return;
		
		remainingCraftingTime -= deltaTime;
		
		// Strictly below zero: with a time of 3.0 and ticks of 1.0, the third tick leaves exactly
		// 0 and only the fourth marks it crafted.
		if(remainingCraftingTime < 0) {
			makeCrafted();
		}
	}
	
	/**
	 * Copies progress only, keeping this recipe's own definition; RecipeFactory.generateByRecipe
	 * uses it for copies that keep their progress.
	 */
	void updateCraftData(Recipe recipe) {
		this.crafting = recipe.crafting;
		this.crafted = recipe.crafted;
		this.remainingCraftingTime = recipe.remainingCraftingTime;
	}
	
}
