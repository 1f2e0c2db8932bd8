/*
 * RecipeData holds one recipe definition read by Jackson from JSON keys such as "id", "time" and
 * "minerals", skipping keys it does not know. After loading it only exposes getters, so Recipe
 * instances can share a single definition.
 */
package com.torromex.digga.model.game.entities.recipe;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RecipeData {
	
	@JsonProperty("craft_price_cr")
	private BigInteger craftingPriceInCrystal;
	@JsonProperty("time")
	private float craftingTime;
	@JsonProperty("id")
	private int identifier;
	@JsonProperty("name")
	private String internalCaption;
	/**
	 * Keys are mineral ids and values amounts; Recipe.getMineralPack passes each pair to
	 * setMineralAmount.
	 */
	@JsonProperty("minerals")
	private Map<Integer, BigDecimal> mineralPackData;
	@JsonProperty("price")
	private BigInteger price;
	@JsonProperty("price_cr")
	private BigInteger priceInCrystal;
	@JsonProperty("required_recipes")
	private List<Integer> requiredRecipes;
	
	public String getCaption() { return internalCaption; }
	
	public BigInteger getCraftingPriceInCrystal() {	return craftingPriceInCrystal; }
	
	public float getCraftingTime() { return craftingTime; }
	
	public int getIdentifier() { return identifier; }
	
	public Map<Integer, BigDecimal> getMineralPackData() {
		// Returns a read-only view so callers cannot alter the shared definition, or null when the
		// JSON had no minerals.
		return mineralPackData == null ? null : Collections.unmodifiableMap(mineralPackData);
	}
	
	/**
	 * Returns the recipe's own id, so Recipe.getPart asks PartFactory for the part with that same
	 * id.
	 */
	public int getPartIdentifier() { return identifier; }
	
	public BigInteger getPrice() { return price; }
	
	public BigInteger getPriceInCrystal() { return priceInCrystal; }
	
	/**
	 * Null when the JSON had no required_recipes key.
	 */
	public Iterable<Integer> getRequiredRecipes() {	return requiredRecipes;	}
	
}
