/*
 * Shows one part's statistic row: a title and wrapped description on the left, a base-stat badge
 * at x=160 with an optional additional-stat badge to its right, and a green "changes" overlay that
 * fades in over the base badge. The constructor builds every actor once. setInfo stores the part
 * and statistic, hides the overlay and runs update, which fills the texts, grows the row height to
 * fit the description and then lays out the badges against that height. setChanges reuses the
 * base-stat text that update copied into the overlay, so it is meant to follow setInfo.
 */
package com.torromex.digga.controller.actors.alerts.digger;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.game.entities.digger.DiggerStatistic;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.localization.LocalizationManager;

class StatisticElement extends Group {

    /**
     * Unscaled sizes; each use passes them through ScaleHelper.scale. MIN_DATA_WIDTH is the
     * narrowest a badge or the overlay may be, and MIN_ELEMENT_HEIGHT is the floor for the row
     * height.
     */
    private final static float MIN_DATA_WIDTH = 75;
    private final static float MAX_DATA_WIDTH = 100;
    private final static float MIN_ELEMENT_HEIGHT = 46;

    private DiggerStatistic statistic;
    private Part part;

    private Label partLabel;
    private Label partDescription;

    private Group baseStatGroup;
    private Label baseStatLabel;

    private Group changedGroup;
    private Label changesBaseStatLabel;

    private Group changedStatGroup;
    private Label changesStatLabel;

    private Group additionalStatGroup;
    private Label additionalStatsTitleLabel;
    private Label additionalStatsLabel;

    private AssetManager assetManager;

    /**
     * The size is set before any child is built because every create method positions children
     * from getWidth or getHeight. Children draw in the order added: base badge, then overlay on
     * top of it, then additional badge, then the divider.
     */
    StatisticElement(AssetManager assetManager) {
        super();

        ScaleHelper.setSize(this, 320, MIN_ELEMENT_HEIGHT);

        this.assetManager = assetManager;

        createPartMainIfoLabels();
        createWithoutUpgradeElements();
        createChangedContainer();
        createWithUpgradesContainer();
        createDivider();
    }

    /**
     * The overlay is a 40-tall bar whose bottom 15 is a darker inner strip (changedStatGroup, left
     * at 0,0) holding the change text. The base value sits in the lighter area above the strip.
     */
    private void createChangedContainer() {
        changedGroup = new Group();
        addActor(changedGroup);

        Image addBg = new Image(TextureHelper.fromColor(0x51EC8DFF));
        addBg.setFillParent(true);
        changedGroup.addActor(addBg);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0x415369FF);
        changesBaseStatLabel = new Label(null, style);
        changesBaseStatLabel.setFontScale(ScaleHelper.scaleFont(15));
        changesBaseStatLabel.pack();
        changesBaseStatLabel.setAlignment(Align.center);
        changedGroup.addActor(changesBaseStatLabel);

        changedStatGroup = new Group();
        changedGroup.addActor(changedStatGroup);

        Image changedStatBg = new Image(TextureHelper.fromColor(0x31D674FF));
        changedStatBg.setFillParent(true);
        changedStatGroup.addActor(changedStatBg);

        Label.LabelStyle style2 = new Label.LabelStyle();
        style2.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style2.fontColor = new Color(Color.WHITE);
        changesStatLabel = new Label(null, style2);
        changesStatLabel.setFontScale(ScaleHelper.scaleFont(10));
        changesStatLabel.pack();
        changesStatLabel.setAlignment(Align.center);
        changedStatGroup.addActor(changesStatLabel);

        // Both labels are empty here, so the width normally falls to the 75 floor; setChanges
        // recomputes it once the texts exist.
        float w = Math.max(changesBaseStatLabel.getWidth() + ScaleHelper.scale(10), changesStatLabel.getWidth() + ScaleHelper.scale(10));
        w = Math.max(w, ScaleHelper.scale(75));

        changedGroup.setSize(w, ScaleHelper.scale(40));
        changedStatGroup.setSize(w, ScaleHelper.scale(15));
        // Align.left puts the group's left-middle point at (160, height/2), so the group is
        // vertically centred on the row as tall as it is now.
        changedGroup.setPosition(ScaleHelper.scale(160), getHeight() / 2f, Align.left);
    }

    /**
     * A 1-tall line from 15 in from the left edge to the right edge at y=0, so it stays on the
     * bottom edge when the row grows upward.
     */
    private void createDivider() {
        final Image offerDivider = new Image(TextureHelper.fromColor(0xEEE0C3FF));
        offerDivider.setSize(getWidth() - ScaleHelper.scale(15), ScaleHelper.scale(1));
        offerDivider.setPosition(getWidth(), 0f, Align.bottomRight);
        addActor(offerDivider);
    }

    /**
     * Title top-left at (20, height-10) and description top-left at (20, height-20), wrapping at
     * 139. Both are placed again in updateSize because the height changes.
     */
    private void createPartMainIfoLabels() {
        Label.LabelStyle partStyle = new Label.LabelStyle();
        partStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        partStyle.fontColor = Color.BLACK;
        partLabel = new Label(null, partStyle);
        partLabel.setFontScale(ScaleHelper.scaleFont(10));
        partLabel.pack();
        partLabel.setWidth(ScaleHelper.scale(150));
        partLabel.setPosition(ScaleHelper.scale(20), getHeight() - ScaleHelper.scale(10), Align.topLeft);
        partLabel.setAlignment(Align.left);
        addActor(partLabel);

        Label.LabelStyle partDescriptionStyle = new Label.LabelStyle();
        partDescriptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        partDescriptionStyle.fontColor = new Color(0xC5C5C5FF);
        partDescription = new Label(null, partDescriptionStyle);
        partDescription.setFontScale(ScaleHelper.scaleFont(10));
        partDescription.pack();
        partDescription.setPosition(ScaleHelper.scale(20), getHeight() - ScaleHelper.scale(20), Align.topLeft);
        partDescription.setWrap(true);
        partDescription.setWidth(ScaleHelper.scale(139));
        partDescription.setAlignment(Align.top | Align.left);
        addActor(partDescription);
    }

    /**
     * The ninepatch stretches only between its left and right insets and is scaled so its total
     * height is 25 scaled. The title text is localized once here, and the value text is set in
     * update.
     */
    private void createWithUpgradesContainer() {
        additionalStatGroup = new Group();
        addActor(additionalStatGroup);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        NinePatch upgradeNp = new NinePatch(atlas.findRegion("artifacts_power_bg"), 20, 20, 0, 0);
        float upgradeBgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(25), upgradeNp.getTotalHeight());
        upgradeNp.scale(upgradeBgScale, upgradeBgScale);
        Image upgradeBg = new Image(new NinePatchDrawable(upgradeNp));
        upgradeBg.setFillParent(true);
        additionalStatGroup.addActor(upgradeBg);

        Label.LabelStyle upgradeTitleStyle = new Label.LabelStyle();
        upgradeTitleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        additionalStatsTitleLabel = new Label(LocalizationManager.get("ADDITIONAL_POWER"), upgradeTitleStyle);
        additionalStatsTitleLabel.setFontScale(ScaleHelper.scaleFont(8));
        additionalStatsTitleLabel.pack();
        additionalStatGroup.addActor(additionalStatsTitleLabel);

        Label.LabelStyle upgradeStyle = new Label.LabelStyle();
        upgradeStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        additionalStatsLabel = new Label(null, upgradeStyle);
        additionalStatsLabel.setFontScale(ScaleHelper.scaleFont(10));
        additionalStatsLabel.pack();
        additionalStatGroup.addActor(additionalStatsLabel);
    }

    /**
     * The ninepatch is scaled so its total height maps to 25 scaled, matching the badge height set
     * in updatePositions.
     */
    private void createWithoutUpgradeElements() {
        baseStatGroup = new Group();

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        NinePatch bsNp = new NinePatch(atlas.findRegion("stats_bg"), 12, 12, 12, 12);
        float bsScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(25), bsNp.getTotalHeight());
        bsNp.scale(bsScale, bsScale);
        Image bsImage = new Image(bsNp);
        bsImage.setFillParent(true);
        baseStatGroup.addActor(bsImage);

        Label.LabelStyle baseStatStyle = new Label.LabelStyle();
        baseStatStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        baseStatStyle.fontColor = new Color(0xA6857AFF);
        baseStatLabel = new Label(null, baseStatStyle);
        baseStatLabel.setFontScale(ScaleHelper.scaleFont(15));
        baseStatLabel.pack();
        baseStatGroup.addActor(baseStatLabel);

        addActor(baseStatGroup);
    }

    /**
     * Both part and statistic are dereferenced, so setInfo must supply non-null values. The title
     * is the localized kind title and the localized upper-cased caption joined by one space.
     */
    private void update() {
        String partString = String.format("%s %s", LocalizationManager.get(Part.generateTitleFromKind(part.getPartKind())),
                LocalizationManager.get(part.getPartData().getCaption().toUpperCase()));
        partLabel.setText(partString);
        partDescription.setText(LocalizationManager.get(Part.generateDescriptionFromKind(part.getPartKind())));

        // The same base string goes into the overlay so the overlay repeats the base value above
        // the change. Each label is packed so its width reflects the new text for the width maths
        // in updatePositions and setChanges.
        final String statString = statistic.generateBaseStatString(part.getPartKind());
        baseStatLabel.setText(statString);
        baseStatLabel.pack();
        changesBaseStatLabel.setText(statString);
        changesBaseStatLabel.pack();

        final String additionalStatsString = statistic.generateAdditionalStatString(part.getPartKind());
        additionalStatsLabel.setText(additionalStatsString);
        additionalStatsLabel.pack();
        // A null additional string hides that badge.
        additionalStatGroup.setVisible(additionalStatsString != null);

        // updateSize runs first because updatePositions centres the badges on the new height.
        updateSize();
        updatePositions();
    }

    /**
     * One width serves both badges: the largest of base label+10, MIN_DATA_WIDTH, additional
     * value+10 and additional title+10. Example at scale 1: base 40, value 90, title 60 gives
     * max(50, 75)=75, then 100, then 70, so both badges are 100 wide. The additional labels count
     * even when that badge is hidden.
     */
    private void updatePositions() {
        float baseStatWidth = Math.max(baseStatLabel.getWidth() + ScaleHelper.scale(10), ScaleHelper.scale(MIN_DATA_WIDTH));
        baseStatWidth = Math.max(baseStatWidth, additionalStatsLabel.getWidth() + ScaleHelper.scale(10));
        baseStatWidth = Math.max(baseStatWidth, additionalStatsTitleLabel.getWidth() + ScaleHelper.scale(10));

        baseStatGroup.setSize(baseStatWidth, ScaleHelper.scale(25));
        baseStatGroup.setPosition(ScaleHelper.scale(160), getHeight() / 2f, Align.left);
        baseStatLabel.setPosition(baseStatGroup.getWidth() / 2f, baseStatGroup.getHeight() / 2f, Align.center);

        additionalStatGroup.setSize(baseStatWidth, ScaleHelper.scale(25));
        // The additional badge starts at the base badge's right edge, so the pair spans from 160
        // to 160 plus twice the shared width.
        additionalStatGroup.setPosition(baseStatGroup.getX(Align.right), getHeight() / 2f, Align.left);
        additionalStatsTitleLabel.setPosition(ScaleHelper.scale(8),
                additionalStatGroup.getHeight() - ScaleHelper.scale(2), Align.top | Align.left);
        // The value label takes unscaled offsets 8 and 2 from the helper, under the title, which
        // is pinned to the badge's top-left.
        ScaleHelper.setPosition(additionalStatsLabel, 8, 2);
    }

    /**
     * Wrapping and width are set again after pack so getPrefHeight reports the wrapped height at
     * 139 wide. Height is that plus 20, never below 46 scaled. Example: a wrapped height of 36
     * gives 56, which beats 46, so the row becomes 56 tall.
     */
    private void updateSize() {
        partDescription.pack();
        partDescription.setWrap(true);
        partDescription.setWidth(ScaleHelper.scale(139));

        float height = partDescription.getPrefHeight() + ScaleHelper.scale(20);
        height = Math.max(ScaleHelper.scale(MIN_ELEMENT_HEIGHT), height);
        setHeight(height);

        partLabel.setPosition(ScaleHelper.scale(20), getHeight() - ScaleHelper.scale(10), Align.topLeft);
        partDescription.setPosition(ScaleHelper.scale(20), getHeight() - ScaleHelper.scale(20), Align.topLeft);
    }

    public Part getPart() {
        return part;
    }

    /**
     * Each call restarts from alpha 0 and queues a 0.3s pow2 fade to full. The width is recomputed
     * from both labels with the MIN_DATA_WIDTH floor. The base label is centred in the area above
     * the strip: at scale 1, y = 15 + (40-15)/2 = 27.5. The group is re-placed at x=160 against
     * the current height.
     */
    public void setChanges(String changes) {
        changedGroup.getColor().a = 0f;
        changedGroup.setVisible(true);

        changesStatLabel.setText(changes);
        changesStatLabel.pack();

        float changedWidth = Math.max(changesBaseStatLabel.getWidth() + ScaleHelper.scale(10), changesStatLabel.getWidth() + ScaleHelper.scale(10));
        changedWidth = Math.max(changedWidth, ScaleHelper.scale(MIN_DATA_WIDTH));

        changedGroup.setWidth(changedWidth);
        changedStatGroup.setWidth(changedWidth);

        changesBaseStatLabel.setPosition(changedGroup.getWidth() / 2f,
                changedStatGroup.getHeight() + (changedGroup.getHeight() - changedStatGroup.getHeight()) / 2f,
                Align.center);

        changesStatLabel.setPosition(changedStatGroup.getWidth() / 2f, changedStatGroup.getHeight() / 2f, Align.center);
        changedGroup.setPosition(ScaleHelper.scale(160), getHeight() / 2f, Align.left);

        changedGroup.addAction(Actions.alpha(1f, 0.3f, Interpolation.pow2));
    }

    /**
     * Hiding the overlay stops a reused element from showing a change left over from an earlier
     * part.
     */
    public void setInfo(Part part, DiggerStatistic statistic) {
        this.part = part;
        this.statistic = statistic;

        changedGroup.setVisible(false);

        update();
    }
}
