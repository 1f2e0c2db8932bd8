/*
 * One-shot achievement that completes when a recipe of the configured part kind is crafted at or
 * above the configured part level; both numbers are parsed from the caption. activate subscribes
 * to the game manager's recipe-crafted stream, and completion or deactivate ends that
 * subscription.
 */
package com.torromex.digga.model.game.entities.achievements;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.parts.EnginePart;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;

import rx.Subscription;

final class AchievementCraftPartWithLevel extends Achievement {

	/**
	 * Set only in postInitialize, which the base constructor calls; these fields have no
	 * initializers, so nothing overwrites those values afterward.
	 */
	private PartKind partKind;

	private int partLevel;

	private Subscription subscription;

	private AchievementCraftPartWithLevel() {
	}

	AchievementCraftPartWithLevel(AchievementCraftPartWithLevel prototype) {
		super(prototype);
	}

	AchievementCraftPartWithLevel(AchievementCraftPartWithLevel prototype, AchievementData data) {
		super(prototype, data);
	}

	AchievementCraftPartWithLevel(AchievementData data) {
		super(data);
	}

	final void onRecipeCrafted(Recipe recipe) {
		// Engine parts count at the digger's permitted part level; every other part uses its own
		// data level.
		int level = (recipe.getPart() instanceof EnginePart)
			? CoreManager.getInstance().getGameManager().getState().getDigger().getPermittedPartLevel()
			: recipe.getPart().getPartData().getLevel();

		if (recipe != null && recipe.getPartKind() == this.partKind && level >= this.partLevel) {
			// Jumps straight to the part level and ends the subscription instead of going through
			// gotAchievement, so it completes at most once.
			this.level = this.partLevel;
			listener.onAchievementComplete(this);
			this.deactivate();
		}
	}

	@Override
	public void activate() {
		subscription = CoreManager.getInstance().getGameManager().getRecipeCraftedEvent().subscribe(recipe -> {
			this.onRecipeCrafted(recipe);
		});
	}

	@Override
	public Achievement clone() {
		return new AchievementCraftPartWithLevel(this);
	}

	@Override
	protected void deactivate() {
		// When already unsubscribed or cleared this does nothing, so calling it twice is harmless.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		subscription = null;
	}

	@Override
	public TextureRegion getIconTextureRegion(TextureAtlas atlas) {
		return atlas.findRegion("achievement_part_by_level", this.partKind.getValue());
	}

	@Override
	public double getNeededCountForPreLevel() {
		return this.getNeededCount();
	}

	@Override
	protected void postInitialize() {
		super.postInitialize();

		String name = this.getData().getCaption();
		// A caption such as "ACHIEVEMENT_PART_BY_LEVEL_2_5" leaves "2_5", giving part kind value 2
		// and part level 5, which also becomes the displayed target.
		name = name.replace("ACHIEVEMENT_PART_BY_LEVEL_", "");

		String[] components = name.split("_");

		this.partKind = PartKind.fromValue(Integer.parseInt(components[0]));
		this.partLevel = Integer.parseInt(components[1]);
		this.neededCount = this.partLevel;
	}
}
