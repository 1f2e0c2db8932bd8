/*
 * Configures a variant with a back image, four bottom pistons, a foreground and two bulbs, but no
 * top pistons. Each getter returns a fixed slot in the five-entry texture table. The bottom piston
 * positions decide how many piston images the base class creates and where it places them.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

public class Engine15_2Controller extends Engine15Controller {

    /**
     * Four pistons 9 units apart, at x 31, 40, 49 and 58 on y 6; each is 11 wide, so neighbours
     * overlap by 2 units.
     */
    private static final Vector2[] BOTTOM_PISTONS_POSITIONS = new Vector2[] {
            new Vector2(31, 6),
            new Vector2(40, 6),
            new Vector2(49, 6),
            new Vector2(58, 6)
    };
    /**
     * Empty and unused, because getTopPistonTextureIndex returns -1.
     */
    private static final Vector2[] TOP_PISTONS_POSITIONS = new Vector2[] {};
    private static final String[] TEXTURES_PATHS = new String[] {
            "sprites/digger/engine/engine_33/en16_2_el1.png",
            "sprites/digger/engine/engine_33/en16_2_el2.png",
            "sprites/digger/engine/engine_33/en16_2_el3.png",
            "sprites/digger/engine/engine_33/en16_2_el6.png",
            "sprites/digger/engine/engine_33/en16_2_el5.png"
    };

    public Engine15_2Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected int getBackTextureIndex() {
        return 0;
    }

    @Override
    protected int getBottomPistonTextureIndex() {
        // Slot 1 is the single texture shared by all four bottom piston images.
        return 1;
    }

    @Override
    protected Vector2[] getBottomPistonsPositions() {
        return BOTTOM_PISTONS_POSITIONS;
    }

    @Override
    protected int getForegroundTextureIndex() {
        return 2;
    }

    @Override
    protected int getLeftLightBulbTextureIndex() {
        // The left and right bulbs read slots 3 and 4, the last two entries in the table.
        return 3;
    }

    @Override
    protected int getRightLightBulbTextureIndex() {
        return 4;
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    @Override
    protected int getTopPistonTextureIndex() {
        return -1;
    }

    @Override
    protected Vector2[] getTopPistonsPositions() {
        return TOP_PISTONS_POSITIONS;
    }
}
