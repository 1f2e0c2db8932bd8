/*
 * Shows a fixed overlay for the leveling tutorial step: a mirrored speech cloud with tilted
 * localized text, a pointing hand and an invisible tap area near the bottom-left. All views are
 * built once in the constructor and updateView reads nothing, so the layout never changes. A tap
 * plays a sound, calls closeRequest, then records the step as complete and invokes its event, in
 * that order.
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

public class AlertTutorialLevelingController extends AlertController {

    public AlertTutorialLevelingController(AlertContainerController parent, AssetManager assetManager) {
        super(parent);

        setSize(parent.getWidth(), parent.getHeight());

        createViews(assetManager);
    }

    /**
     * Children are added cloud, hand, button, so the button is last and gets hits first where they
     * overlap, and the hand draws over the cloud.
     */
    private void createViews(AssetManager assetManager) {
        TextureAtlas textureAtlas =
                (TextureAtlas) assetManager.get(TextureHelper.getAlertSpritePackPath());

        createHelpViews(textureAtlas);
        createHand(textureAtlas);
        createButton();
    }

    private void createHelpViews(TextureAtlas textureAtlas) {
        Group helpGroup = new Group();
        ScaleHelper.setSize(helpGroup, 237, 236);
        // Bottom-left corner at scaled (-6, 26), so the cloud reaches slightly past this
        // controller's left edge.
        helpGroup.setPosition(ScaleHelper.scale(-6), ScaleHelper.scale(26), Align.bottomLeft);
        addActor(helpGroup);

        // Negative width mirrors the cloud horizontally
        Image sideImage = new Image(textureAtlas.findRegion("big_help_cloud_rightside"));
        sideImage.setSize(-helpGroup.getWidth(), helpGroup.getHeight());
        // A negative width draws leftward from x, so starting at the group's right edge makes the
        // mirrored cloud cover the group from 0 to its width.
        sideImage.setX(helpGroup.getWidth());
        helpGroup.addActor(sideImage);

        Group textContainer = new Group();
        ScaleHelper.setSize(textContainer, 191, 114);
        // Centered horizontally with its top 37 scaled units below the group's top; the 10-degree
        // turn about its center tilts the text counterclockwise.
        textContainer.setPosition(helpGroup.getWidth() / 2, helpGroup.getHeight() - ScaleHelper.scale(37), Align.top);
        textContainer.setOrigin(Align.center);
        textContainer.setRotation(10);
        helpGroup.addActor(textContainer);

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        // A copy, so this style never shares the mutable Color.BLACK constant.
        ls.fontColor = new Color(Color.BLACK);

        Label label = new Label(LocalizationManager.get("T_LEVELING_OPEN_DETAILS"), ls);
        label.setFontScale(ScaleHelper.scaleFont(16));
        // pack measures the text first; setSize then replaces that size with the container's, so
        // wrapping and centering work inside the 191x114 box.
        label.pack();
        label.setSize(textContainer.getWidth(), textContainer.getHeight());
        label.setAlignment(Align.center);
        label.setWrap(true);
        textContainer.addActor(label);
    }

    private void createHand(TextureAtlas textureAtlas) {
        Image hand = new Image(textureAtlas.findRegion("big_help_hand"));
        ScaleHelper.setSize(hand, 137, 152);
        // A y of -117 puts most of the 152-tall hand below this controller's bottom edge.
        ScaleHelper.setPosition(hand, 52, -117, Align.bottomLeft);
        addActor(hand);
    }

    private void createButton() {
        // A bare Actor draws nothing, so this is an invisible 87x77 tap target near the
        // bottom-left corner.
        Actor button = new Actor();
        ScaleHelper.setSize(button, 87, 77);
        ScaleHelper.setPosition(button, 10, 0);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                AudioHelper.playSound(SoundType.filling);

                closeRequest();
                // closeRequest is issued before the tutorial state changes, and completion is
                // recorded ahead of the event.
                TutorialManager tutorialManager = CoreManager.getInstance().getTutorialManager();
                tutorialManager.completeLevelingOpen();
                tutorialManager.invokeLevelingOpenEvent();
            }
        });
        addActor(button);
    }

    @Override
    protected void updateView() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
