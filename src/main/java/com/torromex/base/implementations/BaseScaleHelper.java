/*
 * Maps the device's screen density to one of a fixed set of integer scale factors and applies that
 * factor to sizes, positions and font sizes of scene2d actors. The factor is chosen once, in the
 * constructor, so every later call uses the same multiplier. The two-argument constructor also
 * stores a game width and height, which are only returned. ScaleType pairs each factor with its
 * reciprocal for downscale and with a folder name.
 */
package com.torromex.base.implementations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.base.helpers.HelpersConfiguration;
import com.torromex.base.interfaces.IScaleHelper;

public final class BaseScaleHelper implements IScaleHelper {
    private static final String LOG_TAG = BaseScaleHelper.class.getSimpleName();
    private float gameWidth;
    private float gameHeight;
    private ScaleType scaleType;

    /**
     * Density thresholds: 2.5 or less picks X2, above 2.5 up to 3.5 picks X3, and anything higher
     * picks X4; a density of 3.0 gives scale 3 and folder "3x".
     */
    public BaseScaleHelper() {
        float density = Gdx.graphics.getDensity();
        if (density <= 2.5f) {
            this.scaleType = ScaleType.X2;
        } else if (density <= 3.5f) {
            this.scaleType = ScaleType.X3;
        } else {
            this.scaleType = ScaleType.X4;
        }
    }

    public BaseScaleHelper(float gameWidth, float gameHeight) {
        this();

        this.gameWidth = gameWidth;
        this.gameHeight = gameHeight;
    }

    /**
     * Multiplying by the reciprocal undoes scale: under X3, scale(10) is 30 and downscale(30) is
     * 10.
     */
    public float downscale(float value) {
        return value * scaleType.getDownscale();
    }

    public String getFolderName() {
        return scaleType.getFolderName();
    }

    public float getGameHeight() {
        return gameHeight;
    }

    public float getGameWidth() {
        return gameWidth;
    }

    public float getScale() {
        return scaleType.getScale();
    }

    public float scale(float value) {
        return value * getScale();
    }

    /**
     * Goes through the float version and truncates the product back to int; under X2, 7 becomes
     * 14.
     */
    public int scale(int value) {
        return (int) scale((float) value);
    }

    /**
     * The size is divided by HelpersConfiguration.defaultFontScale before the density factor is
     * applied.
     */
    public float scaleFont(float size) {
        return scale(size / HelpersConfiguration.defaultFontScale);
    }

    public void setActorScaledHeight(Actor actor, float height) {
        actor.setHeight(getScale() * height);
    }

    public void setActorScaledWidth(Actor actor, float width) {
        actor.setWidth(getScale() * width);
    }

    public void setPosition(Actor actor, float x, float y) {
        actor.setPosition(getScale() * x, getScale() * y);
    }

    public void setPosition(Actor actor, float x, float y, int alignment) {
        actor.setPosition(getScale() * x, getScale() * y, alignment);
    }

    public void setSize(Actor actor, float width, float height) {
        actor.setSize(getScale() * width, getScale() * height);
    }

    public enum ScaleType {
        X1(1.0f, 1.0f, "1x"),
        X2(2.0f, 0.5f, "2x"),
        X3(3.0f, 1.0f / 3.0f, "3x"),
        X4(4.0f, 0.25f, "4x"),
        X5(5.0f, 0.2f, "5x");

        private float scale;
        private float downscale;
        private String folderName;

        private ScaleType(float scale, float downscale, String folderName) {
            this.scale = scale;
            this.downscale = downscale;
            this.folderName = folderName;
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
}
