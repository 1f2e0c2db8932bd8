/*
 * Configures Engine16Controller for another variant with the same four-texture index layout: back
 * plate 0, thick switch 1, thin switch 2, disc 3. It places two thin switches, three thick
 * switches and a 25-unit disc, all given as unscaled offsets from the horizontal centre and the
 * bottom.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

public class Engine16_2Controller extends Engine16Controller {
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_36/en36_el1.png",
            "sprites/digger/engine/engine_36/en36_el2.png",
            "sprites/digger/engine/engine_36/en36_el3.png",
            "sprites/digger/engine/engine_36/en36_el4.png",
    };

    public Engine16_2Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    @Override
    protected int getBackTextureIndex() {
        return 0;
    }

    @Override
    protected int getThinSwitchTextureIndex() {
        return 2;
    }

    @Override
    protected int getThinSwitchesQuantity() {
        return 2;
    }

    @Override
    protected float getThinSwitchesSpacing() {
        // Read by getThinSwitchPosition, so the rows sit 3.6 units apart.
        return 3.6f;
    }

    @Override
    protected int getThickSwitchTextureIndex() {
        return 1;
    }

    @Override
    protected void createThickSwitches() {
        Image verticalSwitch = new Image(getAssetManager().get(getTexturesPaths()[getThickSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(verticalSwitch, 3f, 5f);
        verticalSwitch.setTouchable(Touchable.disabled);
        // Unlike the rotated pair, this unrotated switch is anchored at its left edge at x -8.5, y
        // 51.5; it joins horizontalSwitches and slides sideways.
        verticalSwitch.setPosition(getWidth() / 2f + ScaleHelper.scale(-8.5f),
                ScaleHelper.scale(51.5f), Align.left);
        horizontalSwitches.add(verticalSwitch);
        addActor(verticalSwitch);

        Image verticalSwitch2 = new Image(getAssetManager().get(getTexturesPaths()[getThickSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(verticalSwitch2, 3f, 5f);
        // The origin is centred before rotating, so the 90 degree turn pivots on the middle.
        verticalSwitch2.setOrigin(Align.center);
        verticalSwitch2.setRotation(90f);
        verticalSwitch2.setTouchable(Touchable.disabled);
        verticalSwitch2.setPosition(getWidth() / 2f + ScaleHelper.scale(12),
                ScaleHelper.scale(45), Align.bottom);
        // Placed in verticalSwitches, so it moves up and down.
        verticalSwitches.add(verticalSwitch2);
        addActor(verticalSwitch2);

        Image verticalSwitch3 = new Image(getAssetManager().get(getTexturesPaths()[getThickSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(verticalSwitch3, 3f, 5f);
        verticalSwitch3.setOrigin(Align.center);
        verticalSwitch3.setRotation(90f);
        verticalSwitch3.setTouchable(Touchable.disabled);
        // Sits 6 units right of the switch at 12, at the same height.
        verticalSwitch3.setPosition(getWidth() / 2f + ScaleHelper.scale(18f),
                ScaleHelper.scale(45), Align.bottom);
        verticalSwitches.add(verticalSwitch3);
        addActor(verticalSwitch3);
    }

    @Override
    protected int getDiscTextureIndex() {
        return 3;
    }

    @Override
    protected float getDiscDiameter() {
        return 25f;
    }

    @Override
    protected Vector2 getThinSwitchPosition(int i) {
        // i = 0 gives (7.7, 32.3) and i = 1 gives (7.7, 35.9).
        return new Vector2(7.7f, 32.3f + (i * getThinSwitchesSpacing()));
    }

    @Override
    protected Vector2 getDiscCenterPosition() {
        // The disc sits 12 units left of the horizontal centre and 26 up.
        return new Vector2(-12, 26);
    }
}
