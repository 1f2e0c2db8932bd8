/*
 * Converts design-resolution values to device pixels and back, and applies the converted sizes and
 * positions to actors.
 */
package com.torromex.base.interfaces;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface IScaleHelper {
    /**
     * @return value * downscale(value for using with scaled sizes in original game resolution)
     */
    float downscale(float value);

    /**
     * In BaseScaleHelper this is the scale type's name, such as "3x".
     */
    String getFolderName();

    float getGameHeight();

    float getGameWidth();

    float getScale();

    float scale(float value);

    int scale(int value);

    /**
     * BaseScaleHelper first divides by HelpersConfiguration.defaultFontScale.
     */
    float scaleFont(float size);
    void setActorScaledHeight(Actor actor, float height);
    void setActorScaledWidth(Actor actor, float width);
    void setPosition(Actor actor, float x, float y);
    void setPosition(Actor actor, float x, float y, int alignment);
    void setSize(Actor actor, float width, float height);
}
