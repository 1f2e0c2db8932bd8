/*
 * Chooses one asset scale step from the device's pixel density when the class loads, then applies
 * it to sizes, positions and font scales of scene2d actors. ScaleType pairs each multiplier with
 * its reciprocal and an asset folder name.
 */
package com.torromex.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ScaleHelper {
    public enum ScaleType {
        X1(1f, 1f, "1x"),
        X2(2f, 0.5f, "2x"),
        X3(3f, 0.33333333333f, "3x"),
        X4(4f, 0.25f, "4x");

        private float downscale;
        private String folderName;
        private float scale;

        ScaleType(float scale, float downscale, String folder) {
            this.scale = scale;
            this.downscale = downscale;
            this.folderName = folder;
        }

        public float getDownscale() {
            return downscale;
        }

        public String getFolderName() {
            return folderName;
        }

        public float getScale() {
            return scale;
        }
    }

    private static final String LOG_TAG = ScaleHelper.class.getSimpleName();
    private static ScaleType scaleType;

    static {
        float pixelDensity = Gdx.graphics.getDensity();
        Gdx.app.log(LOG_TAG, String.format("Device density is: %s", pixelDensity));
        if (pixelDensity <= 2.5f) {
            scaleType = ScaleType.X2;
        } else if (pixelDensity <= 3.5f) {
            scaleType = ScaleType.X3;
        } else {
            scaleType = ScaleType.X4;
        }

        Gdx.app.log(LOG_TAG, String.format("Selected scale type is %s", scaleType.toString()));
    }

    private ScaleHelper() {
    }

    /**
     * Multiplies by the reciprocal, e.g. under X4 a value of 100 becomes 25.
     */
    public static float downscale(float value) {
        return value * scaleType.getDownscale();
    }

    public static float getScale() {
        return scaleType.getScale();
    }

    public static ScaleType getScaleType() {
        return scaleType;
    }

    public static float scale(float value) {
        return value * getScale();
    }

    /**
     * Truncates toward zero after scaling; under X3, 5 becomes 15.
     */
    public static int scale(int value) {
        return (int) scale((float)value);
    }

    /**
     * Combines size scale with density scale: size 16 under X2 gives 16 / 32 * 2 = 1.0.
     */
    public static float scaleFont(float fontSize) {
        return scale(FontUtils.getScale(fontSize));
    }

    public static void setActorScaledHeight(Actor actor, float height) {
        actor.setHeight(getScale() * height);
    }

    public static void setActorScaledWidth(Actor actor, float width) {
        actor.setWidth(getScale() * width);
    }

    public static void setPosition(Actor actor, float x, float y) {
        actor.setPosition(x * getScale(), y * getScale());
    }

    /**
     * actorPointReference is passed to Actor.setPosition as the alignment point the coordinates
     * refer to.
     */
    public static void setPosition(Actor actor, float x, float y, int actorPointReference) {
        actor.setPosition(x * getScale(), y * getScale(), actorPointReference);
    }

    public static void setSize(Actor actor, float width, float height) {
        actor.setSize(width * getScale(), height * getScale());
    }

}
