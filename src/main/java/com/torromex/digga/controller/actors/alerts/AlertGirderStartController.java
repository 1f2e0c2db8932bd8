/*
 * Builds a full-screen modal alert with a solid backdrop and a centred card. The card stacks a
 * nine-patch panel, an illustration pinned to its top edge, and a bottom block holding a wrapped
 * title, a subtitle and one button. The constructor sizes the alert to its container before
 * building anything, because every child position is derived from the alert's or card's width and
 * height. Pressing the button plays a tap sound and asks the base alert to close. updateView is
 * empty, so the content is the same whatever alert data is shown.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.localization.LocalizationManager;

class AlertGirderStartController extends AlertController {

	protected AlertGirderStartController(AlertContainerController alertContainerController, AssetManager assetManager) {
		super(alertContainerController);
		// Must run before createViews: the card is centred at half the alert's size, so with a
		// zero size it would sit at the origin.
		setSize(alertContainerController.getWidth(), alertContainerController.getHeight());
		// Both atlases must already be loaded; AssetManager.get throws for assets that are not
		// loaded.
		createViews((TextureAtlas) assetManager.get(TextureHelper.getDefaultSpritePackPath()), (TextureAtlas) assetManager.get(TextureHelper.getAlertSpritePackPath()));
	}

	@Override
	protected void updateView() {

	}

	/**
	 * Children are added in draw order, so the panel lies under the illustration and the
	 * description block goes on top.
	 */
	private void createCard(TextureAtlas generalTextureAtlas, TextureAtlas alertTextureAtlas) {
		final Group card = new Group();
		ScaleHelper.setSize(card, 320, 467);
		card.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
		addActor(card);
		createCardBackground(card, alertTextureAtlas);
		createCardForeground(card, alertTextureAtlas);
		createDescriptionInCard(card, generalTextureAtlas);
	}

	private void createCardBackground(Group card, TextureAtlas textureAtlas) {
		// 49-pixel borders on every side keep the rounded corners from stretching; the same factor
		// goes on both axes so the corners keep their shape.
		final NinePatch patch = new NinePatch(textureAtlas.findRegion("alert_bg"), 49, 49, 49, 49);
		final float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(100), patch.getTotalHeight());
		patch.scale(scale, scale);
		final Image background = new Image(patch);
		// Narrower than the card by 50 scaled units and centred, leaving 25 on each side; the
		// full-width illustration overhangs the panel edges.
		background.setSize(card.getWidth() - ScaleHelper.scale(50), card.getHeight());
		background.setPosition(card.getWidth() / 2f, card.getHeight() / 2f, Align.center);
		card.addActor(background);
	}

	private void createCardForeground(Group card, TextureAtlas textureAtlas) {
		final Image foreground = new Image(textureAtlas.findRegion("alert_girder_start"));
		ScaleHelper.setSize(foreground, 320, 250);
		foreground.setPosition(card.getWidth() / 2f, card.getHeight(), Align.top);
		card.addActor(foreground);
	}

	private void createDescriptionInCard(Group card, TextureAtlas textureAtlas) {
		final Group group = new Group();
		// Uses the same inset width as the panel and a fixed 209-unit height anchored to the
		// card's bottom edge.
		group.setSize(card.getWidth() - ScaleHelper.scale(50), ScaleHelper.scale(209));
		group.setPosition(card.getWidth() / 2f, 0f, Align.bottom);
		card.addActor(group);

		final Label.LabelStyle titleStyle = new Label.LabelStyle();
		titleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
		titleStyle.fontColor = new Color(0x4A4646FF);
		final Label title = new Label(LocalizationManager.get("ALERT_GIRDER_START_TITLE"), titleStyle);
		title.setFontScale(ScaleHelper.scaleFont(20));
		// pack sizes the label to its unwrapped text; width is then fixed and wrapping enabled,
		// while the packed height is still used for top-aligned placement below.
		title.pack();
		title.setWidth(ScaleHelper.scale(240));
		title.setWrap(true);
		title.setAlignment(Align.center);
		title.setPosition(group.getWidth() / 2f, group.getHeight() - ScaleHelper.scale(8), Align.top);
		group.addActor(title);

		final Label.LabelStyle subtitleStyle = new Label.LabelStyle();
		subtitleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
		subtitleStyle.fontColor = new Color(0x957267FF);
		final Label subtitle = new Label(LocalizationManager.get("ALERT_GIRDER_START_SUBTITLE"), subtitleStyle);
		subtitle.setFontScale(ScaleHelper.scaleFont(13));
		subtitle.pack();
		subtitle.setAlignment(Align.top);
		subtitle.setWidth(ScaleHelper.scale(240));
		subtitle.setWrap(true);
		// title.getY() is the title's bottom edge, because the title was placed by its top, so the
		// subtitle starts 8 units under it.
		subtitle.setPosition(group.getWidth() / 2f, title.getY() - ScaleHelper.scale(8), Align.top);
		group.addActor(subtitle);

		// Zero top and bottom borders let the patch stretch only horizontally, so the button can
		// widen to fit its text.
		final NinePatch patch = new NinePatch(textureAtlas.findRegion("button_buy_active"), 50, 50, 0, 0);
		final float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), patch.getTotalHeight());
		patch.scale(scale, scale);
		final TintFixedSizeButton button = new TintFixedSizeButton(new NinePatchDrawable(patch));
		button.center();

		final Label.LabelStyle buttonTitleStyle = new Label.LabelStyle();
		buttonTitleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
		final Label buttonTitle = new Label(LocalizationManager.get("ALERT_GIRDER_START_BUTTON"), buttonTitleStyle);
		buttonTitle.setFontScale(ScaleHelper.scaleFont(16));
		buttonTitle.pack();
		button.add(buttonTitle).padBottom(ScaleHelper.scale(5)).spaceRight(ScaleHelper.scale(10));
		// Width follows the text: a label 100 units wide gives a 170-unit button; the height
		// matches the patch's scaled target.
		button.setSize(buttonTitle.getPrefWidth() + ScaleHelper.scale(70), ScaleHelper.scale(57));
		button.setPosition(group.getWidth() / 2f, ScaleHelper.scale(8), Align.bottom);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				AudioHelper.playSound(SoundType.tap);
				closeRequest();
			}
		});
		group.addActor(button);
	}

	private void createViews(TextureAtlas generalTextureAtlas, TextureAtlas alertTextureAtlas) {
		// Added before the card so it fills the alert behind it.
		final Image background = new Image(TextureHelper.fromColor(0x534A41FF));
		background.setFillParent(true);
		addActor(background);

		createCard(generalTextureAtlas, alertTextureAtlas);
	}
}
