/*
 * Configures the fullest engine: back plate, cap, two big wheels, three dark and one light small
 * wheel, plus five small switch images built from texture index 1. createSwitches puts three
 * switches in horizontalSwitches and two in verticalSwitches, which the base class later slides
 * sideways or up and down.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;

public class Engine17_3Controller extends Engine17Controller {
    private static final String[] TEXTURES_PATHS = {
            "sprites/digger/engine/engine_40/en40_el1.png",
            "sprites/digger/engine/engine_40/en40_el2.png",
            "sprites/digger/engine/engine_40/en40_el3.png",
            "sprites/digger/engine/engine_40/en40_el4.png",
            "sprites/digger/engine/engine_40/en40_el5.png",
            "sprites/digger/engine/engine_40/en40_el6.png"
    };

    public Engine17_3Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected void createSwitches() {
        // Every switch reads its texture through getSwitchTextureIndex. The base class calls this
        // method only when that index is non-negative, after the wheels have been added.
        Image switchBigHor = new Image(getAssetManager().get(getTexturesPaths()[getSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(switchBigHor, 3, 3);
        // Align.left makes x the left edge and y the vertical center, so this switch's left side
        // sits 32 scaled units left of the engine's center.
        switchBigHor.setPosition(getWidth() / 2 + ScaleHelper.scale(-32), ScaleHelper.scale(17), Align.left);
        addActor(switchBigHor);
        horizontalSwitches.add(switchBigHor);

        // The two vertical switches share height 45 and sit about 5 units apart horizontally.
        // Align.bottom makes x their center and y their base, which their up-and-back motion
        // returns to.
        Image switchBigVert1 = new Image(getAssetManager().get(getTexturesPaths()[getSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(switchBigVert1, 3, 3);
        switchBigVert1.setPosition(getWidth() / 2 + ScaleHelper.scale(-32f), ScaleHelper.scale(45), Align.bottom);
        addActor(switchBigVert1);
        verticalSwitches.add(switchBigVert1);

        Image switchBigVert2 = new Image(getAssetManager().get(getTexturesPaths()[getSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(switchBigVert2, 3, 3);
        switchBigVert2.setPosition(getWidth() / 2 + ScaleHelper.scale(-26.9f), ScaleHelper.scale(45), Align.bottom);
        addActor(switchBigVert2);
        verticalSwitches.add(switchBigVert2);

        // Two right-side switches stacked 5.5 units apart vertically, at 59 and 53.5, both sliding
        // horizontally.
        Image switchSmallHor2 = new Image(getAssetManager().get(getTexturesPaths()[getSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(switchSmallHor2, 3, 3);
        switchSmallHor2.setPosition(getWidth() / 2 + ScaleHelper.scale(25), ScaleHelper.scale(59f), Align.left);
        addActor(switchSmallHor2);
        horizontalSwitches.add(switchSmallHor2);

        Image switchSmallHor3 = new Image(getAssetManager().get(getTexturesPaths()[getSwitchTextureIndex()], Texture.class));
        ScaleHelper.setSize(switchSmallHor3, 3, 3);
        switchSmallHor3.setPosition(getWidth() / 2 + ScaleHelper.scale(25), ScaleHelper.scale(53.5f), Align.left);
        addActor(switchSmallHor3);
        horizontalSwitches.add(switchSmallHor3);
    }

    @Override
    protected int getBackTextureIndex() {
        return 0;
    }

    @Override
    protected Vector2 getBigWheelPosition(int index) {
        // Index 0 is the left wheel at x -13.5 and any other index the right one at 13.5, both at
        // height 52.
        return index == 0 ? new Vector2(-13.5f, 52) : new Vector2(13.5f, 52);
    }

    @Override
    protected int getBigWheelQuantity() {
        return 2;
    }

    @Override
    protected int getBigWheelTextureIndex() {
        return 2;
    }

    @Override
    protected int getCapTextureIndex() {
        return 5;
    }

    @Override
    protected Vector2 getSmallDarkWheelPosition(int index) {
        // Indexes 0, 1 and 2 give x -18, -8 and 2 at height 15, spaced 10 units apart.
        return new Vector2(index * 10 - 18, 15);
    }

    @Override
    protected int getSmallDarkWheelQuantity() {
        return 3;
    }

    @Override
    protected int getSmallDarkWheelTextureIndex() {
        return 3;
    }

    @Override
    protected Vector2 getSmallLightWheelPosition() {
        // Places the light wheel left of center at (-28.5, 27), in unscaled units that the base
        // class scales.
        return new Vector2(-28.5f, 27);
    }

    @Override
    protected int getSmallLightWheelTextureIndex() {
        return 4;
    }

    @Override
    protected int getSwitchTextureIndex() {
        return 1;
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }
}
