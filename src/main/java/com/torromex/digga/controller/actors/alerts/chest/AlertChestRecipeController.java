/*
 * Builds and fills the recipe version of a chest alert: a chest image with a level badge and a
 * stats plate, plus a caption and a subtitle inside the circle group. createDataInCircle builds
 * the actors once, with empty labels kept in fields. updateView runs the superclass update, then
 * looks up the chest's recipe and writes its caption, kind-based subtitle, level and base stat
 * text. Each label is then re-sized and re-placed, because new text changes its preferred size.
 * updateView needs createDataInCircle to have run first; otherwise the label fields are still
 * null.
 */
package com.torromex.digga.controller.actors.alerts.chest;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.game.entities.recipe.RecipeFactory;
import com.torromex.digga.model.localization.LocalizationManager;

public final class AlertChestRecipeController extends AlertChestController {

    /**
     * These actors are built once during initialization and are given new text and positions on
     * every updateView.
     */
    private Label levelLabel;
    private Label statsLabel;
    private Table statsTable;
    private Label captionLabel;
    private Label recipeSubtitleLabel;

    public AlertChestRecipeController(AlertContainerController parent, AssetManager assetManager) {
        super(parent, assetManager);
    }


    //--------------------------------------------------------------------------------------------------------------
    // region	Initialization ...

    private void createLevelGroup(TextureAtlas spritePack, Group chestGroup){
        // The 36-unit badge is anchored by its top-right corner, 18 units in from the chest's
        // right edge and 14 units down from its top, so it sits inside the chest's upper-right
        // area.
        Group levelGroup = new Group();
        ScaleHelper.setSize(levelGroup, 36, 36);
        levelGroup.setPosition(
                chestGroup.getWidth() - ScaleHelper.scale(18),
                chestGroup.getHeight() - ScaleHelper.scale(14),
                Align.topRight);

        Image bg = new Image(spritePack.findRegion("min_engine_level"));
        bg.setFillParent(true);
        levelGroup.addActor(bg);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        // The label starts with no text; its text is set and it is centred inside the badge only
        // in updateView.
        levelLabel = new Label(null, style);
        levelLabel.setFontScale(ScaleHelper.scaleFont(10));
        levelLabel.pack();
        levelGroup.addActor(levelLabel);

        chestGroup.addActor(levelGroup);
    }

    private void createRecipeActors(Group circleActor) {
        Group chestGroup = new Group();
        ScaleHelper.setSize(chestGroup, 210, 210);
        // The chest group's top centre is pinned to the middle of the circle's top edge, so the
        // 210-unit chest hangs down from there.
        chestGroup.setPosition(circleActor.getWidth() / 2, circleActor.getHeight(), Align.top);

        TextureAtlas alertSpritePack = getAssetManager().get(TextureHelper.getAlertSpritePackPath(), TextureAtlas.class);
        TextureAtlas spritePack = getAssetManager().get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        Image chest = new Image(alertSpritePack.findRegion("chest_recipe"));
        chest.setFillParent(true);
        chestGroup.addActor(chest);

        createLevelGroup(spritePack, chestGroup);
        createStatsGroup(spritePack, chestGroup);
        createTitles(circleActor);

        // The chest group is added after createTitles has added the caption labels, so the chest
        // is drawn on top of them where they overlap.
        circleActor.addActor(chestGroup);
    }

    private void createStatsGroup(TextureAtlas spritePack, Group chestGroup) {
        statsTable = new Table();

        // Nine-patch with 12-pixel fixed borders on every side, so only the middle stretches when
        // the table grows to fit the stat text.
        NinePatch statsBg = new NinePatch(spritePack.findRegion("stats_bg"), 12, 12, 12, 12);
        // The scale makes the patch's total height equal 25 scaled units. It is applied to both
        // axes so the corners keep their proportions.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(25), statsBg.getTotalHeight());
        statsBg.scale(scale, scale);

        statsTable.setBackground(new NinePatchDrawable(statsBg));
        statsTable.center();

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0xa6857aff);

        statsLabel = new Label(null, style);
        statsLabel.setFontScale(ScaleHelper.scaleFont(15));
        statsLabel.pack();
        statsTable.add(statsLabel);

        chestGroup.addActor(statsTable);
    }

    private void createTitles(Group circleActor) {

        Label.LabelStyle subTitleStyle = new Label.LabelStyle();
        subTitleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        subTitleStyle.fontColor = new Color(0xcbc4c1ff);

        recipeSubtitleLabel = new Label(null, subTitleStyle);
        recipeSubtitleLabel.setFontScale(ScaleHelper.scaleFont(13));
        recipeSubtitleLabel.pack();
        // Wrapping is turned on after pack, so the width set next decides the line breaks. The
        // height is recomputed from getPrefHeight in updateView.
        recipeSubtitleLabel.setWrap(true);
        recipeSubtitleLabel.setWidth(circleActor.getWidth() - ScaleHelper.scale(16));
        recipeSubtitleLabel.setAlignment(Align.center);
        circleActor.addActor(recipeSubtitleLabel);

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        captionLabel = new Label(null, titleStyle);
        captionLabel.setFontScale(ScaleHelper.scaleFont(25));
        captionLabel.pack();
        captionLabel.setEllipsis(true);
        captionLabel.setAlignment(Align.center);
        captionLabel.setWidth(circleActor.getWidth() - ScaleHelper.scale(16));
        circleActor.addActor(captionLabel);
    }

    @Override
    protected void createDataInCircle(Group whiteCircleActor) {
        createRecipeActors(whiteCircleActor);
    }

    // endregion ...Initialization


    //--------------------------------------------------------------------------------------------------------------
    // region	Data ...

    @Override
    protected float getMainPartHeight() {
        return 249.0f;
    }

    @Override
    protected float getMainPartWidth() {
        return 285.0f;
    }

    @Override
    public float getMainPartYPosition() {
        return 196.0f;
    }

    @Override
    protected boolean isNeedWhiteCircle() {
        return false;
    }

    // endregion ...Data


    //--------------------------------------------------------------------------------------------------------------
    // region	Behavior ...

    @Override
    protected void updateView() {
        super.updateView();

        // The recipe is regenerated through the factory from the identifier stored on the chest on
        // every update, so the labels always follow the current chest data.
        Recipe recipe = RecipeFactory.getInstance().generateById(getChest().getRecipeData().getIdentifier());

        captionLabel.setText(LocalizationManager.get(recipe.getPart().getPartData().getCaption()));
        // Only the height follows the new text; the width stays the circle's, so a longer caption
        // ends in an ellipsis and the text is centred within that width.
        captionLabel.setHeight(captionLabel.getPrefHeight());
        // The caption is centred horizontally on its parent, with its vertical centre 5 scaled
        // units above the parent's bottom. This puts it below the subtitle at 28 units and the
        // stats plate at 43.
        captionLabel.setPosition(captionLabel.getParent().getWidth() / 2, ScaleHelper.scale(5), Align.center);

        // The localization key is built from the part kind's number; a kind value of 3 gives the
        // key "CHEST_RECIPE_3".
        String recipeSubtitle = String.format("CHEST_RECIPE_%d", recipe.getPartKind().getValue());
        recipeSubtitleLabel.setText(LocalizationManager.get(recipeSubtitle));
        recipeSubtitleLabel.setHeight(recipeSubtitleLabel.getPrefHeight());
        recipeSubtitleLabel.setPosition(recipeSubtitleLabel.getParent().getWidth() / 2, ScaleHelper.scale(28), Align.bottom);

        levelLabel.setText(Long.toString(recipe.getPart().getPartData().getLevel()));
        // Packing after setting the text sizes the label to its new digits, so the centre
        // alignment that follows uses the real width.
        levelLabel.pack();
        ScaleHelper.setPosition(levelLabel, 25, 25, Align.center);

        // The stat text is computed against the digger in the current game state, so it reflects
        // that digger at the moment of the update.
        statsLabel.setText(recipe.getPart().getBaseStatTitle(CoreManager.getInstance().getGameManager().getState().getDigger()));
        // Packing resizes the table and its nine-patch background to the new label before it is
        // centred, with its bottom 43 units up.
        statsTable.pack();
        statsTable.setPosition(statsTable.getParent().getWidth() / 2, ScaleHelper.scale(43), Align.bottom);
    }

    // endregion ...Behavior
}
