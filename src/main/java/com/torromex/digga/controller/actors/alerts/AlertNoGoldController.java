/*
 * Builds an alert for running short of coins: a dimmed full-screen backdrop with a card holding a
 * title that states the coin amount, a subtitle, a close area and a button priced in crystals. The
 * constructor builds the widgets once through createViews and createAlertCard. updateView reads
 * coins, crystals and an optional Runnable from the current alert's info map, fills the labels and
 * attaches the purchase click. Pressing the crystal button closes the alert and then runs the
 * callback, while the close area goes through onBackPressed.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintButton;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigInteger;
import java.util.Map;

public class AlertNoGoldController extends AlertController{

    private Label crystalPriceLabel;
    private Label titleLabel;
    private Label continueLabel;
    private Button crystalButton;
    /**
     * Parent of all card widgets; it must exist before the label and button builders run, because
     * they read its width.
     */
    private Group cardGroup;

    protected AlertNoGoldController(AlertContainerController containerController, AssetManager assets) {
        super(containerController);
        setSize(containerController.getWidth(), containerController.getHeight());
        TextureAtlas sheet = assets.get(TextureHelper.getDefaultSpritePackPath());
        TextureAtlas alertSheet = assets.get(TextureHelper.getAlertSpritePackPath());
        createViews(sheet, alertSheet);
    }

    private void createAlertCard(TextureAtlas sheet, TextureAtlas alertsheet) {
        cardGroup = new Group();
        ScaleHelper.setSize(cardGroup, 320, 490);
        // The card is centered only when its scaled 490 height fits. Otherwise it stays at its
        // default lower-left origin.
        if (cardGroup.getHeight() < getHeight()){
            cardGroup.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        }


        addActor(cardGroup);
        Image card = new Image(alertsheet.findRegion("alert_nogold_bg"));
        card.setFillParent(true);
        cardGroup.addActor(card);

        // These builders run after cardGroup is sized and attached, because each one measures or
        // adds to it.
        createCardLabels();
        createCloseButton(alertsheet);
        createCrystalButton(sheet);
    }

    private void createCardLabels() {

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        labelStyle.fontColor = new Color(0x3e5a9fff);

        // Starts empty because the title embeds the coin amount that updateView formats in; its
        // width is set before wrapping so text wraps at the card width minus 60.
        titleLabel = new Label(null, labelStyle);
        titleLabel.setFontScale(ScaleHelper.scaleFont(16));
        titleLabel.pack();
        titleLabel.setAlignment(Align.center);
        titleLabel.setWidth(cardGroup.getWidth() - ScaleHelper.scale(60));
        titleLabel.setWrap(true);


        // The label takes its size from the text when constructed, so Align.top centers it
        // horizontally with its top edge at 102 scaled units.
        continueLabel = new Label(LocalizationManager.get("ALERT_NOGOLD_SUBTITLE"), labelStyle);
        continueLabel.setPosition(cardGroup.getWidth() / 2f, ScaleHelper.scale(102), Align.top);

        cardGroup.addActor(titleLabel);
        cardGroup.addActor(continueLabel);
    }


    private void createCloseButton(TextureAtlas sheet) {
        // An empty 76 × 98 group serves as the tap target, so the whole area responds, not just
        // the 47 × 47 icon inside it.
        Group closeButton = new Group();
        ScaleHelper.setSize(closeButton, 76, 98);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                    onBackPressed();
            }
        });
        cardGroup.addActor(closeButton);

        Image xImage = new Image(sheet.findRegion("alert_nogold_button_close"));
        ScaleHelper.setSize(xImage, 47, 47);
        // The icon's left edge is 25 scaled units in, and it is vertically centered in the tap
        // area.
        xImage.setPosition(ScaleHelper.scale(25f), closeButton.getHeight() / 2, Align.left);
        closeButton.addActor(xImage);
    }

    private void createCrystalButton(TextureAtlas sheet) {
        // Same horizontally stretching button background as in the monster alert, scaled to a
        // 57-unit height.
        NinePatch buttonBg = new NinePatch(sheet.findRegion("button_buy_blue_active"), 50, 50, 0, 0);
        float bgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), buttonBg.getTotalHeight());
        buttonBg.scale(bgScale, bgScale);
        crystalButton = new TintButton(new NinePatchDrawable(buttonBg));

        crystalButton.center();
        crystalButton.padBottom(ScaleHelper.scale(6));
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0x10c1fbff);

        crystalPriceLabel = new Label(null, style);
        crystalPriceLabel.setFontScale(ScaleHelper.scaleFont(20));
        crystalPriceLabel.pack();
        crystalPriceLabel.setAlignment(Align.center);
        crystalButton.add(crystalPriceLabel);

        Image crystalIcon = new Image(sheet.findRegion("icon_crystal_big"));
        ScaleHelper.setSize(crystalIcon, 25, 25);
        crystalButton.add(crystalIcon).size(crystalIcon.getWidth(), crystalIcon.getHeight());

        crystalButton.pack();
        crystalButton.setHeight(ScaleHelper.scale(57));
        crystalButton.setPosition(cardGroup.getWidth() / 2f, ScaleHelper.scale(17), Align.bottom);
        cardGroup.addActor(crystalButton);
    }

    private void createViews(TextureAtlas sheet, TextureAtlas alertSheet) {
        Image background = new Image(TextureHelper.fromColor(0x274371ff));
        background.setFillParent(true);
        // 70 % opacity dims whatever is behind the alert while keeping it faintly visible.
        background.getColor().a = 0.7f;
        addActor(background);

        createAlertCard(sheet, alertSheet);
    }

    @Override
    protected void updateView() {
        // The values are cast directly, so an entry stored under one of these keys with another
        // type throws ClassCastException here.
        Map<String, Object> info = getAlert().alertInfo;
        BigInteger coins = (BigInteger) info.get(AlertInfo.coins.key);
        BigInteger crystals = (BigInteger) info.get(AlertInfo.crystals.key);
        final Runnable callback = (Runnable) info.get(AlertInfo.action.key);

        // Missing amounts are shown as 0, so the formatting below never receives null.
        if (coins == null) coins = BigInteger.ZERO;
        if (crystals == null) crystals = BigInteger.ZERO;

        titleLabel.setText(LocalizationManager.format("ALERT_NOGOLD_TITLE", coins));
        // invalidate forces the wrapped text to be measured again, so the preferred height matches
        // the new title before its top edge is pinned at 148.
        titleLabel.invalidate();
        titleLabel.setHeight(titleLabel.getPrefHeight());
        titleLabel.setPosition(cardGroup.getWidth() / 2f, ScaleHelper.scale(148), Align.top);

        crystalPriceLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(crystals));
        crystalButton.pack();
        crystalButton.setHeight(ScaleHelper.scale(57));
        // The new price can change the content width, so the button is repacked and re-centered in
        // the card.
        crystalButton.setPosition(((Group) crystalButton.getParent()).getWidth() / 2f, ScaleHelper.scale(17), Align.bottom);
        // The listener captures this call's callback. A click closes the alert first, then runs
        // the callback if one was given.
        crystalButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                closeRequest();
                if (callback != null) callback.run();
            }
        });
    }

}
