/*
 * Shop row for a recipe that is owned and already crafted, offering to install its part. The
 * constructor adds an explanation label and an install button at the bottom of the row.
 * updateAllViews shows exactly one of them: the button when the part's level is at most the
 * digger's permitted part level, otherwise the label naming both levels. A click on the button
 * forwards the recipe to the parent list's install request.
 */
package com.torromex.digga.controller.actors.shop.parts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.localization.LocalizationManager;

class ReadyRecipeController extends RecipeController{

    private Button installButton;
    private Label unableToInstallLabel;

    ReadyRecipeController(final AssetManager assetManager){
        super(assetManager);

        // Label first, button second, so the button is the later child and is drawn above the
        // label.
        createUnableToInstallMessage();

        createInstallButton(assetManager);
    }

    private void createInstallButton(AssetManager assetManager){
        // Install button
        TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        // Nine-patch with 20, 20, 24 and 24 pixel borders, scaled so its total height becomes 37
        // scaled units.
        NinePatch buyButtonBackground = new NinePatch(spritePack.findRegion("button_green"), 20, 20, 24, 24);

        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(37), buyButtonBackground.getTotalHeight());
        buyButtonBackground.scale(scale, scale);

        installButton = new TintButton(new NinePatchDrawable(buyButtonBackground));

        Label.LabelStyle labelHeaderStyle = new Label.LabelStyle();
        labelHeaderStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        Label label = new Label(LocalizationManager.get("ALERT_PART_READY_INSTALL"), labelHeaderStyle);
        label.setFontScale(ScaleHelper.scaleFont(16));
        label.pack();

        installButton.add(label);
        installButton.pack();
        // Centred horizontally on the row width set by the base constructor, with its bottom edge
        // 18 scaled units above the row's bottom.
        installButton.setPosition(getWidth() / 2, ScaleHelper.scale(18), Align.bottom);

        installButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // A tap sound plays before the install request goes through the parent list, and a
                // completion sound after it.
                parent.instalRecipeRequest(getRecipe());
                AudioHelper.playSound(SoundType.complete);
            }
        });

        addActor(installButton);
    }

    private void createUnableToInstallMessage(){
        Label.LabelStyle labelStyle = new Label.LabelStyle();

        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(-1501201665);

        unableToInstallLabel = new Label(null, labelStyle);
        unableToInstallLabel.setFontScale(ScaleHelper.scaleFont(13));
        unableToInstallLabel.pack();

        unableToInstallLabel.setAlignment(Align.center);
        unableToInstallLabel.setWrap(true);
        // Wrapping text in a box 22 scaled units narrower than the row and 60 tall, bottom-centred
        // 10 scaled units up.
        unableToInstallLabel.setSize(getWidth() - ScaleHelper.scale(22), ScaleHelper.scale(60));
        unableToInstallLabel.setPosition(getWidth() / 2, ScaleHelper.scale(10), Align.bottom);

        addActor(unableToInstallLabel);
    }

    @Override
    protected Color getBackgroundSecondLayerColor() {
        return Color.WHITE;
    }

    @Override
    protected Color getHeaderColor() {
        return new Color(1549293823);
    }

    /**
     * The tutorial highlights the install button.
     */
    @Override
    Actor getTutorialActor() {
        return installButton;
    }

    @Override
    protected void updateAllViews(){
        super.updateAllViews();
        Digger digger = CoreManager.getInstance().getGameManager().getState().getDigger();
        // E.g. part level 3 with permitted level 2 hides the button and shows the label formatted
        // with 3 and 2; level 2 with permitted 2 shows the button.
        installButton.setVisible(getRecipe().getPart().getPartData().getLevel() <= digger.getPermittedPartLevel());
        unableToInstallLabel.setVisible(!installButton.isVisible());
        if(unableToInstallLabel.isVisible()){
            unableToInstallLabel.setText(LocalizationManager.format("RECIPE_ENGINE_TOO_LOW",
                    getRecipe().getPart().getPartData().getLevel(),
                    digger.getPermittedPartLevel()));
        }
    }
}
