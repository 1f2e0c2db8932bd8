/*
 * Shows the fortune wheel as a full-screen alert over a dark backdrop. The game's info panel sits
 * at the top right, the kilometre counter at the top centre, and a close button at the top left.
 * Children are added in the order backdrop, top panels, wheel, close button, so the close button
 * draws above the wheel. When the wheel reports a finished spin through wheelListener,
 * fortuneWheelFinishSpin registers this alert with the Loader and asks the game manager to accept
 * the outcome. The accept callback removes this alert from the Loader and closes it.
 */
package com.torromex.digga.controller.actors.alerts.fortune;

import com.badlogic.gdx.assets.AssetManager;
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
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.CommonInfoPanelController;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.actors.kilometerCounter.KilometersCounterController;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.fortune.controller.FortuneWheelController;

public class AlertFortuneWheelController extends AlertController {

    private FortuneWheelController wheelController;
    private CommonInfoPanelController commonInfoController;
    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * createFortuneWheelController passes it to the wheel.
     */
    private FortuneWheelController.FortuneWheelControllerListener wheelListener = this::fortuneWheelFinishSpin;
    private AssetManager assetManager;

    public AlertFortuneWheelController(AlertContainerController containerController, AssetManager assetManager) {
        super(containerController);
        this.assetManager = assetManager;
        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        // Translucent black backdrop
        Image bgImage = new Image(TextureHelper.fromColor(0x000000b3));
        bgImage.setFillParent(true);
        addActor(bgImage);

        createTopPart(atlas);
        createFortuneWheelController();

        Button closeButton = new TintFixedSizeButton(new TextureRegionDrawable(atlas.findRegion("navigation_button_close")));
        ScaleHelper.setSize(closeButton, 55f, 55f);
        // Anchored by its top-left corner, 10 scaled units in from the alert's top-left edge.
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

    private void createFortuneWheelController() {
        // Built with the alert's full size, which the constructor has already set.
        wheelController = new InnerFortuneWheelController(getWidth(), getHeight(), (TextureAtlas) assetManager.get(TextureHelper.getAlertSpritePackPath()), wheelListener);
        addActor(wheelController);
    }

    private void createTopPart(TextureAtlas atlas) {
        commonInfoController = new CommonInfoPanelController(assetManager);
        commonInfoController.setPosition(getWidth(), getHeight(), Align.topRight);
        addActor(commonInfoController);

        // Forces the panel to fill its views straight away rather than waiting for a later update.
        commonInfoController.forceUpdateViews();

        KilometersCounterController counterController = new KilometersCounterController(assetManager);
        counterController.setPosition(getWidth() / 2f, getHeight() - ScaleHelper.scale(74), Align.top);
        addActor(counterController);
    }

    final void fortuneWheelFinishSpin() {
        // This alert is the requester key: added here and removed in the accept callback, so the
        // Loader entry lasts until the outcome is handled.
        Loader.getInstance().addRequester(this);
        CoreManager.getInstance().getGameManager().acceptFortuneWheelOutcome(() -> {
            Loader.getInstance().removeRequester(this);
            closeRequest();
        });
    }

    @Override
    protected void closeRequest() {
        super.closeRequest();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The info panel is a child created by this alert, so it is disposed here after the base
        // alert's own disposal.
        commonInfoController.dispose();
    }

    /**
     * Nothing here depends on alert data, so there is nothing to refresh.
     */
    @Override
    protected void updateView() {
    }
}
