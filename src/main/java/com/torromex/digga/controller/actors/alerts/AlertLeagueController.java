/*
 * Shows a full-screen league information panel inside an alert, with a thin border along the
 * panel's top edge and a close button in the strip above it. updateView takes a Runnable from the
 * alert's info map, and closeRequest runs it once after the base close. dispose also disposes the
 * league panel.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.information.league.LeagueInfoController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.utils.delegates.DelegateHelper;

public class AlertLeagueController extends AlertController {

    /**
     * Design units kept free above the panel for the close button, which needs 10 + 55 = 65 of
     * them.
     */
    private static final float INFO_CONTROLLER_TOP_PADDING = 75f;
    private static final Color BACKGROUND_COLOR = new Color(153);
    private static final Color BORDER_COLOR = new Color(505553919);

    /**
     * Set by updateView, cleared when the alert closes.
     */
    private Runnable closeCallback;
    private LeagueInfoController infoController;

    protected AlertLeagueController(AlertContainerController alertContainerController, AssetManager assetManager) {
        super(alertContainerController);
        setSize(alertContainerController.getWidth(), alertContainerController.getHeight());
        createViews(assetManager);
    }

    private void createViews(AssetManager manager) {
        final Image backgroundImage = new Image(TextureHelper.fromColor(BACKGROUND_COLOR));
        backgroundImage.setFillParent(true);
        addActor(backgroundImage);

        infoController = new LeagueInfoController(getWidth(), getHeight() - ScaleHelper.scale(INFO_CONTROLLER_TOP_PADDING), manager);
        addActor(infoController);

        final Image border = new Image(TextureHelper.fromColor(BORDER_COLOR));
        border.setSize(getWidth(), ScaleHelper.scale(5));
        // The border's bottom edge sits on the panel's top edge.
        border.setPosition(0, infoController.getY(Align.top));
        addActor(border);

        final TextureAtlas defaultTextureAtlas = (TextureAtlas) manager.get(TextureHelper.getDefaultSpritePackPath());

        final Button closeButton = new TintFixedSizeButton(new TextureRegionDrawable(defaultTextureAtlas.findRegion("navigation_button_close")));
        ScaleHelper.setSize(closeButton, 55, 55);
        // Top-left corner placed 10 scaled units in from the left and top edges.
        closeButton.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(10), Align.topLeft);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closeRequest();
            }
        });
        addActor(closeButton);
    }

    @Override
    protected void closeRequest() {
        super.closeRequest();
        // The field is cleared before the callback runs, so a second closeRequest, including one
        // triggered by the callback, does not run it again.
        Runnable callback = closeCallback;
        closeCallback = null;
        DelegateHelper.run(callback);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Created in the constructor, so it is set by the time dispose runs.
        infoController.dispose();
    }

    @Override
    protected void updateView() {
        // Each update replaces the callback; the value stored under this key must be a Runnable or
        // null, or the cast throws.
        closeCallback = (Runnable) getAlert().alertInfo.get(AlertInfo.block.key);
    }
}
