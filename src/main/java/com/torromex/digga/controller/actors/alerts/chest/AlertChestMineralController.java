/*
 * Fills the chest alert's circle with the caption, icon and amount of the first non-empty mineral
 * in the chest's minerals pack. The header, image and labels are created blank while the base
 * constructor calls createDataInCircle. updateView then sets their content and re-centres the ones
 * whose size depends on it. From top to bottom in scaled units, the caption's bottom sits at 149,
 * the 30-unit icon spans 102 to 132, the amount caption sits at 84 and the count at 68.
 */
package com.torromex.digga.controller.actors.alerts.chest;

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
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigDecimal;

public final class AlertChestMineralController extends AlertChestController {

    private Label captionLabel;
    private Image mineralImage;

    private Label countLabel;

    public AlertChestMineralController(AlertContainerController alertContainerController, AssetManager assetManager) {
        super(alertContainerController, assetManager);
    }

    private void createAmountLabels(Group mainPart) {
        Label.LabelStyle captionStyle = new Label.LabelStyle();
        captionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        captionStyle.fontColor = new Color(0xC5C5C5FF);

        Label amountLabel = new Label(LocalizationManager.get("ALERT_CHEST_MINERAL_AMOUNT"), captionStyle);
        amountLabel.setFontScale(ScaleHelper.scaleFont(10));
        amountLabel.pack();

        amountLabel.setPosition(mainPart.getWidth() / 2, ScaleHelper.scale(84), Align.bottom);
        mainPart.addActor(amountLabel);

        Label.LabelStyle countLabelStyle = new Label.LabelStyle();
        countLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        countLabelStyle.fontColor = new Color(0x646464FF);
        countLabel = new Label(null, countLabelStyle);
        countLabel.setFontScale(ScaleHelper.scaleFont(15));
        countLabel.pack();

        countLabel.setPosition(mainPart.getWidth() / 2, ScaleHelper.scale(68), Align.bottom);
        mainPart.addActor(countLabel);
    }

    private void createHeader(Group mainPart) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        style.fontColor = new Color(0x5C5858FF);
        captionLabel = new Label(null, style);
        captionLabel.setFontScale(ScaleHelper.scaleFont(16));
        captionLabel.pack();

        // Width and wrapping are fixed here, leaving 8 units on each side; height and position are
        // set in updateView once the caption is known.
        captionLabel.setWidth(mainPart.getWidth() - ScaleHelper.scale(16));
        captionLabel.setAlignment(Align.center);
        captionLabel.setWrap(true);

        mainPart.addActor(captionLabel);
    }

    private void createMineralImage(Group mainPart) {
        mineralImage = new Image();
        ScaleHelper.setSize(mineralImage, 30, 30);
        mineralImage.setPosition(mainPart.getWidth() / 2, ScaleHelper.scale(102), Align.bottom);

        mainPart.addActor(mineralImage);
    }

    @Override
    protected void createDataInCircle(Group mainPart) {
        createHeader(mainPart);
        createMineralImage(mainPart);
        createAmountLabels(mainPart);
    }

    @Override
    protected void updateView() {
        super.updateView();

        // Only the first mineral is shown, so a pack holding several shows just one. A set chest
        // with at least one non-empty mineral is expected.
        Mineral mineral = getChest().getMineralsPack().getNotEmptyMinerals().get(0);
        BigDecimal amount = getChest().getMineralsPack().getAmountOfMineral(mineral.getIdentifier());

        TextureAtlas defaultAtlas = getAssetManager().get(
                TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        // The identifier serves both for the pack lookup and as the atlas region index under the
        // mineral's icon name.
        mineralImage.setDrawable(new TextureRegionDrawable(
                defaultAtlas.findRegion(
                        mineral.getIconName(), mineral.getIdentifier())));
        captionLabel.setText(LocalizationManager.get(mineral.getCaption()));
        // The height is refitted and the label re-centred because the new caption changes it.
        captionLabel.setHeight(captionLabel.getPrefHeight());
        // Because the caption is bottom-aligned at 149, a caption that wraps onto more lines grows
        // upward, away from the icon below.
        captionLabel.setPosition(captionLabel.getParent().getWidth() / 2,
                ScaleHelper.scale(149), Align.bottom);

        countLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(amount));
        // Packing after setText resizes the label to the new number, which the Align.bottom
        // centring relies on.
        countLabel.pack();
        countLabel.setPosition(countLabel.getParent().getWidth() / 2,
                ScaleHelper.scale(68), Align.bottom);
    }
}
