/*
 * Draws a tinted shape of a given height and a fixed scaled width of 280. A rectangle cut from a
 * white texture fills the upper part, and a trapeze-shaped atlas image in the same colour hangs
 * below it. The rectangle stops a scaled 64 units above the group's bottom, and the lower image
 * overlaps it by a scaled 8 units. setHeight repeats this layout so the shape can be resized after
 * construction.
 */
package com.torromex.clanplatform.ui.view.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class Trapeze extends Group {

    private IScaleHelper scaleHelper;

    private static final float TRAPEZE_HEIGHT = 64f;
    private static final float TRIANGLE_OFFSET = 8f;

    private static final float WIDTH = 280f;

    private Image rectangle;
    private Image bottom;

    public Trapeze(Color color, float height) {

        scaleHelper = ClansCore.getInstance().getScaleHelper();

        setSize(scaleHelper.scale(WIDTH), height);

        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        rectangle = new Image(textureHelper.white());
        rectangle.setColor(color);
        // For example, with a scale of 1 and a height of 200 the rectangle is 136 tall and
        // anchored at top 200, so its bottom sits at 64.
        rectangle.setSize(getWidth(), getHeight() - scaleHelper.scale(TRAPEZE_HEIGHT));
        rectangle.setPosition(getWidth() / 2f, getHeight(), Align.top);
        addActor(rectangle);

        TextureAtlas atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        bottom = new Image(atlas.findRegion("sheet_trapeze"));
        bottom.setColor(color);
        // The lower image's top is set 8 scaled units above the rectangle's bottom edge, so the
        // two pieces overlap with no gap.
        bottom.setPosition(rectangle.getX(Align.center), rectangle.getY() + scaleHelper.scale(TRIANGLE_OFFSET), Align.top);
        addActor(bottom);

        // Brought to the front so the rectangle covers the strip where the lower image overlaps
        // it.
        rectangle.toFront();

    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        bottom.setPosition(rectangle.getX(Align.center), rectangle.getY() + scaleHelper.scale(TRIANGLE_OFFSET), Align.top);
        // The rectangle is resized and re-anchored so its top follows the group's new top while
        // staying 64 scaled units short of the bottom.
        rectangle.setSize(getWidth(), getHeight() - scaleHelper.scale(TRAPEZE_HEIGHT));
        rectangle.setPosition(getWidth() / 2f, getHeight(), Align.top);
    }
}
