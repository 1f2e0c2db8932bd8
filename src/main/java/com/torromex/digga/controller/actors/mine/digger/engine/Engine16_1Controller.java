/*
 * Supplies the Engine16Controller layout for one engine variant: four textures whose order fixes
 * the indices below, two thin switches, three thick switches and a 25-unit disc. All offsets are
 * unscaled, with x measured from the actor's horizontal centre and y from its bottom.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

public class Engine16_1Controller extends Engine16Controller {
    /**
     * Index 0 is the back plate, 1 the thick switch, 2 the thin switch and 3 the disc, matching
     * the getters below.
     */
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_35/en35_el1.png",
            "sprites/digger/engine/engine_35/en35_el2.png",
            "sprites/digger/engine/engine_35/en35_el3.png",
            "sprites/digger/engine/engine_35/en35_el4.png",
    };

    public Engine16_1Controller(AssetManager assetManager) {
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
        return 5.5f;
    }

    @Override
    protected int getThickSwitchTextureIndex() {
        return 1;
    }

    @Override
    protected void createThickSwitches() {
        // Unrotated and placed in horizontalSwitches, so it slides sideways; bottom-anchored at x
        // -28, y 24.
        Image verticalSwitch = new Image(getAssetManager().get(getTexturesPaths()[getThickSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(verticalSwitch, 3f, 5f);
        verticalSwitch.setTouchable(Touchable.disabled);
        verticalSwitch.setPosition(getWidth() / 2f + ScaleHelper.scale(-28),
                ScaleHelper.scale(24), Align.bottom);
        horizontalSwitches.add(verticalSwitch);
        addActor(verticalSwitch);

        Image verticalSwitch2 = new Image(getAssetManager().get(getTexturesPaths()[getThickSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(verticalSwitch2, 3f, 5f);
        // Centring the origin first makes the 90 degree turn pivot on the switch's middle.
        verticalSwitch2.setOrigin(Align.center);
        verticalSwitch2.setRotation(90f);
        verticalSwitch2.setTouchable(Touchable.disabled);
        verticalSwitch2.setPosition(getWidth() / 2f + ScaleHelper.scale(-8),
                ScaleHelper.scale(20), Align.bottom);
        // Rotated switches go in verticalSwitches and bob up and down.
        verticalSwitches.add(verticalSwitch2);
        addActor(verticalSwitch2);

        Image verticalSwitch3 = new Image(getAssetManager().get(getTexturesPaths()[getThickSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(verticalSwitch3, 3f, 5f);
        verticalSwitch3.setOrigin(Align.center);
        verticalSwitch3.setRotation(90f);
        verticalSwitch3.setTouchable(Touchable.disabled);
        // Sits 6.1 units right of the previous switch at -8, at the same height.
        verticalSwitch3.setPosition(getWidth() / 2f + ScaleHelper.scale(-1.9f),
                ScaleHelper.scale(20), Align.bottom);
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
        // Rows step by the spacing: i = 0 gives (-22, 54.3) and i = 1 gives (-22, 59.8).
        return new Vector2(-22, 54.3f + (i * getThinSwitchesSpacing()));
    }

    @Override
    protected Vector2 getDiscCenterPosition() {
        // The disc centre sits 5 units right of the horizontal centre and 46 up.
        return new Vector2(5, 46);
    }
}
