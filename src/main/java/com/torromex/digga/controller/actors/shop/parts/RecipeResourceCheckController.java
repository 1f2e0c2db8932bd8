/*
 * Shows one mineral a recipe needs: its name, icon, required amount, how much of it the digger's
 * mineral box holds as a percentage, and a check mark once the held amount covers it. setMineral
 * fully refreshes when given a different mineral object; given the same one it only reapplies the
 * ready styling, without rereading amounts. updateInfo reads the box from the global game state,
 * so the owner must call it again whenever the box changes. A null mineral hides the whole actor.
 */
package com.torromex.digga.controller.actors.shop.parts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigDecimal;

/**
 * Actor that represents resources for crafting new parts
 */
class RecipeResourceCheckController extends Group {
	/**
	 * Unscaled size; ScaleHelper scales it in the constructor.
	 */
	static final float WIDTH = 58f;
	static final float HEIGHT = 55f;

	private static final Color NAME_LABEL_COLOR = new Color(0xc5c5c5ff);
	private static final Color COUNT_READY_COLOR = new Color(0x589e4eff);
	private static final Color COUNT_NOT_READY_COLOR = new Color(0xdf523fff);

	// STATE
	private boolean ready;
	/**
	 * Makes the first setReady call apply styling even though ready starts false; afterwards
	 * styling is reapplied only when readiness changes.
	 */
	private boolean forceReadyUpdate = true;
	private Mineral mineral;

	// VIEWS
	private AssetManager assetManager;
	private Label nameLabel;
	private Image iconImage;
	private Label neededCountLabel;
	private Label currentPercentage;
	private Image checkAmountImageView;


	RecipeResourceCheckController(AssetManager assetManager) {
		super();

		this.assetManager = assetManager;

		ScaleHelper.setSize(this, WIDTH, HEIGHT);

		// A 30 by 1 divider at height 14, between the percentage row and the needed-count label.
		Image line = new Image(TextureHelper.fromColor(0xd4d7ddff));
		ScaleHelper.setSize(line, 30, 1f);
		ScaleHelper.setPosition(line, 0, 14f);
		addActor(line);

		createNameLabel();
		createIconImage();
		createNeededCountLabel();
		createPercentage();
		createAmountImage();
	}

	private void createAmountImage() {
		// Sits at the bottom left and shows only while ready.
		checkAmountImageView = new Image(assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class).findRegion("resource_check"));
		ScaleHelper.setSize(checkAmountImageView, 19f, 19f);
		ScaleHelper.setPosition(checkAmountImageView, 1f, 0f);
		addActor(checkAmountImageView);
	}

	private void createIconImage() {
		iconImage = new Image();
		ScaleHelper.setSize(iconImage, 15f, 15f);
		ScaleHelper.setPosition(iconImage, 5f, 40f);
		addActor(iconImage);
	}

	private void createNameLabel() {
		Label.LabelStyle nameLabelStyle = new Label.LabelStyle();
		nameLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
		nameLabelStyle.fontColor = NAME_LABEL_COLOR;

		nameLabel = new Label(null, nameLabelStyle);
		nameLabel.setFontScale(ScaleHelper.scaleFont(10f));
		nameLabel.pack();
		// Long names are cut with an ellipsis to fit the 53-unit width set below.
		nameLabel.setEllipsis(true);

		ScaleHelper.setSize(nameLabel, 53f, 12f);
		ScaleHelper.setPosition(nameLabel, 5f, 28f);
		addActor(nameLabel);
	}

	private void createNeededCountLabel() {
		Label.LabelStyle neededCountLabelStyle = new Label.LabelStyle();
		neededCountLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

		neededCountLabel = new Label(null, neededCountLabelStyle);
		neededCountLabel.setFontScale(ScaleHelper.scaleFont(10f));
		neededCountLabel.pack();

		ScaleHelper.setSize(neededCountLabel, 53f, 12f);
		ScaleHelper.setPosition(neededCountLabel, 5f, 18f);
		addActor(neededCountLabel);
	}

	private void createPercentage() {
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
		style.fontColor = new Color(0xafb0b1ff);

		currentPercentage = new Label(null, style);
		currentPercentage.setFontScale(ScaleHelper.scaleFont(10));
		currentPercentage.pack();
		ScaleHelper.setSize(currentPercentage, 50f, 12f);
		ScaleHelper.setPosition(currentPercentage, 5f, 0f);
		// Right aligned when ready so the text clears the check mark at the left; updateReadyState
		// switches it to left when not ready and the mark is hidden.
		currentPercentage.setAlignment(Align.right);

		addActor(currentPercentage);
	}

	/*
	 * Updates all views
	 */
	private void refresh() {
		if (mineral == null) {
			setVisible(false);
		} else {
			setVisible(true);
			nameLabel.setText(LocalizationManager.get(mineral.getCaption()));
			// The region is looked up by icon name with the mineral identifier as the atlas index.
			iconImage.setDrawable(new TextureRegionDrawable(assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class).findRegion(mineral.getIconName(), mineral.getIdentifier())));
			neededCountLabel.setText(mineral.getAmount().toString());
			// Recomputes readiness and percentage each time the mineral changes.
			updateInfo();
		}
	}

	/*
	 * Sets if required resources amount is currently in a box
	 */
	private void setReady(boolean ready) {
		// Skips restyling when readiness is unchanged, unless this is the first call.
		if (this.ready != ready || forceReadyUpdate) {
			forceReadyUpdate = false;
			this.ready = ready;
			updateReadyState();
		}
	}

	private void updateReadyState() {
		if (mineral != null) {
			if (isReady()) {
				// Changes the label's own style color in place; the label draws with it on the
				// next frame.
				neededCountLabel.getStyle().fontColor = COUNT_READY_COLOR;
				checkAmountImageView.setVisible(true);
				currentPercentage.setAlignment(Align.right);
			} else {
				neededCountLabel.getStyle().fontColor = COUNT_NOT_READY_COLOR;
				checkAmountImageView.setVisible(false);
				currentPercentage.setAlignment(Align.left);
			}
		}
	}

	public boolean isReady() {
		return ready;
	}

	public void setMineral(Mineral mineral) {
		// Compares object identity, so a different Mineral object with the same identifier still
		// triggers a full refresh.
		if (this.mineral == null || this.mineral != mineral) {
			this.mineral = mineral;
			refresh();
		} else {
			updateReadyState();
		}
	}

	void updateInfo() {
		if (mineral != null) {
			BigDecimal mineralAmount = CoreManager.getInstance().getGameManager().getState()
					.getDigger().getMineralBox().getAmountOfMineral(mineral.getIdentifier());

			// Greater or equal: holding exactly the required amount counts as ready, and the
			// percentage shows 100%.
			setReady(mineralAmount.compareTo(mineral.getAmount()) >= 0);

			// Held divided by needed, rounded up to two decimals, then times 100; 1 held of 2
			// needed gives 0.50 and 50%, and 30 of 2 gives 15.00 and 1500.
			int percentage = (int) (mineralAmount.divide(mineral.getAmount(), 2,
					BigDecimal.ROUND_CEILING).floatValue() * 100f);

			// Values over 999, such as 1500, show as "999%+".
			String resultText = percentage > 999 ? "999%+" : String.format("%d%%", percentage);
			currentPercentage.setText(resultText);
		}
	}
}
