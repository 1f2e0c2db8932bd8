/*
 * Builds a fixed-size card that shows one recipe in a parts shop list and fills it from the
 * recipe's part. The constructor lays out every child actor once: a two-layer background, a
 * minimum engine level block, a name header, a level badge and an energy badge. setRecipe stores
 * the recipe, and updateAllViews then sets texts, colors, sizes and visibility. Card size and
 * header color come from overridable methods called during construction, so subclass overrides run
 * before the subclass's own fields are initialized. The background colors read the recipe, so
 * nothing is updated before setRecipe, and the energy badge is placed from the level badge, so
 * level views must update first.
 */
package com.torromex.digga.controller.actors.shop.parts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.game.entities.parts.PartData;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.localization.LocalizationManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Class representing part item view in a parts shop list
 */
abstract class RecipeController extends Group {

    /**
     * Unscaled card size; ScaleHelper.setSize converts it in the constructor, and subclasses can
     * return other values from getContainerHeight and getContainerWidth.
     */
    private static final float BASE_CONTAINER_HEIGHT = 158f;
    private static final float BASE_CONTAINER_WIDTH = 320f;
    /**
     * Package-private; this class itself never reads or writes it.
     */
    PartsShopListController parent;
    /**
     * Null until setRecipe; every update method dereferences it, so it must be set before any
     * update runs.
     */
    private Recipe recipe;
    private Image backgroundFirstLayerImage;
    private Image backgroundSecondLayerImage;

    // Minimal engine views
    private Group minimalEngineDataGroup;
    /**
     * The current and required engine icons share one anchor point; the labels sit at different
     * offsets from it.
     */
    private Label currentEngineLevel;
    private Image currentEngineBackground;
    private Label requiredEngineLevel;
    private Image requiredEngineBackground;

    // Header views
    private Label nameLabel;

    // Level views
    private Label levelLabel;
    private Image levelBackground;

    // Energy consumption views
    private Image energyConsumptionBackground;
    private Label energyConsumptionLabel;

    /** C'tor
     * Creates a new recipe view
     * @param assetManager the asset manager
     */
    protected RecipeController(AssetManager assetManager) {
        super();
        // The size must be set first, because every create method computes child sizes and
        // positions from getWidth and getHeight.
        ScaleHelper.setSize(this, getContainerWidth(), getContainerHeight());

        createBackground();
        // The default sprite atlas must already be loaded, since AssetManager.get throws for an
        // asset that is not loaded.
        createCommonViews(assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class));
    }

    /** Creates dual-colored background for the view
     */
    private void createBackground() {
        // Both layers share one white texture, so the colors set in updateBackground act as plain
        // tints.
        Texture bgTexture = TextureHelper.fromColor(Color.WHITE);

        backgroundFirstLayerImage = new Image(bgTexture);
        // Inset 10 scaled units in total, 5 per side; at base size the layer is 310 by 148 inside
        // 320 by 158.
        backgroundFirstLayerImage.setSize(
                getWidth() - ScaleHelper.scale(10),
                getHeight() - ScaleHelper.scale(10)
        );
        backgroundFirstLayerImage.setPosition(
                getWidth() / 2,
                getHeight() / 2,
                Align.center
        );
        this.addActor(backgroundFirstLayerImage);

        backgroundSecondLayerImage = new Image(bgTexture);
        // Inset 20 in total, so the first layer shows as a 5-unit frame around this one; at base
        // size it is 300 by 138.
        backgroundSecondLayerImage.setSize(
                getWidth() - ScaleHelper.scale(20),
                getHeight() - ScaleHelper.scale(20)
        );
        backgroundSecondLayerImage.setPosition(
                getWidth() / 2,
                getHeight() / 2,
                Align.center
        );
        // Added after the first layer, so it draws on top and hides that layer's middle.
        this.addActor(backgroundSecondLayerImage);
    }

    /** Creates the views, that are common for every view
     */
    private void createCommonViews(TextureAtlas atlas) {
        // Call order is draw order: the engine block goes under everything added later.
        createMinimalEnginePart(atlas);
        createHeader();
        createLevelViews(atlas);
        createEnergyConsumptionViews();
    }

    private void createEnergyConsumptionViews() {
        // Height is fixed here; the width is set per recipe in updateEnergyConsumptionViews.
        energyConsumptionBackground = new Image(TextureHelper.fromColor(new Color(0xf7856cff)));
        ScaleHelper.setActorScaledHeight(energyConsumptionBackground, 25f);
        addActor(energyConsumptionBackground);

        Label.LabelStyle energyLabelStyle = new Label.LabelStyle();
        energyLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        // Text stays null until an update sets it; pack only gives an initial size.
        energyConsumptionLabel = new Label(null, energyLabelStyle);
        energyConsumptionLabel.setFontScale(ScaleHelper.scaleFont(10));
        energyConsumptionLabel.pack();

        energyConsumptionLabel.setAlignment(Align.center);
        addActor(energyConsumptionLabel);
    }

    /** Creates header views
     */
    private void createHeader() {
        Label.LabelStyle nameLabelStyle = new Label.LabelStyle();
        nameLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        nameLabelStyle.fontColor = getHeaderColor();
        nameLabel = new Label(null, nameLabelStyle);
        nameLabel.setFontScale(ScaleHelper.scaleFont(25));
        nameLabel.pack();
        // Starting at 19 and 70 units narrower, the header ends 51 units from the card's right
        // edge, just left of the 36-unit engine icons, which span from 49 to 13 units from that
        // edge.
        nameLabel.setSize(
                getWidth() - ScaleHelper.scale(70),
                ScaleHelper.scale(33)
        );
        nameLabel.setPosition(
                ScaleHelper.scale(19),
                getHeight() - ScaleHelper.scale(20),
                Align.topLeft
        );
        addActor(nameLabel);
    }

    /** Creates level views
     */
    private void createLevelViews(TextureAtlas atlas) {
        // Fixed 12-pixel borders keep the badge's corners undistorted when updateLevelViews
        // stretches it to fit the text.
        NinePatch ninePatch = new NinePatch(
                atlas.findRegion("stats_bg"),
                12,
                12,
                12,
                12
        );
        // One factor, derived from a 14-unit target and the patch's total height, is applied to
        // both axes so the corners keep their shape.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(14), ninePatch.getTotalHeight());
        ninePatch.scale(scale, scale);

        levelBackground = new Image(new NinePatchDrawable(ninePatch));
        // Height is fixed; the width follows the level text in updateLevelViews.
        ScaleHelper.setActorScaledHeight(levelBackground, 25f);
        addActor(levelBackground);

        Label.LabelStyle levelLabelStyle = new Label.LabelStyle();
        levelLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        levelLabelStyle.fontColor = new Color(0xa6857aff);
        levelLabel = new Label(null, levelLabelStyle);
        levelLabel.setFontScale(ScaleHelper.scaleFont(15));
        levelLabel.pack();
        addActor(levelLabel);
    }

    /** Creates views for minimal engine level info
     */
    private void createMinimalEnginePart(TextureAtlas atlas) {
        minimalEngineDataGroup = new Group();
        // Spans the same width as the inner background layer and sits 10 units below the card top,
        // filling the top strip of that layer.
        minimalEngineDataGroup.setSize(
                getWidth() - ScaleHelper.scale(20),
                ScaleHelper.scale(45)
        );
        minimalEngineDataGroup.setPosition(
                getWidth() / 2,
                getHeight() - ScaleHelper.scale(10),
                Align.top
        );
        addActor(minimalEngineDataGroup);

        Label.LabelStyle minimumLevelLabelStyle = new Label.LabelStyle();
        minimumLevelLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        Label minimumLevelLabel = new Label(LocalizationManager.get("PARTS_SHOP_MINIMUM_LEVEL"),
                minimumLevelLabelStyle);
        minimumLevelLabel.setFontScale(ScaleHelper.scaleFont(8));
        minimumLevelLabel.pack();
        // 45 units narrower than the group, and right aligned, so the text ends just before the
        // engine icons.
        minimumLevelLabel.setWidth(minimalEngineDataGroup.getWidth() - ScaleHelper.scale(45));
        minimumLevelLabel.setPosition(0,
                minimalEngineDataGroup.getHeight() - ScaleHelper.scale(1),
                Align.topLeft);
        minimumLevelLabel.setAlignment(Align.right);
        minimalEngineDataGroup.addActor(minimumLevelLabel);

        float iconOffset = ScaleHelper.scale(3);
        // Top-right corner 3 units in from the group's top-right corner; both icons hang from this
        // point.
        Vector2 iconPosition = new Vector2(
                minimalEngineDataGroup.getWidth() - iconOffset,
                minimalEngineDataGroup.getHeight() - iconOffset);

        currentEngineBackground = new Image(atlas.findRegion("engine_level"));
        ScaleHelper.setSize(currentEngineBackground, 36f, 36f);
        currentEngineBackground.setPosition(iconPosition.x, iconPosition.y, Align.topRight);
        minimalEngineDataGroup.addActor(currentEngineBackground);

        // Added after the current engine icon at the same spot, so it draws on top of it.
        requiredEngineBackground = new Image(atlas.findRegion("min_engine_level"));
        ScaleHelper.setSize(requiredEngineBackground, 36f, 36f);
        requiredEngineBackground.setPosition(iconPosition.x, iconPosition.y, Align.topRight);
        minimalEngineDataGroup.addActor(requiredEngineBackground);

        Label.LabelStyle currentEngineLabelStyle = new Label.LabelStyle();
        currentEngineLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        currentEngineLabelStyle.fontColor = new Color(0x7d868fff);
        currentEngineLevel = new Label(null, currentEngineLabelStyle);
        currentEngineLevel.setFontScale(ScaleHelper.scaleFont(10));
        currentEngineLevel.pack();
        ScaleHelper.setSize(currentEngineLevel, 20f, 20f);
        // Offset 15 units from the anchor, so this 20-unit label sits over the lower-left part of
        // the 36-unit icon area.
        currentEngineLevel.setPosition(
                iconPosition.x - ScaleHelper.scale(15f),
                iconPosition.y - ScaleHelper.scale(15f),
                Align.topRight);
        currentEngineLevel.setAlignment(Align.center);
        minimalEngineDataGroup.addActor(currentEngineLevel);

        Label.LabelStyle requiredEngineLabelStyle = new Label.LabelStyle();
        requiredEngineLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        requiredEngineLevel = new Label(null, requiredEngineLabelStyle);
        requiredEngineLevel.setFontScale(ScaleHelper.scaleFont(10));
        requiredEngineLevel.pack();
        ScaleHelper.setSize(requiredEngineLevel, 20f, 20f);
        // Offset 1 unit, so the part level sits in the upper-right part of the icon area.
        requiredEngineLevel.setPosition(
                iconPosition.x - ScaleHelper.scale(1f),
                iconPosition.y - ScaleHelper.scale(1f),
                Align.topRight);
        requiredEngineLevel.setAlignment(Align.center);
        minimalEngineDataGroup.addActor(requiredEngineLevel);
    }

    /** Update dual-colored background colors
     */
    private void updateBackground() {
        // Both tints depend on the recipe's part kind unless a subclass overrides the color
        // methods.
        backgroundFirstLayerImage.setColor(getBackgroundFirstLayerColor());
        backgroundSecondLayerImage.setColor(getBackgroundSecondLayerColor());
    }

    private void updateEnergyConsumptionViews() {
        // Zero or negative consumption hides both energy views.
        if (recipe.getPart().getEnergyPerSec() > 0) {
            energyConsumptionLabel.setVisible(true);
            energyConsumptionBackground.setVisible(true);

            // Locale.US forces a dot separator; ".#" keeps at most one fraction digit and no
            // forced integer digit, so 0.05 per second prints as "180" per hour and 0.0001 per
            // second, 0.36 per hour, prints as ".4".
            DecimalFormat df = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
            energyConsumptionLabel.setText(
                    String.format("%s %s",
                            df.format(recipe.getPart().getEnergyPerSec() * 3600),
                            LocalizationManager.get("JOULE_PER_HOUR"))
            );
            // Pack first so the label width matches the new text before the background is sized
            // from it.
            energyConsumptionLabel.pack();
            // Placed 12 units right of the level badge and centered on its height, which is why
            // updateLevelViews must run before this method.
            energyConsumptionLabel.setPosition(
                    levelBackground.getX(Align.right) + ScaleHelper.scale(12),
                    levelBackground.getY(Align.center),
                    Align.left
            );

            // 12 units wider than the text, giving 6 units of padding on each side.
            energyConsumptionBackground.setWidth(
                    energyConsumptionLabel.getWidth() + ScaleHelper.scale(12)
            );

            energyConsumptionBackground.setPosition(
                    energyConsumptionLabel.getX(Align.center),
                    energyConsumptionLabel.getY(Align.center),
                    Align.center
            );

            // The label is then stretched over the background; its center alignment keeps the text
            // in the middle.
            energyConsumptionLabel.setSize(energyConsumptionBackground.getWidth(), energyConsumptionBackground.getHeight());
            energyConsumptionLabel.setPosition(energyConsumptionBackground.getX(), energyConsumptionBackground.getY());

        } else {
            energyConsumptionLabel.setVisible(false);
            energyConsumptionBackground.setVisible(false);
        }
    }

    /** Update minimal engine views
     */
    private void updateEngineViews() {
        // Example: part level 5 with permitted level 3 shows the group with 5 and 3; part level 3
        // with permitted level 3, or part level 0, hides the whole group.
        PartData data = recipe.getPart().getPartData();
        IGameState state = CoreManager.getInstance().getGameManager().getState();

        // The group shows only when the part level is non-zero and above the digger's permitted
        // part level.
        minimalEngineDataGroup.setVisible(
                data.getLevel() != 0 && data.getLevel() > state.getDigger().getPermittedPartLevel()
        );
        // Set even when the group is hidden, so the text is current once it shows.
        requiredEngineLevel.setText(Long.toString(data.getLevel()));
        // requiredEngineLevel holds the part level. currentEngineLevel shows the permitted level
        // only when the part level exceeds it.
        if (data.getLevel() > state.getDigger().getPermittedPartLevel()) {
            currentEngineBackground.setVisible(true);
            currentEngineLevel.setVisible(true);
            currentEngineLevel.setText(Long.toString(state.getDigger().getPermittedPartLevel()));
        } else {
            currentEngineBackground.setVisible(false);
            currentEngineLevel.setVisible(false);
        }
    }

    /** Update the header with the part name
     */
    private void updateHeader() {
        // The part caption is a localization key, not display text.
        nameLabel.setText(LocalizationManager.get(recipe.getPart().getPartData().getCaption()));
    }

    /** Update the current level views
     */
    private void updateLevelViews() {
        // The text comes from the part's base stat title for the digger in the global game state.
        String level = getRecipe().getPart().getBaseStatTitle(
                CoreManager.getInstance().getGameManager()
                        .getState().getDigger());

        levelLabel.setText(level);
        levelLabel.pack();
        // Pack first so the label size fits the text; the label sits 29 units from the left and 56
        // below the top, under the header.
        levelLabel.setPosition(
                ScaleHelper.scale(29),
                getHeight() - ScaleHelper.scale(56),
                Align.topLeft
        );

        // 16 units wider than the text, 8 per side, and centered on the label.
        levelBackground.setWidth(levelLabel.getWidth() + ScaleHelper.scale(16));
        levelBackground.setPosition(
                levelLabel.getX(Align.center),
                levelLabel.getY(Align.center),
                Align.center
        );
    }

    /**
     * @return edge color of the dual background part
     */
    protected Color getBackgroundFirstLayerColor() {
        // Read on every update; the default looks the color up from the recipe's part kind.
        return DiggerHelper.getAccentColorForPart(getRecipe().getPartKind());
    }

    /**
     * @return middle color of the dual background part
     */
    protected Color getBackgroundSecondLayerColor() {
        return DiggerHelper.getSubColorForPart(getRecipe().getPartKind());
    }

    /**
     * @return container height
     */
    protected float getContainerHeight() {
        // Called from the constructor, so an override must not depend on subclass fields.
        return BASE_CONTAINER_HEIGHT;
    }

    /**
     * @return container width
     */
    protected float getContainerWidth() {
        return BASE_CONTAINER_WIDTH;
    }

    /**
     * @return color of the header label
     */
    protected Color getHeaderColor() {
        // Read once in createHeader during construction; later changes do not restyle an existing
        // card.
        return Color.WHITE;
    }

    /**
     * @return processed recipe
     */
    public Recipe getRecipe() {
        return recipe;
    }

    /**
     * @return tutorial highlightable actor
     */
    abstract Actor getTutorialActor();

    /** Sets a recipe to process
     * @param recipe the recipe
     */
    public void setRecipe(Recipe recipe) {
        // The recipe must be non-null; replacing it refreshes every view at once.
        this.recipe = recipe;
        updateAllViews();
    }

    /** Update all views using the recipe
     */
    protected void updateAllViews() {
        // updateLevelViews must stay before updateEnergyConsumptionViews, which positions itself
        // from the level badge.
        updateBackground();
        updateEngineViews();
        updateHeader();
        updateLevelViews();
        updateEnergyConsumptionViews();
    }
}
