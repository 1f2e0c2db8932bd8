/*
 * Shows player statistics full screen: a translucent dark backdrop, a `StatisticInfoController`
 * filling everything except a top padding band, a thin border strip along its top edge, and a
 * close button in the top-left corner. `updateView` takes a `Runnable` from the alert's info map
 * under `AlertInfo.block.key`. `closeRequest` runs the base close first, then clears and runs that
 * callback, so each callback handed over by `updateView` runs at most once.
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
import com.torromex.digga.controller.actors.information.statistic.StatisticInfoController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.utils.delegates.DelegateHelper;

class AlertStatisticController extends AlertController {

    private StatisticInfoController infoController;

    /**
     * An unscaled design value, converted with `ScaleHelper.scale` where it is used.
     */
    private static final float DESC_CONTROLLER_TOP_PADDING = 75f;

    private Runnable closeCallback;

    /**
     * In libGDX's RGBA8888 format this is black with alpha 0x99, so the screen behind stays partly
     * visible.
     */
    private static final Color BACKGROUND_COLOR = new Color(0x00000099);
    private static final Color BORDER_COLOR = new Color(0x1e2223ff);

    AlertStatisticController(AlertContainerController parent, AssetManager manager) {

        super(parent);

        setSize(parent.getWidth(), parent.getHeight());

        createViews(manager);

    }

    private void createViews(AssetManager assetManager) {

        Image background = new Image(TextureHelper.fromColor(BACKGROUND_COLOR));
        background.setFillParent(true);
        addActor(background);

        // Left at (0,0), so it fills from the bottom up, leaving the top band for the close
        // button.
        infoController = new StatisticInfoController(getWidth(), getHeight() - ScaleHelper.scale(DESC_CONTROLLER_TOP_PADDING), assetManager, false);
        addActor(infoController);

        Image borderImage = new Image(TextureHelper.fromColor(BORDER_COLOR));
        borderImage.setSize(getWidth(), ScaleHelper.scale(5));
        // The strip's bottom edge sits on the info view's top edge, separating it from the top
        // band.
        borderImage.setPosition(0, infoController.getY(Align.top));
        addActor(borderImage);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        Button closeButton = new TintFixedSizeButton(new TextureRegionDrawable(atlas.findRegion("navigation_button_close")));
        ScaleHelper.setSize(closeButton, 55f, 55f);
        // Pins the button's top-left corner 10 scaled units in from the alert's top-left corner.
        closeButton.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(10), Align.topLeft);

        closeButton.addListener(new ClickListener(){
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
        // The field is cleared before the callback runs, so a later or nested `closeRequest` does
        // not run it a second time.
        Runnable callback = closeCallback;
        closeCallback = null;
        DelegateHelper.run(callback);
    }

    @Override
    protected void updateView() {
        // The value stored under that key must be a `Runnable`. Any other type throws
        // `ClassCastException` here.
        closeCallback = (Runnable) getAlert().alertInfo.get(AlertInfo.block.key);
    }

}
