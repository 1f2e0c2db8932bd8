/*
 * Builds the shop cell for a rare recipe, which is bought only for crystals: a localized hint
 * line, one crystal buy button and a chest image placed just right of that button. The
 * constructor's call order matters because the chest image reads the button's position. A click
 * plays a tap and forwards a crystal purchase request for the current recipe to parent, and
 * updateAllViews writes the crystal price into the button label. No coin balance is checked, and
 * no tutorial actor is offered.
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
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.localization.LocalizationManager;

/**
 * Controller for rare recipe cell.
 */
class SellRareRecipeController extends RecipeController {
    private Button buyCrystalButton;

    private Label buyCrystalPriceLabel;

    private Image chestImage;

    /**
     * Creates controller for sell rare recipe cell.
     * @param assetManager asset manager for view loading
     */
    SellRareRecipeController(AssetManager assetManager) {
        super(assetManager);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        createHint();
        // Must run before createChestImage, which reads buyCrystalButton's coordinates and would
        // hit a null field otherwise.
        createCrystalBuyButton(atlas);
        createChestImage(atlas);
    }

    private void createHint() {
        //hint label
        Label.LabelStyle hintLabelStyle = new Label.LabelStyle();
        hintLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

        Label hintLabel = new Label(LocalizationManager.get("PARTS_SHOP_RARE_PART"), hintLabelStyle);
        hintLabel.setFontScale(ScaleHelper.scaleFont(10));
        hintLabel.pack();
        // Width is set after pack and the label is anchored by its bottom center at the cell's
        // middle, leaving 10 scaled units of margin on each side for centered text.
        hintLabel.setWidth(getWidth() - ScaleHelper.scale(20));
        hintLabel.setPosition(getWidth() / 2, ScaleHelper.scale(73), Align.bottom);
        hintLabel.setAlignment(Align.center);
        addActor(hintLabel);
    }

    private void createChestImage(TextureAtlas atlas) {
        chestImage = new Image(atlas.findRegion("recipecell_chest"));

        ScaleHelper.setSize(chestImage, 52, 36);
        // The chest's left-middle point sits on the button's right edge, at the button's vertical
        // center.
        chestImage.setPosition(buyCrystalButton.getX(Align.right),
                buyCrystalButton.getY(Align.center), Align.left);

        addActor(chestImage);
    }

    private void createCrystalBuyButton(TextureAtlas atlas) {
        NinePatch np = new NinePatch(atlas.findRegion("button_buy_blue_active"),50, 50, 0, 0);

        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), np.getTotalHeight());
        np.scale(scale, scale);

        buyCrystalButton = new TintFixedSizeButton(new NinePatchDrawable(np));
        ScaleHelper.setSize(buyCrystalButton, 120, 57);
        // Placed at a fixed 75 scaled units from the left, with the chest image then following its
        // right edge.
        ScaleHelper.setPosition(buyCrystalButton, 75, 16);
        buyCrystalButton.center();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        labelStyle.fontColor = new Color(0x10c1fbff);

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
                AudioHelper.playSound(SoundType.tap);
                // The recipe is read at click time, so the request targets whichever recipe the
                // cell currently shows.
                parent.buyRecipeForCrystalRequest(getRecipe());
            }
        });

        addActor(buyCrystalButton);
    }

    @Override
    protected float getContainerHeight() {
        return super.getContainerHeight() + 10;
    }

    @Override
    Actor getTutorialActor() {
        // Returns null, so no actor of this cell is offered for the tutorial.
        return null;
    }

    @Override
    protected void updateAllViews() {
        super.updateAllViews();
        // Crystal price is shown as plain decimal digits from BigInteger.toString.
        buyCrystalPriceLabel.setText(getRecipe().getRecipeData()
                .getPriceInCrystal().toString());
    }
}
