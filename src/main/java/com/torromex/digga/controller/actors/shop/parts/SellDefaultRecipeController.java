/*
 * Builds the shop cell for a default recipe, adding a coin buy button and a crystal buy button to
 * the layout from RecipeController. Clicks go to onBuyForCoinsPressed or onBuyForCrystalPressed,
 * which forward purchase requests to parent. A coin click the player cannot afford plays a
 * no-money sound and, if the crystal price is positive, opens an alert whose callback buys for
 * crystals instead. updateAllViews fills both price labels from the current recipe, and act
 * rechecks about once per second whether the coin balance covers the price, so the coin label's
 * availability follows balance changes.
 */
package com.torromex.digga.controller.actors.shop.parts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.view.currencyLabels.CoinsCurrencyLabel;

import java.math.BigInteger;

/**
 * Controller for default (non-rare) recipe cell.
 * In addition to the recipe info, this cell contains two buttons that allows to buy this recipe for gold/crystals.
 */
class SellDefaultRecipeController extends RecipeController {
    /**
     * Seconds between coin affordability rechecks in act.
     */
    private static final float UPDATE_TICK = 1;

    private Button buyCoinsButton;
    private Button buyCrystalButton;

    private CoinsCurrencyLabel buyCoinsPriceLabel;
    private Label buyCrystalPriceLabel;

    /**
     * Counts down by frame delta and only advances while a recipe is set.
     */
    private float updateTimer = UPDATE_TICK;

    /**
     * Creates controller for sell default recipe cell.
     * @param assetManager asset manager for views loading
     */
    SellDefaultRecipeController(AssetManager assetManager) {
        super(assetManager);

        // The atlas must already be loaded in the manager before this cell is constructed.
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        createCoinsBuyButton(atlas);
        createCrystalBuyButton(atlas);
    }

    private void createCoinsBuyButton(TextureAtlas atlas) {
        // Keeps 50 px fixed at the left and right ends and nothing at top or bottom, so the button
        // stretches in width without distorting its end caps.
        NinePatch np = new NinePatch(atlas.findRegion("button_buy_active"), 50, 50, 0, 0);
        // Scales the whole patch so its height matches the button's scaled 57 design height.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), np.getTotalHeight());
        np.scale(scale, scale);

        buyCoinsButton = new TintFixedSizeButton(new NinePatchDrawable(np));
        ScaleHelper.setPosition(buyCoinsButton, 20, 16);
        ScaleHelper.setSize(buyCoinsButton, 172, 57);
        buyCoinsButton.center();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        buyCoinsPriceLabel = new CoinsCurrencyLabel(labelStyle);
        buyCoinsPriceLabel.setFontScale(ScaleHelper.scaleFont(20));
        buyCoinsPriceLabel.pack();
        buyCoinsButton.add(buyCoinsPriceLabel);

        Image coinImage = new Image(atlas.findRegion("icon_coin_big"));
        buyCoinsButton.add(coinImage).size(ScaleHelper.scale(25));

        buyCoinsButton.padBottom(ScaleHelper.scale(6));

        buyCoinsButton.pack();

        buyCoinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onBuyForCoinsPressed();
            }
        });

        addActor(buyCoinsButton);
    }

    private void createCrystalBuyButton(TextureAtlas atlas) {
        NinePatch np = new NinePatch(atlas.findRegion("button_buy_blue_active"), 50, 50, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), np.getTotalHeight());
        np.scale(scale, scale);

        buyCrystalButton = new TintFixedSizeButton(new NinePatchDrawable(np));
        ScaleHelper.setSize(buyCrystalButton, 120, 57);
        // Anchored by its bottom-right corner 18 scaled units in from the right edge, so it
        // depends on the cell width already set when this runs.
        buyCrystalButton.setPosition(getWidth() - ScaleHelper.scale(18), ScaleHelper.scale(16), Align.bottomRight);
        buyCrystalButton.center();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        labelStyle.fontColor = new Color(0x10c1fbff);

        // Empty until updateAllViews writes the crystal price.
        buyCrystalPriceLabel = new Label(null, labelStyle);
        buyCrystalPriceLabel.setFontScale(ScaleHelper.scaleFont(20));
        buyCrystalPriceLabel.pack();
        buyCrystalButton.add(buyCrystalPriceLabel);

        Image crystalImage = new Image(atlas.findRegion("icon_crystal_big"));
        buyCrystalButton.add(crystalImage).size(ScaleHelper.scale(25));

        buyCrystalButton.padBottom(ScaleHelper.scale(6));

        buyCrystalButton.pack();

        buyCrystalButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only this button plays the tap here; the coin button picks its sound in
                // onBuyForCoinsPressed, depending on affordability.
                AudioHelper.playSound(SoundType.tap);
                onBuyForCrystalPressed();
            }
        });

        addActor(buyCrystalButton);
    }

    /**
     * Compares the shop's coin balance to the coin price. Example: price 500, coins 320 plays the
     * no-money sound and, with a positive crystal price, passes the shortfall 180 to the alert;
     * with a crystal price of zero only the sound plays. If coins are at least the price, a tap
     * plays and parent handles the purchase.
     */
    private void onBuyForCoinsPressed() {
        Recipe recipe = getRecipe();
        BigInteger coins = CoreManager.getInstance().getShopManager().getState().getCoins();
        if (coins.compareTo(recipe.getRecipeData().getPrice()) < 0){
            AudioHelper.playSound(SoundType.noMoney);
            BigInteger price = recipe.getRecipeData().getPriceInCrystal();
            if (price.compareTo(BigInteger.ZERO) > 0) {
                BigInteger deltaCoins = recipe.getRecipeData().getPrice().subtract(coins);
                CoreManager.getInstance().getAlertManager()
                        .showNoGoldAlert(price, deltaCoins, () -> onBuyForCrystalPressed());
            }
        } else {
            AudioHelper.playSound(SoundType.tap);
            parent.buyRecipeForCoinsRequest(recipe);
        }
    }

    /**
     * Also called from the no-gold alert callback, which goes straight to the crystal request
     * without a tap sound.
     */
    final void onBuyForCrystalPressed() {
        parent.buyRecipeForCrystalRequest(getRecipe());
    }

    /**
     * A balance equal to the price counts as affordable.
     */
    private void updateBuyAvailability(){
        BigInteger coins = CoreManager.getInstance().getShopManager().getState().getCoins();
        buyCoinsPriceLabel.setAvailable(coins.compareTo(getRecipe().getRecipeData().getPrice()) >= 0);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (getRecipe() != null) {
            // With delta 0.016 the timer starting at 1 reaches zero after about 63 frames; adding
            // one tick rather than resetting carries any overshoot into the next interval.
            if (updateTimer <= 0) {
                updateBuyAvailability();
                updateTimer += UPDATE_TICK;
            }
            updateTimer -= delta;
        }
    }

    @Override
    protected float getContainerHeight() {
        // Ten extra units of height over the base container.
        return super.getContainerHeight() + 10;
    }

    @Override
    Actor getTutorialActor() {
        // The coin button is the actor offered for the tutorial.
        return buyCoinsButton;
    }

    @Override
    protected void updateAllViews() {
        super.updateAllViews();

        // The coin price is letter-formatted by CurrencyHelper, while the crystal price is shown
        // as plain decimal digits.
        buyCoinsPriceLabel.setText(CurrencyHelper.getLetterFormattedAmount(getRecipe().getRecipeData().getPrice()));
        buyCrystalPriceLabel.setText(getRecipe().getRecipeData().getPriceInCrystal().toString());

        // Refreshes availability at once instead of waiting for the next tick in act.
        updateBuyAvailability();
    }
}
