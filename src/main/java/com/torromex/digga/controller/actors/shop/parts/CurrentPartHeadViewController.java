/*
 * Builds and refreshes the header of the parts shop, which shows the digger's installed part for
 * one part kind. The header holds a tinted backdrop, a localized description, the part caption
 * inside a bordered slot, a base-stat pill, an optional additional-stat pill, an
 * energy-consumption pill shown only for engines, and an "installed" tag. The constructor creates
 * every actor once from the default atlas. After that, setPartKind looks up the digger's part and
 * calls updateViews, which fills the texts and lays the pills out left to right. Each pill is
 * placed relative to the one before it, so the update steps must run in that order.
 */
package com.torromex.digga.controller.actors.shop.parts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

import java.util.Locale;

class CurrentPartHeadViewController extends Group {
    private Image background;
    private Label descriptionLabel;

    private Label slotTitleLabel;

    private Label additionalStatTitleLabel;
    private Label additionalStatStateLabel;
    private Image additionalStatBackground;

    private Image baseStatBackground;
    private Label baseStatLabel;

    private Image energyConsumptionBackground;
    private Label energyConsumptionLabel;

    /**
     * partKind selects the slot and part is the digger's part for it, both set in setPartKind.
     * digger is captured once in the constructor and read by every update method.
     */
    private PartKind partKind;
    private Part part;
    private Digger digger;

    CurrentPartHeadViewController(AssetManager assetManager) {
        // The size must be set before the create methods run, because createBackground and
        // createDescriptionLabel size and place actors from getWidth and getHeight.
        ScaleHelper.setSize(this, 320, 156);

        digger = CoreManager.getInstance().getGameManager().getState().getDigger();

        TextureAtlas defaultAtlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        // Scene2d draws children in the order they are added, so the full-size background added
        // here stays beneath every later actor.
        createBackground();
        createDescriptionLabel();
        createSlot(defaultAtlas);
    }

    private void createAdditionalStatViews(TextureAtlas defaultAtlas) {
        NinePatch background = new NinePatch(defaultAtlas.findRegion("artifacts_power_bg"), 20, 20, 0, 0);
        // The factor comes from TextureHelper.calculateNinepatchScale for a target of scale(25)
        // against the patch's total height, and it is applied to both axes so the corners stay in
        // proportion to the 25-unit pill height.
        float bgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(25), background.getTotalHeight());
        background.scale(bgScale, bgScale);

        additionalStatBackground = new Image(new NinePatchDrawable(background));
        additionalStatBackground.setHeight(ScaleHelper.scale(25));
        addActor(additionalStatBackground);

        Label.LabelStyle captionStyle = new Label.LabelStyle();
        captionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        additionalStatTitleLabel = new Label(LocalizationManager.get("TABBAR_POWERUPS"), captionStyle);
        additionalStatTitleLabel.setFontScale(ScaleHelper.scaleFont(8));
        additionalStatTitleLabel.pack();
        addActor(additionalStatTitleLabel);

        Label.LabelStyle digitsStyle = new Label.LabelStyle();
        digitsStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        // The value label starts with no text; updateAdditionalStatViews fills it and also
        // positions all three additional-stat actors.
        additionalStatStateLabel = new Label(null, digitsStyle);
        additionalStatStateLabel.setFontScale(ScaleHelper.scaleFont(10));
        additionalStatStateLabel.pack();
        addActor(additionalStatStateLabel);
    }

    private void createBackground() {
        // A white texture, so that setColor in updateViews can tint it to the accent color of the
        // current part kind.
        background = new Image(TextureHelper.fromColor(Color.WHITE));
        background.setSize(getWidth(), getHeight());
        addActor(background);
    }

    private void createBaseStateViews(TextureAtlas defaultAtlas) {
        NinePatch background = new NinePatch(defaultAtlas.findRegion("stats_bg"), 12, 12, 12, 12);
        float bgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(25), background.getTotalHeight());
        background.scale(bgScale, bgScale);

        NinePatchDrawable backgroundDrawable = new NinePatchDrawable(background);

        baseStatBackground = new Image(backgroundDrawable);
        baseStatBackground.setHeight(ScaleHelper.scale(25));
        addActor(baseStatBackground);

        Label.LabelStyle baseStatStyle = new Label.LabelStyle();
        baseStatStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        baseStatStyle.fontColor = new Color(0xA6857AFF);

        baseStatLabel = new Label(null, baseStatStyle);
        baseStatLabel.setFontScale(ScaleHelper.scaleFont(15));
        baseStatLabel.pack();
        addActor(baseStatLabel);
    }

    private void createDescriptionLabel() {
        Label.LabelStyle descriptionStyle = new Label.LabelStyle();
        descriptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        descriptionLabel = new Label(null, descriptionStyle);
        descriptionLabel.setFontScale(ScaleHelper.scaleFont(13));
        descriptionLabel.pack();
        // The explicit 310x59 box replaces the packed size, so centered alignment works inside a
        // fixed area whose top-center sits scale(5) below the header's top edge.
        ScaleHelper.setSize(descriptionLabel, 310, 59);
        descriptionLabel.setPosition(getWidth() / 2, getHeight() - ScaleHelper.scale(5), Align.top);
        descriptionLabel.setAlignment(Align.center);
        addActor(descriptionLabel);
    }

    private void createEnergyConsumptionViews() {
        energyConsumptionBackground = new Image(TextureHelper.fromColor(new Color(0xF9876BFF)));
        ScaleHelper.setActorScaledHeight(energyConsumptionBackground, 25);
        addActor(energyConsumptionBackground);

        Label.LabelStyle baseStatStyle = new Label.LabelStyle();
        baseStatStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        energyConsumptionLabel = new Label(null, baseStatStyle);
        energyConsumptionLabel.setFontScale(ScaleHelper.scaleFont(10));
        energyConsumptionLabel.pack();
        energyConsumptionLabel.setAlignment(Align.center);
        addActor(energyConsumptionLabel);

        // During construction partKind is still null, so this call takes the hidden branch and
        // both energy actors stay invisible until a part kind is set.
        updateEnergyConsumptionViews();
    }

    private void createInstalledContainer() {
        Image background = new Image(TextureHelper.fromColor(new Color(0x1A)));
        addActor(background);

        Label.LabelStyle installLabelStyle = new Label.LabelStyle();
        installLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        Label installLabel = new Label(LocalizationManager.get("PARTS_SHOP_INSTALLED"), installLabelStyle);
        installLabel.setFontScale(ScaleHelper.scaleFont(10));
        installLabel.pack();
        installLabel.setAlignment(Align.center);
        installLabel.pack();
        addActor(installLabel);

        // The box is the label width plus scale(12) wide and scale(25) tall, anchored by its
        // bottom-right corner. For example, at scale 1 a 60-wide label gives a 72x25 box whose
        // right edge is at x=310 and bottom at y=20.
        background.setSize(installLabel.getWidth() + ScaleHelper.scale(12), ScaleHelper.scale(25));
        background.setPosition(getWidth() - ScaleHelper.scale(10.0F), ScaleHelper.scale(20), Align.bottomRight);

        // The label is stretched over the box so its centered alignment centers the text. Neither
        // actor is kept in a field, so updateViews never changes the tag.
        installLabel.setSize(background.getWidth(), background.getHeight());
        installLabel.setPosition(background.getX(), background.getY());
    }

    private void createSlot(TextureAtlas defaultAtlas) {
        // The slot border goes first so it draws beneath the title and pills. The base-stat views
        // must exist before the additional and energy views, because those update methods read
        // baseStatBackground.
        createSlotBackground(defaultAtlas);
        createSlotTitleLabel();
        createBaseStateViews(defaultAtlas);
        createAdditionalStatViews(defaultAtlas);
        createEnergyConsumptionViews();
        createInstalledContainer();
    }

    private void createSlotBackground(TextureAtlas defaultAtlas) {
        NinePatch background = new NinePatch(defaultAtlas.findRegion("head_slot_border"), 18, 18, 18, 18);
        float bgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(20), background.getTotalHeight());
        background.scale(bgScale, bgScale);

        Image slotBackground = new Image(new NinePatchDrawable(background));
        ScaleHelper.setSize(slotBackground, 310, 83);
        // The border's bottom center sits scale(5) above the header's bottom, below the caption
        // and the pill row.
        slotBackground.setPosition(getWidth() / 2, ScaleHelper.scale(5), Align.bottom);
        addActor(slotBackground);
    }

    private void createSlotTitleLabel() {
        Label.LabelStyle slotNameStyle = new Label.LabelStyle();
        slotNameStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        slotTitleLabel = new Label(null, slotNameStyle);
        slotTitleLabel.setFontScale(ScaleHelper.scaleFont(25));
        slotTitleLabel.pack();
        ScaleHelper.setSize(slotTitleLabel, 280, 33);
        // The caption box is 280x33 scaled, bottom-centered at scale(50), which places it inside
        // the slot border above the pills.
        slotTitleLabel.setPosition(getWidth() / 2, ScaleHelper.scale(50), Align.bottom);
        addActor(slotTitleLabel);
    }

    private void updateAdditionalStatViews() {
        // A null title means the part has no additional stat. All three actors are then hidden,
        // but they are still packed and positioned.
        String statTitle = part.getAdditionalStatTitle(digger);
        additionalStatStateLabel.setText(statTitle);

        additionalStatBackground.setVisible(statTitle != null);
        additionalStatTitleLabel.setVisible(statTitle != null);
        additionalStatStateLabel.setVisible(statTitle != null);

        additionalStatTitleLabel.pack();
        additionalStatStateLabel.pack();

        // The caption starts scale(8) right of the base pill's right edge, with the value line
        // below it. The background starts exactly at that edge and bottom, so updateBaseStateViews
        // must have run first.
        additionalStatTitleLabel.setPosition(baseStatBackground.getX(Align.right) + ScaleHelper.scale(8), ScaleHelper.scale(33));
        additionalStatStateLabel.setPosition(additionalStatTitleLabel.getX(), ScaleHelper.scale(21));

        // The width is the wider of the two labels plus scale(18). For example, widths of 40 and
        // 30 at scale 1 give 58.
        additionalStatBackground.setWidth(Math.max(additionalStatTitleLabel.getWidth(), additionalStatStateLabel.getWidth()) + ScaleHelper.scale(18));
        additionalStatBackground.setPosition(baseStatBackground.getX(Align.right), baseStatBackground.getY());
    }

    private void updateBaseStateViews() {
        baseStatLabel.setText(part.getBaseStatTitle(digger));
        baseStatLabel.pack();

        // The label goes at scaled (28,23). The pill is then centered on the label and is
        // scale(16) wider, so a 40-wide label at scale 1 gets a 56-wide pill reaching 8 past each
        // side.
        ScaleHelper.setPosition(baseStatLabel, 28, 23);
        baseStatBackground.setWidth(baseStatLabel.getWidth() + ScaleHelper.scale(16));
        baseStatBackground.setPosition(baseStatLabel.getX(Align.center), baseStatLabel.getY(Align.center), Align.center);
    }

    private void updateEnergyConsumptionViews() {
        String consumptionString = digger.getEnergyConsumptionPerHourString();

        // The pill shows only for the Engine kind with a non-null consumption string. It reads
        // additionalStatBackground's visibility and width, so it must run after
        // updateAdditionalStatViews.
        boolean shouldBeVisible = partKind == PartKind.Engine && consumptionString != null;
        if (shouldBeVisible) {
            energyConsumptionBackground.setVisible(true);
            energyConsumptionLabel.setVisible(true);

            energyConsumptionLabel.setText(consumptionString);
            energyConsumptionLabel.pack();

            // For example, at scale 1 with the base pill's right edge at 100 and a visible 58-wide
            // additional pill, the label's left edge lands at 170.
            energyConsumptionLabel.setPosition(
                    baseStatBackground.getX(Align.right) + (additionalStatBackground.isVisible() ? additionalStatBackground.getWidth() : 0) + ScaleHelper.scale(12),
                    ScaleHelper.scale(22));

            energyConsumptionBackground.setWidth(energyConsumptionLabel.getWidth() + ScaleHelper.scale(12));
            // The label's provisional center fixes the background's horizontal center, and its
            // bottom matches the base pill. The label is then stretched over the background so its
            // centered text sits inside it.
            energyConsumptionBackground.setPosition(energyConsumptionLabel.getX(Align.center), baseStatBackground.getY(), Align.bottom);

            energyConsumptionLabel.setSize(energyConsumptionBackground.getWidth(), energyConsumptionBackground.getHeight());
            energyConsumptionLabel.setPosition(energyConsumptionBackground.getX(), energyConsumptionBackground.getY());
        } else {
            energyConsumptionBackground.setVisible(false);
            energyConsumptionLabel.setVisible(false);
        }
    }

    void setPartKind(PartKind partKind) {
        this.partKind = partKind;
        // part is null when the digger has no part of this kind. updateViews then does nothing,
        // and the header keeps the previous kind's texts and colors.
        part = digger.getPartByKind(this.partKind);
        updateViews();
    }

    void updateViews() {
        if (part != null) {
            background.setColor(DiggerHelper.getAccentColorForPart(partKind));

            // The key is partKind.toString() upper-cased with Locale.ROOT so the casing does not
            // depend on the device locale. A kind whose toString is Engine gives
            // PARTENGINE_PARTS_DESC.
            descriptionLabel.setText(LocalizationManager.get(String.format("PART%s_PARTS_DESC", partKind.toString().toUpperCase(Locale.ROOT))));
            slotTitleLabel.setText(LocalizationManager.get(part.getPartData().getCaption()));

            // The order is required, because each step places its pill from the positions set by
            // the step before it.
            updateBaseStateViews();
            updateAdditionalStatViews();
            updateEnergyConsumptionViews();
        }
    }
}
