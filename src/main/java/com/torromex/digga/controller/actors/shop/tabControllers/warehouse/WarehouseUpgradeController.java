/*
 * Shows the warehouse tile in the shop: a background picture, an upgrade button, a badge with the
 * container's stat text and a red counter of container recipes that can be made. The constructor
 * builds the pieces in a fixed order, then subscribes to the digger's change event so both badges
 * are rebuilt whenever the digger changes. Clicking the button asks the owning shop controller to
 * open the parts shop on container parts. dispose must be called to end the subscription, or the
 * digger keeps calling back into this view after it is gone.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.warehouse;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

import rx.Subscription;

class WarehouseUpgradeController extends Group implements Disposable {

	/**
	 * Receives the upgrade button's request to open the parts shop.
	 */
	private WarehouseShopController shopController;

	/**
	 * Digger read once from the game state in the constructor; later state changes that swap in
	 * another digger are not followed.
	 */
	private Digger digger;

	private Image levelBackground;
	private Label levelLabel;
	private Image partsBackground;
	private Label partsLabel;

	/**
	 * Held so dispose can unsubscribe; null after dispose.
	 */
	private Subscription diggerChangedSubscription;


	WarehouseUpgradeController(
			WarehouseShopController shopController, float width, float height, AssetManager assets) {
		// Size is set first because createBackground and createUpgradeButton read getWidth and
		// getHeight.
		ScaleHelper.setSize(this, width, height);

		this.shopController = shopController;
		this.digger = CoreManager.getInstance().getGameManager().getState()
				.getDigger();

		TextureAtlas atlas = assets.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

		// Order matters: the background is added first so it is drawn beneath the rest, and the
		// level badge must exist before the parts badge, because updatePartsViews positions itself
		// from levelBackground's right edge.
		createBackground(atlas);
		createUpgradeButton(atlas);
		createLevelLabel(atlas);
		createAvailablePartsContainer(atlas);

		// Subscribing last ensures every view that updateViews touches already exists when the
		// first event arrives.
		this.diggerChangedSubscription = digger.getChangedEvent()
				.subscribe(event -> this.updateViews());
	}

	private void createAvailablePartsContainer(TextureAtlas atlas) {

		NinePatch ninePatch = new NinePatch(
				atlas.findRegion("red_dot_bg"), 20, 20, 20, 20);

		// Scales the nine-patch so its total height matches a scaled 21 units, the same height the
		// badge image is given below.
		float ninepatchScale = TextureHelper.calculateNinepatchScale(
				ScaleHelper.scale(21), ninePatch.getTotalHeight());
		ninePatch.scale(ninepatchScale, ninepatchScale);

		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);

		partsBackground = new Image(ninePatchDrawable);
		ScaleHelper.setActorScaledHeight(partsBackground, 21);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
		// Created with no text; updatePartsViews fills it in straight away.
		partsLabel = new Label(null, style);
		partsLabel.setFontScale(ScaleHelper.scaleFont(10));
		partsLabel.pack();

		addActor(partsBackground);
		addActor(partsLabel);

		// Called here so the counter is sized, placed and shown or hidden before the first change
		// event.
		updatePartsViews();
	}


	private void createBackground(TextureAtlas atlas) {
		Image background = new Image(atlas.findRegion("warehouse"));
		background.setSize(getWidth(), getHeight());
		// Lifted 15 scaled units, leaving a strip at the bottom that the badges and button
		// overlap.
		ScaleHelper.setPosition(background, 0, 15);
		addActor(background);
	}


	private void createLevelLabel(TextureAtlas atlas) {

		NinePatch ninePatch = new NinePatch(
				atlas.findRegion("warehouse_count_bg"), 24, 24, 0, 0);

		float ninepatchScale = TextureHelper.calculateNinepatchScale(
				ScaleHelper.scale(21), ninePatch.getTotalHeight());
		ninePatch.scale(ninepatchScale, ninepatchScale);

		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);

		levelBackground = new Image(ninePatchDrawable);
		ScaleHelper.setActorScaledHeight(levelBackground, 21);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
		// Text is filled in by updateLevelViews at the end of this method.
		levelLabel = new Label(null, style);
		levelLabel.setFontScale(ScaleHelper.scaleFont(10));
		levelLabel.pack();

		addActor(levelBackground);
		addActor(levelLabel);

		updateLevelViews();
	}


	private void createUpgradeButton(TextureAtlas atlas) {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

		NinePatch ninePatch = new NinePatch(atlas.findRegion("button_red"), 12, 12, 12, 12);
		float ninepatchScale = TextureHelper.calculateNinepatchScale(
				ScaleHelper.scale(37), ninePatch.getTotalHeight());
		ninePatch.scale(ninepatchScale, ninepatchScale);

		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);
		style.up = ninePatchDrawable;
		// The pressed state reuses the same patch tinted grey, so it draws darker than the normal
		// state.
		style.down = ninePatchDrawable.tint(new Color(0x999999ff));

		TextButton button = new TextButton(LocalizationManager.get(
				"WAREHOUSE_UPGRADE_BUTTON"), style);
		button.getLabel().setFontScale(ScaleHelper.scaleFont(16));
		button.getLabel().pack();
		button.pack();
		// Anchors the button's bottom-right corner 10 scaled units in from the right edge and 27
		// up from the bottom.
		button.setPosition(getWidth() - ScaleHelper.scale(10), ScaleHelper.scale(27), Align.bottomRight);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				AudioHelper.playSound(SoundType.tap);
				shopController.openPartsShopRequest(PartKind.Container);
			}
		});
		addActor(button);
	}


	private void updateLevelViews() {
		// The label is repacked after each text change so its width is current before the
		// background is sized from it.
		levelLabel.setText(digger.getPartStatText(PartKind.Container));
		levelLabel.pack();
		ScaleHelper.setPosition(levelLabel, 120, 37);

		// The background is 20 scaled units wider than the text and starts 10 to its left, leaving
		// 10 of padding on each side; it is vertically centred on the label's centre.
		levelBackground.setWidth(levelLabel.getWidth() + ScaleHelper.scale(20));
		levelBackground.setPosition(levelLabel.getX() - ScaleHelper.scale(10), levelLabel.getY(Align.center),
				Align.left);
	}

	private void updatePartsViews() {

		int availableParts = DiggerHelper.getAvailableRecipesCount(
				CoreManager.getInstance().getGameManager(),
				CoreManager.getInstance().getShopManager(), PartKind.Container);

		// Zero or a negative count hides the badge, but the text and layout below are still
		// updated.
		if (availableParts <= 0) {
			partsLabel.setVisible(false);
			partsBackground.setVisible(false);
		} else {
			partsLabel.setVisible(true);
			partsBackground.setVisible(true);
		}

		// Counts above 9 show "!" so the badge stays one character wide: 12 becomes "!", 3 becomes
		// "3".
		partsLabel.setText(availableParts > 9 ? "!" : Integer.toString(availableParts));
		partsLabel.pack();
		partsLabel.setPosition(
				levelBackground.getX(Align.right) + ScaleHelper.scale(15),
				ScaleHelper.scale(37));

		// A narrow label gets a fixed 21-unit background, a circle matching the 21-unit height;
		// wider text gets its width plus 6. The background is then centred on the label.
		partsBackground.setWidth(partsLabel.getWidth() < ScaleHelper.scale(15) ?
				ScaleHelper.scale(21) : partsLabel.getWidth() + ScaleHelper.scale(6));
		partsBackground.setPosition(partsLabel.getX(Align.center), partsLabel.getY(Align.center), Align.center);
	}

	@Override
	public void dispose() {

		// The null check makes a second dispose call harmless.
		if (this.diggerChangedSubscription != null) {
			if (!diggerChangedSubscription.isUnsubscribed()) {
				diggerChangedSubscription.unsubscribe();
			}

			diggerChangedSubscription = null;
		}
	}

	/**
	 * Rebuilds both badges; the level badge comes first because the parts badge is placed relative
	 * to it.
	 */
	void updateViews() {
		updateLevelViews();
		updatePartsViews();
	}
}
