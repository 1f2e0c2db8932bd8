/*
 * A fixed-size scene2d row for one licensed mineral in the warehouse list. It shows the mineral's
 * icon, name, a fill bar with recipe marks, up to ten recipe columns, the stock count, the sell
 * price and a sell button. The owner calls setMineral, which looks up the license and refreshes
 * every view, and update, which rebuilds the recipe list before the amount views. Taps anywhere on
 * the row open the recipe action sheet through parent, while the sell button asks parent to sell
 * the mineral. The constructor builds all child actors once, and updates only change their text,
 * color, position and visibility.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.warehouse;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.game.entities.minerals.MineralLicense;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class LicensedMineralElement extends Group {
    /**
     * Sizes both view arrays below; recipes past this count are kept in targetRecipes but get no
     * column or mark.
     */
    private static final int MAX_SHOWED_RECIPES_COUNT = 10;

    /**
     * Tint applied while the sell button is held; touchUp restores white.
     */
    private static final Color SELL_BUTTON_COLOR_PRESS = new Color(0xDDDDDDFF);

    private AssetManager assetManager;

    private Image mineralImage;
    private Label mineralLabel;
    private MineralProgressFillController progressFill;
    private Image[] recipeColumns = new Image[MAX_SHOWED_RECIPES_COUNT];
    private Image[] recipeAmountMarks = new Image[MAX_SHOWED_RECIPES_COUNT];
    private Label amountLabel;
    private Label priceLabel;
    private TextButton sellButton;

    private MineralLicense license;
    private Mineral mineral;
    /**
     * Rebuilt in place by updateTargetRecipes, and this same list instance is passed to the action
     * sheet when the row is tapped.
     */
    List<Recipe> targetRecipes = new ArrayList<>();

    private Digger digger;

    /**
     * Must be set before the row can be tapped: the row's click handler calls it without a null
     * check, unlike the sell button's handler.
     */
    public MineralListController parent;

    LicensedMineralElement(AssetManager assetManager) {
        this.assetManager = assetManager;

        ScaleHelper.setSize(this, 320, 100);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        // Added first so it sits behind every later child; scene2d hit-tests children from last to
        // first, so the sell button gets its own touches and the rest of the row falls through to
        // this area.
        Widget clickableArea = new Widget();
        clickableArea.setFillParent(true);
        clickableArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                AudioHelper.playSound(SoundType.tap);

                parent.showRecipesForMineralActionSheet(getMineral(), targetRecipes);
            }
        });
        addActor(clickableArea);

        // The halves are built after the group is sized, because every position is measured from
        // getWidth and getHeight.
        createTopHalf(atlas);
        createBottomHalf(atlas);

        // Read after the views are built; updateAmountViews depends on it, so no update may run
        // before the constructor finishes.
        digger = CoreManager.getInstance().getGameManager().getState().getDigger();
    }

    private void createAmountLabels() {
        Label.LabelStyle regularStyle = new Label.LabelStyle();
        regularStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        regularStyle.fontColor = new Color(0xC5C5C5FF);

        Label inStockLabel = new Label(null, regularStyle);
        inStockLabel.setFontScale(ScaleHelper.scaleFont(10));
        inStockLabel.setText(LocalizationManager.get("WAREHOUSE_MINERAL_COUNT"));
        inStockLabel.pack();
        // The top-left anchor keeps the caption a fixed scaled distance from the top edge,
        // whatever height the label takes after pack.
        inStockLabel.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(55), Align.topLeft);
        addActor(inStockLabel);

        Label.LabelStyle digitsStyle = new Label.LabelStyle();
        digitsStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        digitsStyle.fontColor = new Color(0x646464FF);

        amountLabel = new Label(null, digitsStyle);
        amountLabel.setFontScale(ScaleHelper.scaleFont(15));
        amountLabel.pack();
        amountLabel.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(66), Align.topLeft);
        addActor(amountLabel);
    }

    private void createBottomHalf(TextureAtlas atlas) {
        createAmountLabels();
        // The sell button is created before the price views, which are offset from the left edge
        // of sellButton.getWidth().
        createSellButton(atlas);
        createPriceViews(atlas);
        createSeparator();
    }

    private void createDotedButton(TextureAtlas atlas) {
        // Purely visual; it has no listener, so taps on it reach the clickable area behind.
        Image dotedButton = new Image(atlas.findRegion("three_points"));
        ScaleHelper.setSize(dotedButton, 22, 6);
        dotedButton.setPosition(getWidth() - ScaleHelper.scale(11), getHeight() - ScaleHelper.scale(24), Align.topRight);
        addActor(dotedButton);
    }

    private void createMineralImage() {
        // Placeholder color fill, replaced by the mineral's atlas region in updateAll or cleared
        // when the mineral is null.
        mineralImage = new Image(TextureHelper.fromColor(new Color(0x1166EEFF)));
        ScaleHelper.setSize(mineralImage, 30, 30);
        mineralImage.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(15), Align.topLeft);
        addActor(mineralImage);
    }

    private void createMineralLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        style.fontColor = new Color(0x5C5858FF);

        mineralLabel = new Label(null, style);
        mineralLabel.setFontScale(ScaleHelper.scaleFont(16));
        mineralLabel.pack();
        // Fixed width combined with setEllipsis truncates long localized names instead of
        // overlapping the recipe columns to the right.
        ScaleHelper.setSize(mineralLabel, 165, 21);
        mineralLabel.setPosition(ScaleHelper.scale(50), getHeight() - ScaleHelper.scale(16), Align.topLeft);
        mineralLabel.setAlignment(Align.left);
        mineralLabel.setEllipsis(true);
        addActor(mineralLabel);
    }

    private void createPriceViews(TextureAtlas atlas) {
        Label.LabelStyle regularStyle = new Label.LabelStyle();
        regularStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        regularStyle.fontColor = new Color(0xC5C5C5FF);

        Label priceLabelCaption = new Label(null, regularStyle);
        priceLabelCaption.setFontScale(ScaleHelper.scaleFont(10));
        priceLabelCaption.setText(LocalizationManager.get("WAREHOUSE_MINERAL_PRICE"));
        priceLabelCaption.setAlignment(Align.right);
        priceLabelCaption.pack();
        priceLabelCaption.setPosition(getWidth() - ScaleHelper.scale(18) - sellButton.getWidth(), getHeight() - ScaleHelper.scale(55), Align.topRight);
        addActor(priceLabelCaption);

        Image coinIcon = new Image(atlas.findRegion("icon_coin_small"));
        ScaleHelper.setSize(coinIcon, 19, 19);
        coinIcon.setPosition(getWidth() - ScaleHelper.scale(18) - sellButton.getWidth(), getHeight() - ScaleHelper.scale(65), Align.topRight);
        addActor(coinIcon);

        Label.LabelStyle digitsStyle = new Label.LabelStyle();
        digitsStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        digitsStyle.fontColor = new Color(0xA6857AFF);

        priceLabel = new Label(null, digitsStyle);
        priceLabel.setFontScale(ScaleHelper.scaleFont(15));
        priceLabel.pack();
        // Placed 21 scaled units further left than the coin icon so the right-aligned number ends
        // beside the icon.
        priceLabel.setPosition(getWidth() - ScaleHelper.scale(39) - sellButton.getWidth(), getHeight() - ScaleHelper.scale(66), Align.topRight);
        priceLabel.setAlignment(Align.right);
        addActor(priceLabel);
    }

    private void createProgressFill() {
        progressFill = new MineralProgressFillController();
        // The width here is the basis for the mark positions computed in updateTargetRecipeMark.
        ScaleHelper.setSize(progressFill, 260, 5);
        progressFill.setPosition(ScaleHelper.scale(50), getHeight() - ScaleHelper.scale(41), Align.topLeft);
        addActor(progressFill);
    }

    private void createRecipeDataViews() {
        // One white texture is shared by every column and mark, and setColor tints each one per
        // recipe.
        Texture whiteTexture = TextureHelper.fromColor(Color.WHITE);

        for (int i = 0; i < MAX_SHOWED_RECIPES_COUNT; i++) {
            Image recipeView = new Image(whiteTexture);
            ScaleHelper.setSize(recipeView, 5, 15);
            // Columns grow leftward in 6-unit steps for 5-unit-wide bars, leaving a 1-unit gap:
            // index 0 ends 38 scaled units from the right edge and index 9 ends 38 + 54 = 92 units
            // from it.
            recipeView.setPosition(getWidth() - ScaleHelper.scale(38) - ScaleHelper.scale(i * 6), getHeight() - ScaleHelper.scale(19), Align.topRight);
            addActor(recipeView);
            recipeColumns[i] = recipeView;

            Image recipeAmountMark = new Image(whiteTexture);
            ScaleHelper.setSize(recipeAmountMark, 1, 9);
            // Marks are children of the fill bar, so their x is relative to the bar and setX(width
            // × fraction) lands on the matching point of the fill.
            progressFill.addActor(recipeAmountMark);
            recipeAmountMark.setPosition(0, progressFill.getHeight() / 2.0f, Align.left);
            recipeAmountMarks[i] = recipeAmountMark;
        }
    }

    private void createSellButton(TextureAtlas atlas) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        style.fontColor = Color.WHITE;
        style.disabledFontColor = new Color(0xCBCBCBFF);

        NinePatch buttonPatch = new NinePatch(atlas.findRegion("button_green"), 20, 20, 20, 20);
        // The patch is scaled so its total height fits 50 scaled units, and the same factor is
        // reused for the disabled patch so both states match.
        float ninepatchScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(50), buttonPatch.getTotalHeight());
        buttonPatch.scale(ninepatchScale, ninepatchScale);

        style.up = new NinePatchDrawable(buttonPatch);

        NinePatch buttonDisabledPatch = new NinePatch(atlas.findRegion("button_inactive"), 20, 20, 20, 20);
        buttonDisabledPatch.scale(ninepatchScale, ninepatchScale);

        style.disabled = new NinePatchDrawable(buttonDisabledPatch);

        sellButton = new TextButton(null, style);
        sellButton.getLabel().setFontScale(ScaleHelper.scaleFont(16));
        sellButton.getLabel().pack();
        sellButton.setText(LocalizationManager.get("WAREHOUSE_BUTTON_SELL"));

        // The default padding taken from the patch is multiplied by the downscaled patch factor,
        // so the text inset shrinks along with the scaled borders.
        sellButton.pad(
                sellButton.getPadTop() * ScaleHelper.downscale(ninepatchScale),
                sellButton.getPadLeft() * ScaleHelper.downscale(ninepatchScale),
                sellButton.getPadBottom() * ScaleHelper.downscale(ninepatchScale),
                sellButton.getPadRight() * ScaleHelper.downscale(ninepatchScale));

        sellButton.pack();
        ScaleHelper.setActorScaledHeight(sellButton, 37);
        // The button is at least 88 scaled units wide, and wider only when the localized text
        // needs it.
        sellButton.setWidth(Math.max(sellButton.getWidth(), ScaleHelper.scale(88)));
        sellButton.setPosition(getWidth() - ScaleHelper.scale(11), getHeight() - ScaleHelper.scale(55), Align.topRight);
        sellButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // A disabled TextButton still fires listeners added from outside, so this guard is
                // what stops a sale when the stock is zero or no mineral is set.
                if (sellButton.isDisabled()) {
                    return;
                }

                AudioHelper.playSound(SoundType.tap);

                if (parent != null) {
                    parent.sellMineralRequest(mineral);
                }

                // This plays after every enabled click, including when parent is null.
                AudioHelper.playSound(SoundType.complete);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pressing tints the button; because the tint is reset only in touchUp, dragging
                // off and releasing still restores white.
                sellButton.setColor(SELL_BUTTON_COLOR_PRESS);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                sellButton.setColor(Color.WHITE);
            }
        });
        addActor(sellButton);
    }

    private void createSeparator() {
        Image separator = new Image(TextureHelper.fromColor(new Color(0xF2E6CEFF)));
        ScaleHelper.setSize(separator, 300, 1);
        separator.setPosition(getWidth() / 2.0f, 0, Align.bottom);
        addActor(separator);
    }

    private void createTopHalf(TextureAtlas atlas) {
        createMineralImage();
        createMineralLabel();
        createProgressFill();
        createRecipeDataViews();
        createDotedButton(atlas);
    }

    private void updateAll() {
        // The null branch blanks every view and disables selling without calling update, since
        // update reads mineral and license.
        if (mineral == null) {
            mineralImage.setDrawable(null);
            mineralLabel.setText(null);
            progressFill.setMineral(null);
            amountLabel.setText(null);
            priceLabel.setText(null);

            sellButton.setDisabled(true);
        } else {
            // The icon is looked up by name and uses the mineral identifier as the atlas region
            // index.
            mineralImage.setDrawable(new TextureRegionDrawable(assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class).findRegion(mineral.getIconName(), mineral.getIdentifier())));
            mineralLabel.setText(LocalizationManager.get(mineral.getCaption()));
            progressFill.setMineral(mineral);

            update();
        }
    }

    private void updateAmountViews() {
        // Both labels drop the fractional part through toBigInteger; for example 12.7 in stock
        // with a sell multiplier of 3 shows 12 and a price of 38 (38.1 truncated).
        BigDecimal mineralAmount = digger.getMineralBox().getAmountOfMineral(mineral.getIdentifier());
        amountLabel.setText(CurrencyHelper.getSpaceSeparatedAmount(mineralAmount.toBigInteger()));
        priceLabel.setText(CurrencyHelper.getLetterFormattedAmount(mineralAmount.multiply(BigDecimal.valueOf(license.getSellMultiplier())).toBigInteger()));

        // Zero or negative stock disables the button, which also switches it to the inactive patch
        // and the disabled font color.
        sellButton.setDisabled(mineralAmount.compareTo(BigDecimal.ZERO) <= 0);

        progressFill.update();
    }

    private void updateTargetRecipeColumn(Recipe recipe, Image column) {
        if (recipe != null) {
            // Each column takes the accent color of the part the recipe builds, so a column and
            // the mark at the same index share a color.
            column.setColor(DiggerHelper.getAccentColorForPart(recipe.getPartKind()));
            column.setVisible(true);
        } else {
            column.setVisible(false);
        }
    }

    private void updateTargetRecipeMark(Recipe recipe, Image mark, BigDecimal maxVolume) {
        if (recipe != null) {
            mark.setColor(DiggerHelper.getAccentColorForPart(recipe.getPartKind()));
            mark.setVisible(true);

            // The recipe's need is taken as a fraction of the box capacity, rounded up to two
            // decimals: needing 30 of a 200 capacity gives 0.15, so the mark sits at 15% of the
            // bar width. If the capacity is zero, BigDecimal.divide throws ArithmeticException,
            // and a need above capacity places the mark past the end of the bar.
            float recipeAmount = recipe.getMineralPack().getAmountOfMineral(mineral.getIdentifier()).divide(maxVolume, 2, BigDecimal.ROUND_CEILING).floatValue();
            mark.setX(progressFill.getWidth() * recipeAmount);
        } else {
            mark.setVisible(false);
        }
    }

    private void updateTargetRecipes() {
        targetRecipes.clear();

        IGameState gameState = CoreManager.getInstance().getGameManager().getState();

        for (Recipe recipe : gameState.getAvailableRecipesInShop()) {
            // A recipe is kept only when it is bought, neither crafted nor crafting, and needs a
            // positive amount of this mineral; everything else is skipped.
            if (!gameState.isRecipeBought(recipe) || (recipe.isCrafted() || recipe.isCrafting()) || recipe.getMineralPack().getAmountOfMineral(mineral.getIdentifier()).compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }

            targetRecipes.add(recipe);
        }

        // The capacity is read once and shared by every mark in this pass.
        BigDecimal maxVolume = gameState.getDigger().getMineralBox().getCapacity();

        for (int recipeIndex = 0; recipeIndex < MAX_SHOWED_RECIPES_COUNT; recipeIndex++) {
            // Indexes past the filtered list map to null, which hides the leftover column and mark
            // from an earlier, longer list.
            Recipe recipe = recipeIndex < targetRecipes.size() ? targetRecipes.get(recipeIndex) : null;

            updateTargetRecipeColumn(recipe, recipeColumns[recipeIndex]);
            updateTargetRecipeMark(recipe, recipeAmountMarks[recipeIndex], maxVolume);
        }
    }

    //GETTERS AND SETTERS

    Mineral getMineral() {
        return mineral;
    }

    /**
     * Exposes the sell button so a tutorial can point at it; the button is the same instance for
     * the life of the row.
     */
    Actor getTutorialActor() {
        return sellButton;
    }

    void setMineral(Mineral mineral) {
        this.mineral = mineral;

        if (this.mineral == null) {
            license = null;
        } else {
            // The license is resolved from the mineral's data each time the mineral changes;
            // updateAmountViews reads its sell multiplier.
            license = CoreManager.getInstance().getGameManager().getState().getLicenseById(this.mineral.getData().getLicenseIdentifier());
        }

        updateAll();
    }

    void update() {
        // Recipes are refreshed before the amounts, though the two passes read separate state, and
        // both need a non-null mineral and license.
        updateTargetRecipes();
        updateAmountViews();
    }
}
