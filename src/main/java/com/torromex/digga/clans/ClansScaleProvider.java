/*
 * Implements the clan UI's scaling interface by forwarding every sizing, positioning and
 * scale-conversion call to the static ScaleHelper, so clan screens use the game's scale factor and
 * asset folder. Only the game width and height are kept here.
 */
package com.torromex.digga.clans;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.common.ScaleHelper;

public class ClansScaleProvider implements IScaleHelper {

    /**
     * Fixed at construction and returned unchanged; nothing here updates them.
     */
    private float gameWidth;
    private float gameHeight;

    public ClansScaleProvider(float gameWidth, float gameHeight) {
        this.gameWidth = gameWidth;
        this.gameHeight = gameHeight;
    }

    @Override
    public void setSize(Actor actor, float width, float height) {
        ScaleHelper.setSize(actor, width, height);
    }

    @Override
    public void setPosition(Actor actor, float x, float y) {
        ScaleHelper.setPosition(actor, x, y);
    }

    @Override
    public void setPosition(Actor actor, float x, float y, int align) {
        ScaleHelper.setPosition(actor, x, y, align);
    }

    @Override
    public float getScale() {
        return ScaleHelper.getScale();
    }

    @Override
    public String getFolderName() {
        // The folder name belongs to ScaleHelper's current scale type.
        return ScaleHelper.getScaleType().getFolderName();
    }

    @Override
    public float scaleFont(float width) {
        return ScaleHelper.scaleFont(width);
    }

    @Override
    public float downscale(float x) {
        return ScaleHelper.downscale(x);
    }

    @Override
    public float scale(float width) {
        return ScaleHelper.scale(width);
    }

    /**
     * The int overload returns ScaleHelper's integer result for callers working in whole units.
     */
    @Override
    public int scale(int width) {
        return ScaleHelper.scale(width);
    }

    @Override
    public void setActorScaledWidth(Actor actor, float width) {
        ScaleHelper.setActorScaledWidth(actor, width);
    }

    @Override
    public void setActorScaledHeight(Actor actor, float height) {
        ScaleHelper.setActorScaledHeight(actor, height);
    }

    @Override
    public float getGameWidth() {
        return gameWidth;
    }

    @Override
    public float getGameHeight() {
        return gameHeight;
    }
}
