/*
 * Shows a full-screen achievements alert made of a semi-transparent backdrop, an achievements
 * panel, a border strip and a close button. The panel fills all but a top strip, where the close
 * button sits. updateView stores a callback from the alert info, and closeRequest runs it at most
 * once per stored value, clearing the field before running it.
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
import com.torromex.digga.controller.actors.information.achievements.AchievementsInfoController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.utils.delegates.DelegateHelper;

class AlertGameAchievementsController extends AlertController {

    /**
     * These sizes are unscaled and go through ScaleHelper.scale at each use.
     */
    private static final float INFO_CONTROLLER_TOP_PADDING = 75;
    private static final Color BACKGROUND_COLOR = new Color(0x00000099);
    private static final Color BORDER_COLOR = new Color(0x1E2223FF);

    private AchievementsInfoController infoController;
    private Runnable closeCallback;

    // Initialization

    AlertGameAchievementsController(AlertContainerController alertContainer, AssetManager assetManager) {
        super(alertContainer);
        setSize(alertContainer.getWidth(), alertContainer.getHeight());

        createViews(assetManager);
    }

    private void createViews(AssetManager assetManager) {
        Image background = new Image(TextureHelper.fromColor(BACKGROUND_COLOR));
        background.setFillParent(true);
        addActor(background);

        // The panel keeps its default position at 0,0 and is a scaled 75 shorter than the alert,
        // which leaves the top strip for the close button.
        infoController = new AchievementsInfoController(getWidth(), getHeight() - ScaleHelper.scale(INFO_CONTROLLER_TOP_PADDING), assetManager);
        addActor(infoController);

        Image border = new Image(TextureHelper.fromColor(BORDER_COLOR));
        border.setSize(getWidth(), ScaleHelper.scale(5));
        // The strip's bottom edge is placed on the panel's top edge, so the strip runs along the
        // top of the panel.
        border.setPosition(0, infoController.getY(Align.top));
        addActor(border);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        Button closeButton = new TintFixedSizeButton(new TextureRegionDrawable(atlas.findRegion("navigation_button_close")));
        ScaleHelper.setSize(closeButton, 55, 55);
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
        // made from inside the callback, does not run the same callback again.
        Runnable callback = closeCallback;
        closeCallback = null;
        DelegateHelper.run(callback);
    }

    // Update

    @Override
    protected void updateView() {

        // This runs on every update and overwrites any earlier callback with the current alert's
        // value.
        this.closeCallback = (Runnable) getAlert().alertInfo.get(AlertInfo.block.key);
    }
}
