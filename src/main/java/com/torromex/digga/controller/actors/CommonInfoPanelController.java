/*
 * Builds a fixed-size top info strip: a full-size shade image underneath, battery and box fill
 * bars side by side, and coin and crystal amounts with their icons. Amounts arrive through
 * subscriptions to the shop state's coin and crystal change events. Each update reformats its
 * label and, once construction has finished, re-lays out the currency row from right to left,
 * because label widths change with the text. dispose ends both subscriptions and disposes the box
 * fill container.
 */
package com.torromex.digga.controller.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.shop.IShopState;

import java.math.BigInteger;

import rx.Subscription;

/**
 * Controller of a common info panel with currencies, battery and box fill
 */
public class CommonInfoPanelController extends Group implements Disposable {

    private BoxFillGlowingContainer boxFill;
    private BatteryFillContainer batteryFill;
    private Image coinImage, crystalImage;
    private Label coinLabel, crystalLabel;
    /**
     * Held so dispose can end the subscriptions to the shop state's events; each is set to null
     * once unsubscribed.
     */
    private Subscription coinsSub, crystalsSub;
    /**
     * Set true as the last constructor step. Until then crystalsUpdated and coinsUpdated only
     * change label text, and the constructor lays the row out once itself after subscribing.
     */
    private boolean initialized = false;

    public CommonInfoPanelController(final AssetManager assetManager) {
        ScaleHelper.setSize(this, 320, 80);

        TextureAtlas controlsTextureAtlas = assetManager.get(
                TextureHelper.getDefaultSpritePackPath());

        // Only child actors can receive touches; the panel's own bounds are never a touch target.
        setTouchable(Touchable.childrenOnly);

        // Added first so it is drawn beneath every later child.
        createShade(controlsTextureAtlas);

        createBatteryFillContainer();
        createBoxFillContainer();

        createCurrenciesInfo(controlsTextureAtlas);

        initialized = true;
    }

    private void createBatteryFillContainer() {
        batteryFill = new BatteryFillContainer();
        batteryFill.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(batteryFill, 117, 17);
        // Both bars are 117 wide as passed to ScaleHelper.setSize. With the box bar's right edge 8
        // in from the right, it starts 125 in, so this bar, ending 131 in, leaves a 6-unit gap
        // between them.
        batteryFill.setPosition(
                getWidth() - ScaleHelper.scale(131),
                getHeight() - ScaleHelper.scale(41),
                Align.topRight
        );
        addActor(batteryFill);
    }

    private void createBoxFillContainer() {
        boxFill = new BoxFillGlowingContainer();
        boxFill.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(boxFill, 117, 17);
        boxFill.setPosition(
                getWidth() - ScaleHelper.scale(8),
                getHeight() - ScaleHelper.scale(41),
                Align.topRight
        );
        addActor(boxFill);
    }

    private void createCoinsInfoElements(TextureAtlas textureAtlas) {
        coinImage = new Image(textureAtlas.findRegion("icon_coin_small"));
        ScaleHelper.setSize(coinImage, 19, 19);

        Label.LabelStyle textLabelStyle = new Label.LabelStyle();
        textLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        textLabelStyle.fontColor = new Color(0xA6857AFF);
        // Starts with null text and is packed to that empty size; the real amount and width come
        // from coinsUpdated. The coin icon is not positioned here, only in
        // updateCurrenciesPositions.
        coinLabel = new Label(null, textLabelStyle);
        coinLabel.setFontScale(ScaleHelper.scaleFont(15));
        coinLabel.pack();
        coinLabel.setAlignment(Align.right);
    }

    private void createCrystalInfoElements(final TextureAtlas textureAtlas) {
        crystalImage = new Image(textureAtlas.findRegion("icon_crystal_small"));
        float scale = ScaleHelper.getScale();
        ScaleHelper.setSize(crystalImage, 19, 19);
        // The crystal icon is the one fixed anchor of the currency row: its top-right corner sits
        // 10 scaled units from the right edge and 14 from the top, and every other currency
        // element is placed relative to it.
        crystalImage.setPosition(getWidth() - 10 * scale, getHeight() - 14 * scale, Align.topRight);

        Label.LabelStyle textLabelStyle = new Label.LabelStyle();
        textLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        textLabelStyle.fontColor = new Color(0x10C1FBFF);
        crystalLabel = new Label(null, textLabelStyle);
        crystalLabel.setFontScale(ScaleHelper.scaleFont(15));
        crystalLabel.pack();
        crystalLabel.setAlignment(Align.right);
    }

    private void createCurrenciesInfo(final TextureAtlas textureAtlas) {
        createCrystalInfoElements(textureAtlas);
        createCoinsInfoElements(textureAtlas);

        // Both labels exist before these subscriptions are made, so a value delivered at any point
        // can be written straight to them; the explicit layout call below covers the positioning
        // that initialized holds back.
        IShopState shopState = CoreManager.getInstance().getShopManager().getState();
        coinsSub = shopState.getCoinsValueChangedEvent().subscribe(o -> coinsUpdated(o));
        crystalsSub = shopState.getCrystalsValueChangedEvent().subscribe(o -> crystalsUpdated (o));
        updateCurrenciesPositions ();

        addActor(coinImage);
        addActor(coinLabel);
        addActor(crystalImage);
        addActor(crystalLabel);
    }

    private void createShade(final TextureAtlas textureAtlas) {
        Image shade = new Image(textureAtlas.findRegion("landing_info_shade"));
        shade.setSize(getWidth(), getHeight());
        shade.setPosition(0f, 0f);
        shade.setTouchable(Touchable.disabled);
        addActor(shade);
    }

    /**
     * Formats the amount with CurrencyHelper and repacks so the label width fits the new text. The
     * coin icon and coin label are positioned from this label's left edge, so they are shifted
     * afterwards.
     */
    final void crystalsUpdated(BigInteger crystalsValue) {
        crystalLabel.setText(CurrencyHelper.getLetterFormattedAmount(crystalsValue));
        crystalLabel.pack();
        if (initialized)
            updateCurrenciesPositions();
    }

    /**
     * Same as crystalsUpdated but for coins; the coin label is the leftmost element, so only its
     * own position follows from its new width.
     */
    final void coinsUpdated(BigInteger coinsValue) {
        coinLabel.setText(CurrencyHelper.getLetterFormattedAmount(coinsValue));
        coinLabel.pack();
        if (initialized)
            updateCurrenciesPositions();
    }

    /**
     * Chains the row right to left, placing each element's right edge at the left x of the one
     * before it, since width - (width - x) equals x. With scale 1 and width 320, the 19-wide
     * crystal icon spans 291 to 310, and a 30-wide crystal label spans 261 to 291. The coin icon
     * then spans 234 to 253, and the coin label ends at 232.
     */
    private void updateCurrenciesPositions () {
        float width = getWidth();
        float height = getHeight();
        float scale = ScaleHelper.getScale();
        crystalLabel.setPosition(width - (width - crystalImage.getX()), height - 13 * scale, Align.topRight);
        coinImage.setPosition(width - (width - crystalLabel.getX()) - 8 * scale, height - 14 * scale, Align.topRight);
        coinLabel.setPosition(width - (width - coinImage.getX()) - 2 * scale, height - 13 * scale, Align.topRight);
    }


    @Override
    public void dispose() {
        // The null checks make a second dispose skip both unsubscribe calls.
        if (coinsSub != null) {
            coinsSub.unsubscribe();
            coinsSub = null;
        }
        if (crystalsSub != null) {
            crystalsSub.unsubscribe();
            crystalsSub = null;
        }
        boxFill.dispose();
    }

    /**
     * Public hook that runs forceSetActualFill on both the battery and the box bar.
     */
    public void forceUpdateViews() {
        batteryFill.forceSetActualFill();
        boxFill.forceSetActualFill();
    }
}
