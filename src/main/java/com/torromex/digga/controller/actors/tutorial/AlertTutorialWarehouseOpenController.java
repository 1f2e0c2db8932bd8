/*
 * Shows a fixed overlay for the warehouse-open tutorial step: a speech cloud with tilted localized
 * text centered near the bottom, a hand reaching in from beyond the right edge and an invisible
 * tap area near the bottom-right. Everything is built once in the constructor, and updateView
 * reads nothing. A tap plays a sound, calls closeRequest, records the step as complete, then
 * invokes its event.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.tutorial.TutorialManager;

/**
 * There is no onBackPressed override here, so back presses follow AlertController, unlike the
 * other tutorial alerts shown, which return true.
 */
public class AlertTutorialWarehouseOpenController extends AlertController {

    public AlertTutorialWarehouseOpenController(AlertContainerController parent, AssetManager assetManager) {
        super(parent);

        setSize(parent.getWidth(), parent.getHeight());

        createViews(assetManager);
    }

    private void createViews(AssetManager assetManager) {
        TextureAtlas textureAtlas =
                (TextureAtlas) assetManager.get(TextureHelper.getAlertSpritePackPath());

        // Added cloud, hand, button, so the invisible button is topmost for hits and the hand
        // draws over the cloud.
        createHelpViews(textureAtlas);
        createHand(textureAtlas);
        createButton();
    }

    private void createHelpViews(TextureAtlas textureAtlas) {
        Group helpGroup = new Group();
        ScaleHelper.setSize(helpGroup, 237, 236);
        // Centered horizontally 2 units left of the middle, with its bottom 48 units up.
        helpGroup.setPosition(getWidth() / 2 - ScaleHelper.scale(2), ScaleHelper.scale(48), Align.bottom);
        addActor(helpGroup);

        Image helpImage = new Image(textureAtlas.findRegion("big_help_cloud_rightside"));
        // Unlike the leveling cloud, this one keeps a positive width, so the same region is drawn
        // unmirrored.
        helpImage.setSize(helpGroup.getWidth(), helpGroup.getHeight());
        helpGroup.addActor(helpImage);

        Group textContainer = new Group();
        ScaleHelper.setSize(textContainer, 207, 114);
        // Top sits 42 units below the group's top; the -10 degree turn about its center tilts the
        // text clockwise.
        textContainer.setPosition(helpGroup.getWidth() / 2, helpGroup.getHeight() - ScaleHelper.scale(42), Align.top);
        textContainer.setOrigin(Align.center);
        textContainer.setRotation(-10);
        helpGroup.addActor(textContainer);

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        ls.fontColor = new Color(Color.BLACK);

        Label label = new Label(LocalizationManager.get("T_WAREHOUSE_OPEN_DETAILS"), ls);
        label.setFontScale(ScaleHelper.scaleFont(16));
        label.pack();
        // Packed first to measure the text, then sized to the 207x114 container so wrap and center
        // alignment act within it.
        label.setSize(textContainer.getWidth(), textContainer.getHeight());
        label.setAlignment(Align.center);
        label.setWrap(true);
        textContainer.addActor(label);
    }

    private void createHand(TextureAtlas textureAtlas) {
        Image hand = new Image(textureAtlas.findRegion("big_help_hand"));
        ScaleHelper.setSize(hand, 137, 152);
        // Right edge 11 units past this controller's right edge and bottom 120 units below its
        // bottom, so the hand lies partly outside the controller's area.
        hand.setPosition(getWidth() + ScaleHelper.scale(11), ScaleHelper.scale(-120), Align.bottomRight);
        addActor(hand);
    }

    private void createButton() {
        Actor button = new Actor();
        ScaleHelper.setSize(button, 87, 77);
        // Bottom-right corner 74 units in from the right edge, so the invisible 87x77 target spans
        // x from width - 161 to width - 74.
        button.setPosition(getWidth() - ScaleHelper.scale(74), ScaleHelper.scale(0), Align.bottomRight);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                AudioHelper.playSound(SoundType.filling);

                closeRequest();
                TutorialManager tutorialManager = CoreManager.getInstance().getTutorialManager();
                tutorialManager.completeWarehouseOpen();
                tutorialManager.invokeWarehouseOpenEvent();
            }
        });
        addActor(button);
    }

    @Override
    protected void updateView() {

    }
}
