/*
 * Configuration record for one achievement, filled by Jackson from JSON keys such as base_count,
 * multiplier and max_level, and read through getters only.
 */
package com.torromex.digga.model.game.entities.achievements;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AchievementData {
	@JsonProperty("base_count")
	private double baseEventCount;

	@JsonProperty("name")
	private String caption;

	@JsonProperty("multiplier")
	private double eventCountMultiplier;

	@JsonProperty("hidden")
	private boolean hidden;

	@JsonProperty("id")
	private int identifier;

	/**
	 * Zero or less means the achievement has no level cap.
	 */
	@JsonProperty("max_level")
	private int maxLevel;

	public double getBaseEventCount() {
		return baseEventCount;
	}

	public String getCaption() {
		return caption;
	}

	public double getEventCountMultiplier() {
		return eventCountMultiplier;
	}

	public int getIdentifier() {
		return identifier;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public boolean isHidden() {
		return hidden;
	}
}
