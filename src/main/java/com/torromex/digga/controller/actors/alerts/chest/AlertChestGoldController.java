/*
 * Fills the chest alert's central circle with a wrapped header and two amount rows, one for
 * crystals and one for coins, and on each view update shows only the row that applies. A chest
 * with a positive crystal amount is treated as a crystal chest; otherwise its coin amount is
 * shown. The labels are built empty while the base constructor calls createDataInCircle, and they
 * get their text and final position in updateView.
 */
package com.torromex.digga.controller.actors.alerts.chest;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigInteger;

public final class AlertChestGoldController extends AlertChestController {

    private Label header;

    private Table crystalTable;
    private Label crystalLabel;

    private Table coinsTable;
    private Label coinsLabel;

    public AlertChestGoldController(AlertContainerController alertContainerController, AssetManager assetManager) {
        super(alertContainerController, assetManager);
    }

    /**
     * Unlike the crystal row, the coin table is not positioned here; updateView places it once its
     * text is known.
     */
    private void createCoins(Group mainPart, TextureAtlas defaultAtlas) {
        coinsTable = new Table();
        coinsTable.center();

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0xA6857AFF);
        coinsLabel = new Label(null, style);
        coinsLabel.setFontScale(ScaleHelper.scaleFont(20));
        coinsLabel.pack();

        coinsTable.add(coinsLabel).spaceRight(ScaleHelper.scale(5));

        Image coinImage = new Image(defaultAtlas.findRegion("icon_coin_big"));
        ScaleHelper.setSize(coinImage, 25, 25);
        coinsTable.add(coinImage).size(coinImage.getWidth(), coinImage.getHeight());

        coinsTable.pack();

        mainPart.addActor(coinsTable);
    }

    private void createCrystals(Group mainPart, TextureAtlas defaultAtlas) {
        crystalTable = new Table();
        crystalTable.center();

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0x10C1FBFF);
        crystalLabel = new Label(null, style);
        crystalLabel.setFontScale(ScaleHelper.scaleFont(20));
        crystalLabel.pack();

        crystalTable.add(crystalLabel).spaceRight(ScaleHelper.scale(5));

        Image crystalImage = new Image(defaultAtlas.findRegion("icon_crystal_big"));
        ScaleHelper.setSize(crystalImage, 25, 25);
        crystalTable.add(crystalImage).size(crystalImage.getWidth(), crystalImage.getHeight());

        crystalTable.pack();
        // The table is placed here with its label still empty, and placed again in updateView
        // after the amount is set.
        crystalTable.setPosition(mainPart.getWidth() / 2, ScaleHelper.scale(75), Align.bottom);
        mainPart.addActor(crystalTable);
    }

    @Override
    protected void createDataInCircle(Group mainPart) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        style.fontColor = new Color(0x5C5858FF);
        header = new Label(null, style);
        header.setFontScale(ScaleHelper.scaleFont(16));
        header.pack();

        header.setAlignment(Align.center);
        header.setWrap(true);
        // The header is 16 units narrower than the circle, so wrapped text keeps an 8-unit margin
        // on each side.
        header.setWidth(mainPart.getWidth() - ScaleHelper.scale(16));
        header.setPosition(mainPart.getWidth() / 2, mainPart.getHeight() - ScaleHelper.scale(90), Align.top);
        mainPart.addActor(header);

        TextureAtlas defaultSpriteAtlas =
                getAssetManager().get(
                        TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        createCoins(mainPart, defaultSpriteAtlas);
        createCrystals(mainPart, defaultSpriteAtlas);
    }

    @Override
    protected void updateView() {
        super.updateView();

        // For example, 0 crystals and 1500 coins give isCrystals false, the gold header and the
        // coin row, and any crystal amount above zero takes precedence over coins. A chest must be
        // set here, since getChest() is dereferenced.
        boolean isCrystals = getChest().getCrystals().compareTo(BigInteger.ZERO) > 0;

        header.setText(LocalizationManager.get(isCrystals ?
                "ALERT_CHEST_CRYSTAL" : "ALERT_CHEST_GOLD"));

        crystalTable.setVisible(isCrystals);
        coinsTable.setVisible(!crystalTable.isVisible());

        if (isCrystals) {
            // Crystals use space-separated digits while coins use letter formatting, so the two
            // rows format amounts differently.
            crystalLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(getChest().getCrystals()));

            // Both tables belong to the circle group, so coinsTable's parent gives the width for
            // centring either row at 75 scaled units.
            crystalTable.setPosition(coinsTable.getParent().getWidth() / 2,
                    ScaleHelper.scale(75), Align.bottom);
        } else {
            coinsLabel.setText(CurrencyHelper.getLetterFormattedAmount(getChest().getCoins()));

            coinsTable.setPosition(coinsTable.getParent().getWidth() / 2,
                    ScaleHelper.scale(75), Align.bottom);
        }
    }
}
