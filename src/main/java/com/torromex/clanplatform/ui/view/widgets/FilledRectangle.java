/*
 * Draws a solid rectangle with a uniform border by stacking two tinted copies of the texture
 * helper's white texture in a group. The outer copy fills the group, and the inner copy is shrunk
 * by the border, centred, and covers it. Each size setter resizes and recentres both copies
 * together.
 */
package com.torromex.clanplatform.ui.view.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class FilledRectangle extends Group {

    private Color innerColor;
    private Color outerColor;

    private float borderWidth;

    private Image outerRectangle;
    private Image innerRectangle;

    public FilledRectangle(Color innerColor, Color outerColor, float borderWidth) {

        // The border is stored doubled so it covers both sides, and negative input becomes 0, so
        // no border shows. Example: 5 becomes 10, so a 100-wide group gets a 90-wide inner image
        // with 5 left on each side.
        this.borderWidth = borderWidth < 0 ? 0 : 2 * borderWidth;

        this.innerColor = innerColor;
        this.outerColor = outerColor;

        this.createViews();
    }

    private void createViews() {

        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        outerRectangle = new Image(textureHelper.white());
        outerRectangle.setColor(outerColor);

        // Added before the inner image so the inner one draws on top of it.
        addActor(outerRectangle);

        innerRectangle = new Image(textureHelper.white());
        innerRectangle.setColor(innerColor);

        addActor(innerRectangle);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);

        outerRectangle.setSize(getWidth(), height);
        outerRectangle.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        // Clamped so a border wider than the group gives a zero, never negative, inner size: width
        // 8 with stored border 10 gives 0.
        innerRectangle.setSize(MathUtils.clamp(getWidth() - borderWidth, 0, getWidth()), MathUtils.clamp(height - borderWidth, 0, height));
        innerRectangle.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        outerRectangle.setSize(width, height);
        outerRectangle.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        innerRectangle.setSize(MathUtils.clamp(width - borderWidth, 0, width), MathUtils.clamp(height - borderWidth, 0, height));
        innerRectangle.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);

        outerRectangle.setSize(width, getHeight());
        outerRectangle.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        innerRectangle.setSize(MathUtils.clamp(width - borderWidth, 0, width), MathUtils.clamp(getHeight() - borderWidth, 0, getHeight()));
        innerRectangle.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }
}
