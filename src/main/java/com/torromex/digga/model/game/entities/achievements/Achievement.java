/*
 * Base class for leveled achievements. Each level's target is the base event count times the
 * multiplier, applied once for every completed level. A subclass calls gotAchievement when its
 * target is reached, which raises the level, notifies the listener and then either computes the
 * next target or deactivates. Constructors set the data and level, then call updateValues and the
 * postInitialize hook, so subclass overrides run before the subclass constructor bodies do. The
 * nested Builder picks the concrete subclass from the caption prefix and carries a saved level
 * over from a prototype of the same subclass.
 */
package com.torromex.digga.model.game.entities.achievements;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.digga.model.localization.LocalizationManager;

/**
 * Writes the concrete class name under "__class", so deserialization restores the right subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "__class")
public abstract class Achievement {

	protected AchievementData data;

	protected AchievementListener listener;

	/**
	 * Значение события, после которого награда будет получена
	 */
	protected double neededCount;

	@JsonProperty
	protected int level;

	@JsonProperty
	private int identifier;

	protected Achievement() {

	}

	protected Achievement(Achievement prototype) {
		this(prototype, prototype.data);
	}

	/**
	 * Only the level is copied from the prototype; the identifier and the target are taken from
	 * the given data.
	 */
	protected Achievement(Achievement prototype, AchievementData data) {
		this.data = data;
		this.identifier = data.getIdentifier();
		this.level = prototype.getLevel();
		this.updateValues();
		this.postInitialize();
	}

	protected Achievement(AchievementData data) {
		this.data = data;
		this.identifier = data.getIdentifier();
		this.level = 0;
		this.updateValues();
		this.postInitialize();
	}

	public abstract void activate();

	@Override
	public abstract Achievement clone();

	protected abstract void deactivate();

	@JsonIgnore
	public AchievementData getData() {
		return data;
	}

	@JsonIgnore
	public String getDetails(boolean preLevel) {
		String frmt = String.format("%s_DESC", this.getData().getCaption());

		// With preLevel the text shows the previous level's target instead of the current one.
		CurrencyHelper.MultiplierFormattedCurrency counts = CurrencyHelper.getMultiplierFormattedCurrency((preLevel)
			? getNeededCountForPreLevel() : getNeededCount(), true);
		String count = CurrencyHelper.getSpaceSeparatedAmount(counts.value);


		// A non-zero multiplier from the helper is shown as a bracketed prefix, so multiplier 3
		// and amount "1 500" give "[3] 1 500".
		if (counts.multiplier != 0) {
			count = String.format("[%d] %s", counts.multiplier, count);
		}

		return LocalizationManager.format(frmt, count);
	}

	@JsonIgnore
	public TextureRegion getIconTextureRegion(TextureAtlas atlas) {
		return atlas.findRegion("default_circle");
	}

	@JsonIgnore
	public int getIdentifier() {
		return identifier;
	}

	@JsonIgnore
	public int getLevel() {
		return level;
	}

	@JsonIgnore
	public double getNeededCount() {
		return neededCount;
	}

	@JsonIgnore
	public double getNeededCountForPreLevel() {
		double value = data.getBaseEventCount();
		// Level 0 has no previous level and uses its own; e.g. base 100, multiplier 2 gives 100 at
		// level 0 or 1 and 400 at level 3.
		int previousLevel = (level > 0) ? level - 1 : level;

		for (int i = 0; i < previousLevel; i++) {
			value *= data.getEventCountMultiplier();
		}
		return value;
	}

	protected final void gotAchievement() {
		level += 1;

		// The listener must be set through setListener before the first completion, because it is
		// called without a null check.
		listener.onAchievementComplete(this);

		if (this.isAvailable()) {
			this.updateValues();
		} else {
			this.deactivate();
		}
	}

	@JsonIgnore
	public boolean isAvailable() {
		// A max level of zero or less means no cap; with max level 3, reaching level 3 makes this
		// false and gotAchievement deactivates.
		return (data.getMaxLevel() <= 0 || level < data.getMaxLevel());
	}

	protected void postInitialize() {
	}

	@JsonIgnore
	void setListener(AchievementListener listener) {
		this.listener = listener;
	}

	public void tick() {

	}

	/**
	 * Target is base times multiplier to the power of level, e.g. base 100, multiplier 2, level 3
	 * gives 800.
	 */
	protected void updateValues() {
		double value = data.getBaseEventCount();

		for (int i = 0; i < level; i++) {
			value *= data.getEventCountMultiplier();
		}
		neededCount = value;
	}

	static class Builder {
		AchievementData data;
		private Achievement prototype;

		/**
		 * Returns null when no data is set or the caption matches none of the prefixes.
		 */
		Achievement build() {
			Achievement result = null;

			if (this.data != null) {
				if (this.data.getCaption().startsWith("ACHIEVEMENT_TOTAL_KILOMETERS")) {
					// A prototype of a different subclass is ignored and the achievement starts
					// fresh at level 0.
					if (this.prototype != null && this.prototype instanceof AchievementTotalKilometers) {
						result = new AchievementTotalKilometers(
							(AchievementTotalKilometers) this.prototype, this.data);
					} else {
						result = new AchievementTotalKilometers(this.data);
					}
				} else if (this.data.getCaption().startsWith("ACHIEVEMENT_TOTAL_COINS")) {
					if (this.prototype != null && this.prototype instanceof AchievementTotalCoins) {
						result = new AchievementTotalCoins((AchievementTotalCoins) this.prototype, this.data);
					} else {
						result = new AchievementTotalCoins(this.data);
					}
				} else if (this.data.getCaption().startsWith("ACHIEVEMENT_RECIPES_COUNT")) {
					if (this.prototype != null && this.prototype instanceof AchievementRecipesCount) {
						result = new AchievementRecipesCount(
							(AchievementRecipesCount) this.prototype, this.data);
					} else {
						result = new AchievementRecipesCount(this.data);
					}
				} else if (this.data.getCaption().startsWith("ACHIEVEMENT_MINERALS_BY_KIND_")) {
					if (this.prototype != null && this.prototype instanceof AchievementMineralsOfKind) {
						result = new AchievementMineralsOfKind(
							(AchievementMineralsOfKind) this.prototype, this.data);
					} else {
						result = new AchievementMineralsOfKind(this.data);
					}
				} else if (this.data.getCaption().startsWith("ACHIEVEMENT_PART_BY_LEVEL_")) {
					if (this.prototype != null && this.prototype instanceof AchievementCraftPartWithLevel) {
						result = new AchievementCraftPartWithLevel(
							(AchievementCraftPartWithLevel) this.prototype, this.data);
					} else {
						result = new AchievementCraftPartWithLevel(this.data);
					}
				} else if (this.data.getCaption().startsWith("ACHIEVEMENT_MINERAL_LICENSE_")) {
					if (this.prototype != null && this.prototype instanceof AchievementMineralLicenseOfKind) {
						result = new AchievementMineralLicenseOfKind(
							(AchievementMineralLicenseOfKind) this.prototype, this.data);
					} else {
						result = new AchievementMineralLicenseOfKind(this.data);
					}
				}
			}

			return result;
		}

		/**
		 * Clears both inputs so the same builder can be reused for the next achievement.
		 */
		void clean() {
			this.data = null;
			this.prototype = null;
		}

		Builder setData(AchievementData value) {
			this.data = value;
			return this;
		}

		Builder setPrototype(Achievement value) {
			this.prototype = value;
			return this;
		}
	}
}
