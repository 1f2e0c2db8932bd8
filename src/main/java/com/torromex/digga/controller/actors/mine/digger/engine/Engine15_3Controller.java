/*
 * Configures the fullest variant, with every part present: a back image, four bottom pistons,
 * three top pistons, a foreground and two bulbs. The six texture indices do not follow the getter
 * order, since the foreground reads slot 3 and the top pistons read slot 2. Any change to the path
 * table must therefore be matched in the getters.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

public class Engine15_3Controller extends Engine15Controller {

    private static final Vector2[] BOTTOM_PISTONS_POSITIONS = new Vector2[] {
            new Vector2(31, 6),
            new Vector2(40, 6),
            new Vector2(49, 6),
            new Vector2(58, 6)
    };
    /**
     * Three top pistons 7 units apart, at x 38, 45 and 52 on y 52; each is 9 wide, so neighbours
     * overlap by 2 units.
     */
    private static final Vector2[] TOP_PISTONS_POSITIONS = new Vector2[] {
            new Vector2(38, 52),
            new Vector2(45, 52),
            new Vector2(52, 52)
    };
    private static final String[] TEXTURES_PATHS = new String[] {
            "sprites/digger/engine/engine_34/en16_3_el1.png",
            "sprites/digger/engine/engine_34/en16_3_el2.png",
            "sprites/digger/engine/engine_34/en16_3_el4.png",
            "sprites/digger/engine/engine_34/en16_3_el3.png",
            "sprites/digger/engine/engine_34/en16_3_el6.png",
            "sprites/digger/engine/engine_34/en16_3_el5.png"
    };

    public Engine15_3Controller(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected int getBackTextureIndex() {
        return 0;
    }

    @Override
    protected int getBottomPistonTextureIndex() {
        // Slot 1 backs every bottom piston image.
        return 1;
    }

    @Override
    protected Vector2[] getBottomPistonsPositions() {
        return BOTTOM_PISTONS_POSITIONS;
    }

    @Override
    protected int getForegroundTextureIndex() {
        // The foreground uses slot 3 while the top pistons use slot 2; both must stay in step with
        // the table above.
        return 3;
    }

    @Override
    protected int getLeftLightBulbTextureIndex() {
        return 4;
    }

    @Override
    protected int getRightLightBulbTextureIndex() {
        return 5;
    }

    @Override
    protected String[] getTexturesPaths() {
        return TEXTURES_PATHS;
    }

    @Override
    protected int getTopPistonTextureIndex() {
        // A non-negative index here is what makes the base class build the top pistons and start
        // their loop.
        return 2;
    }

    @Override
    protected Vector2[] getTopPistonsPositions() {
        return TOP_PISTONS_POSITIONS;
    }
}
