/*
 * Shows a lucky-bonus offer as a dimmed full-screen backdrop and a centered panel. The panel holds
 * a title, a subtitle, a countdown timer, three reward lines and a buy button priced from the shop
 * item. The constructor builds the views, subscribes to the game manager's lucky-bonus update
 * event and draws the timer once; after that, act refreshes the timer about once a second from the
 * remaining time in game state. While a purchase is in flight, the onBuy flag stops update events
 * from closing the alert. updateView fills the reward lines, and dispose releases the
 * subscription.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.shop.entities.ShopItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import rx.Subscription;

import static com.torromex.common.ScaleHelper.scale;
import static com.torromex.common.ScaleHelper.scaleFont;

class AlertLuckyBonusController extends AlertController {

	/**
	 * Sizes itemsLabels and the createItems loop, but updateView writes indices 0, 1 and 2
	 * directly, so changing this count also means changing updateView.
	 */
	private static final int ITEMS_COUNT = 3;
	private static final float UPDATE_PERIOD = 1.0f;

	private Actor timerBackground;
	private Label timerLabel;
	private Label[] itemsLabels = new Label[ITEMS_COUNT];

	/**
	 * Counts down in seconds, and the timer refreshes once it reaches zero; the constructor has
	 * already drawn the timer, so the first refresh from act comes about one second later.
	 */
	private float updatingTimer = UPDATE_PERIOD;
	/**
	 * Reused on every refresh; it holds the remaining time as epoch milliseconds so that
	 * dateFormat can print it as a duration.
	 */
	private Date tickDate = new Date();
	/**
	 * Prints durations as hours, minutes and seconds, e.g. 3725 s becomes 01:02:05.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	private Subscription subscription;

	/**
	 * Stays true from the buy click until a purchase callback runs; onLuckyBonusUpdated reads it.
	 */
	boolean onBuy = false;

	AlertLuckyBonusController(AlertContainerController container, AssetManager assetManager) {
		super(container);

		// UTC keeps the local zone offset from being added to the duration held as an epoch time.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// The size must be set before createViews, because createAlertContainer centers the panel
		// using getWidth and getHeight.
		setSize(container.getWidth(), container.getHeight());
		createViews(assetManager);

		subscription = CoreManager.getInstance().getGameManager().getLuckyBonusUpdatedEvent().subscribe(this::onLuckyBonusUpdated);

		// Must run after createViews, since it uses timerLabel and timerBackground.
		updateTimer();
	}

	private Group createAlertContainer(TextureAtlas atlas) {
		Group group = new Group();
		ScaleHelper.setSize(group, 272, 432);
		group.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
		addActor(group);

		Image bg = new Image(atlas.findRegion("alert_luckybonus_bg"));
		bg.setFillParent(true);
		group.addActor(bg);

		return group;
	}

	private void createBackground() {
		// Added before the panel so that it draws behind everything else.
		Image image = new Image(TextureHelper.fromColor(0x784EC7B3));
		image.setFillParent(true);
		addActor(image);
	}

	private void createBuyButton(Group parent, TextureAtlas atlas) {
		// A 50-pixel fixed cap on the left and right, so only the middle stretches when the button
		// widens to fit the price.
		NinePatch patch = new NinePatch(
				atlas.findRegion("button_buy_active"),
				50, 50, 0, 0);
		// Scales the patch uniformly so that its total height matches the 57-unit button height.
		float scale = TextureHelper.calculateNinepatchScale(scale(57), patch.getTotalHeight());
		patch.scale(scale, scale);

		TintFixedSizeButton button = new TintFixedSizeButton(new NinePatchDrawable(patch));
		button.center();
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
		ShopItem shopItem = CoreManager.getInstance().getShopManager().getState().getLuckyBonusShopItem();
		Label textLabel = new Label(shopItem.getPrice(), labelStyle);
		textLabel.setFontScale(scaleFont(16));
		button.add(textLabel).padBottom(scale(5)).spaceRight(scale(10));

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				AudioHelper.playSound(SoundType.tap);
				// keep the alert open while the purchase is in progress
				onBuy = true;
				Loader.getInstance().addRequester(AlertLuckyBonusController.this);
				// Of the three callbacks, only the first closes the alert; all three clear onBuy
				// and release the loader request, so the loader never stays registered after any
				// outcome.
				CoreManager.getInstance().getGameManager().buyLuckyBonus(
					() -> {
						onBuy = false;
						Loader.getInstance().removeRequester(AlertLuckyBonusController.this);
						closeRequest();
					},
					() -> {
						onBuy = false;
						Loader.getInstance().removeRequester(AlertLuckyBonusController.this);
					},
					() -> {
						onBuy = false;
						Loader.getInstance().removeRequester(AlertLuckyBonusController.this);
					});
			}
		});

		// The width follows the price text plus 70 scaled units, leaving room for the fixed
		// nine-patch caps.
		button.setSize(textLabel.getPrefWidth() + scale(70), scale(57));
		button.setPosition(parent.getWidth()/2, scale(17), Align.bottom);

		parent.addActor(button);
	}

	private void createCloseButton(Group parent, TextureAtlas atlas) {
		Image image = new Image(atlas.findRegion("alert_luckybonus_button_close"));
		ScaleHelper.setSize(image, 47, 47);
		ScaleHelper.setPosition(image, 0, 49, Align.left);
		parent.addActor(image);

		// An invisible 76 by 98 hit area at the panel origin; it covers the 47 by 47 close icon
		// centered at y 49, giving a larger tap target.
		Actor actor = new Actor();
		ScaleHelper.setSize(actor, 76, 98);
		actor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				AudioHelper.playSound(SoundType.tap);
				closeRequest();
			}
		});
		parent.addActor(actor);
	}

	private void createItem(Group parent, int index, TextureAtlas atlas) {
		Group itemGroup = new Group();
		itemGroup.setSize(parent.getWidth(), scale(24));
		// Rows stack down from the top at 24 units each. In the 72-unit group, index 0 spans 48 to
		// 72 and index 2 spans 0 to 24.
		itemGroup.setPosition(0, parent.getHeight() - scale(24) * index, Align.topLeft);
		parent.addActor(itemGroup);

		Image imageCheck = new Image(atlas.findRegion("alert_luckybonus_check"));
		ScaleHelper.setSize(imageCheck, 24, 24);
		itemGroup.addActor(imageCheck);

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
		labelStyle.fontColor = new Color(0xC5CFE5FF);
		// Left empty here; updateView sets the text.
		Label textLabel = new Label(null, labelStyle);
		textLabel.setFontScale(scaleFont(13));
		textLabel.pack();
		// Together with the fixed width below, ellipsis cuts long captions to fit beside the check
		// icon and its 10-unit gap.
		textLabel.setEllipsis(true);
		textLabel.setSize(itemGroup.getWidth() - imageCheck.getWidth() - scale(10), itemGroup.getHeight());
		textLabel.setX(imageCheck.getWidth() + scale(10));
		itemGroup.addActor(textLabel);

		itemsLabels[index] = textLabel;
	}

	private void createItems(Group parent, TextureAtlas atlas) {
		Group group = new Group();
		// A height of 72 fits exactly three 24-unit rows. The bottom sits at 84, above the buy
		// button, which runs from 17 to 74.
		group.setSize(parent.getWidth() - scale(52), scale(72));
		group.setPosition(parent.getWidth()/2, scale(84), Align.bottom);
		parent.addActor(group);

		for (int i = 0; i < ITEMS_COUNT; i++) {
			createItem(group, i, atlas);
		}
	}

	private void createTopContainer(Group parent) {
		Group group = new Group();
		group.setSize(parent.getWidth(), scale(100));
		group.setPosition(parent.getWidth() / 2f, parent.getHeight(), Align.top);
		parent.addActor(group);

		Label.LabelStyle titleStyle = new Label.LabelStyle();
		titleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
		Label titleLabel = new Label(LocalizationManager.get("ALERT_LUCKY_BONUS_TITLE"), titleStyle);
		titleLabel.setFontScale(scaleFont(20));
		titleLabel.pack();
		titleLabel.setPosition(group.getWidth() / 2f, group.getHeight() - scale(20), Align.top);
		group.addActor(titleLabel);

		Label.LabelStyle subtitleStyle = new Label.LabelStyle();
		subtitleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
		subtitleStyle.fontColor = new Color(0xB2AEC1FF);
		Label subtitleLabel = new Label(LocalizationManager.get("ALERT_LUCKY_BONUS_SUBTITLE"), subtitleStyle);
		subtitleLabel.setFontScale(scaleFont(13));
		subtitleLabel.pack();
		subtitleLabel.setPosition(group.getWidth() / 2f, group.getHeight() - scale(42), Align.top);
		group.addActor(subtitleLabel);

		// Its size and position are set in updateTimer, once the timer text is known.
		timerBackground = new Image(TextureHelper.fromColor(0xFE7456FF));
		group.addActor(timerBackground);

		Label.LabelStyle timerStyle = new Label.LabelStyle();
		timerStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
		timerLabel = new Label(null, timerStyle);
		timerLabel.setFontScale(scaleFont(15));
		timerLabel.pack();
		group.addActor(timerLabel);
	}

	private void createViews(AssetManager assetManager) {
		TextureAtlas defaultSpritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath());
		TextureAtlas alertSpritePack = assetManager.get(TextureHelper.getAlertSpritePackPath());

		// The order sets the drawing order: backdrop, then panel; inside the panel, the close hit
		// area comes after the top container.
		createBackground();
		Group adventureGroup = createAlertContainer(alertSpritePack);
		createTopContainer(adventureGroup);
		createCloseButton(adventureGroup, alertSpritePack);
		createBuyButton(adventureGroup, defaultSpritePack);
		createItems(adventureGroup, alertSpritePack);
	}

	final void onLuckyBonusUpdated(Void value) {
		// Closes only when the bonus is no longer enabled and no purchase is pending; during a
		// purchase, the success callback does the closing.
		if (!onBuy && !CoreManager.getInstance().getGameManager().getState().isLuckyBonusEnabled()) {
			closeRequest();
		}
	}

	private void updateTimer() {
		// Turns seconds into milliseconds and clamps at zero, e.g. 12.7 s becomes 12700 ms and
		// shows 00:00:12, while a negative time shows 00:00:00.
		tickDate.setTime(Math.max((long) (1000f * CoreManager.getInstance().getGameManager().getState().getLuckyBonusTimeLeft()), 0));
		timerLabel.setText(dateFormat.format(tickDate));
		// Re-packed because the width of the new text can change, and the centering below depends
		// on it.
		timerLabel.pack();
		timerLabel.setPosition(timerLabel.getParent().getWidth() / 2, scale(8), Align.bottom);
		// The background is the label width plus 6, or at least 74 units, and is centered on the
		// label.
		timerBackground.setSize(Math.max(timerLabel.getWidth() + scale(6), scale(74)), scale(24));
		timerBackground.setPosition(timerLabel.getX(Align.center), timerLabel.getY(Align.center), Align.center);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The check runs before the decrement. Adding the period, rather than resetting to it,
		// carries any frame overshoot into the next wait, so refreshes average one per second.
		if (updatingTimer <= 0) {
			updatingTimer += UPDATE_PERIOD;
			updateTimer();
		}

		updatingTimer -= delta;
	}

	@Override
	public void dispose() {
		super.dispose();

		// The guard lets dispose run more than once without unsubscribing twice.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		subscription = null;
	}

	@Override
	protected void updateView() {
        GameManager gameManager = CoreManager.getInstance().getGameManager();
        // Refreshes the bonus content before the state is read. The lines show crystals, then the
        // recipe with its part, then the artifact.
        gameManager.updateLuckyBonusContent();

        itemsLabels[0].setText(String.format("%s %s", gameManager.getState().getLuckyBonusCrystals().toString(), LocalizationManager.get("CRYSTALS")));

        Recipe luckyBonusRecipe = gameManager.getState().getLuckyBonusRecipe();
        itemsLabels[1].setText(String.format("%s: %s", LocalizationManager.get(luckyBonusRecipe.getRecipeData().getCaption()), LocalizationManager.get(luckyBonusRecipe.getPart().getPartData().getCaption())));

        Artifact luckyBonusArtifact = gameManager.getState().getLuckyBonusArtifact();
        itemsLabels[2].setText(LocalizationManager.get(luckyBonusArtifact.getArtifactData().getCaption()));
	}
}
