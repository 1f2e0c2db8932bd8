/*
 * Points the tutorial at an actor owned elsewhere: updateView reads that actor from the alert
 * info, and each act call lays an invisible button over it, hangs the hand group from the button's
 * top-left corner and hands the button's bounds to the subclass. Subclasses supply the click
 * listener, optional hand offsets and any extra views.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.model.alerts.entities.AlertInfo;

abstract class AlertTutorialHelpButtonController extends AlertController {

    /**
     * Actor the button tracks; it stays null until updateView runs, and act reads it, so
     * updateView must come before the first act.
     */
    private Actor outerActor;

    private Group handGroup;

    private Actor button;

    AlertTutorialHelpButtonController(AlertContainerController parent, AssetManager assetManager) {
        super(parent);

        setSize(parent.getWidth(), parent.getHeight());

        createViews(assetManager);
    }

    private void createHand(AssetManager assetManager) {
        TextureAtlas textureAtlas =
                (TextureAtlas) assetManager.get(TextureHelper.getAlertSpritePackPath());

        handGroup = new Group();
        ScaleHelper.setSize(handGroup, 187, 231);
        addActor(handGroup);

        Image hand = new Image(textureAtlas.findRegion("big_help_hand"));
        ScaleHelper.setSize(hand, 137, 152);
        // Pins the hand to the group's bottom-right corner, leaving the group's left part empty
        // (187 - 137 = 50 before scaling).
        hand.setPosition(handGroup.getWidth(), 0, Align.bottomRight);
        handGroup.addActor(hand);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Keep the invisible button over the highlighted actor
        button.setSize(outerActor.getWidth(), outerActor.getHeight());

        // Converts the actor's origin to stage space and back into this controller's space, so the
        // button matches it even under another parent; an origin at stage (300, 500) with this
        // controller at stage (0, 0) gives (300, 500).
        Vector2 localPosition =
                stageToLocalCoordinates(outerActor.localToStageCoordinates(new Vector2(0, 0)));

        button.setPosition(localPosition.x, localPosition.y);

        // Top-left of the hand group goes to the button's left and top edges plus offsets; a
        // button at (100, 200) sized 50x40 with zero offsets puts it at (100, 240).
        handGroup.setPosition(button.getX() + getHandOffsetX(), button.getY(Align.top) + getHandOffsetY(), Align.topLeft);
        updateOtherViews(button.getX(), button.getY(), button.getWidth(), button.getHeight());
    }

    /**
     * Called from the constructor, so an override and generateButtonListener run before the
     * subclass's own field initializers and constructor body.
     */
    protected void createViews(AssetManager assetManager) {
        createHand(assetManager);

        button = new Actor();
        button.addListener(generateButtonListener());
        addActor(button);
    }

    protected float getHandOffsetX() {
        return 0;
    }

    protected float getHandOffsetY() {
        return 0;
    }

    @Override
    protected void updateView() {
        outerActor = (Actor) getAlert().alertInfo.get(AlertInfo.tutorialActor.key);
    }

    protected abstract EventListener generateButtonListener();

    @Override
    public boolean onBackPressed() {
        return true;
    }

    protected void onButtonLocatedToPosition(Rectangle rect) {
        handGroup.setPosition(rect.getX(), rect.getY());
    }

    /**
     * Called from act each frame after the button and hand are placed, with the button's bounds in
     * this controller's coordinates.
     */
    protected abstract void updateOtherViews(float buttonX, float buttonY, float buttonWidth, float buttonHeight);
}
