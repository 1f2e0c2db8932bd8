/*
 * Draws a horizontal bar, 212 by 24 design units, that fills according to a fraction passed to
 * setValue. The layers are a dark rounded background and a coloured rounded fill, a dark 2-unit
 * bottom line with a bright line over it, and a splitter notch. The notch is painted in the
 * background colour to cut a gap at the end of the fill. createViews builds every layer once and
 * hides the fill, bright line and notch. Each setValue call picks one of three states (full, empty
 * or partial) and sizes and shows the layers to match.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;

class ResourceProgressBar extends Group {

    private static final float HEIGHT = 24f;
    private static final float WIDTH = 212f;

    private Image background;
    private Image foreground;
    private Image splitter;
    private Image darkBottomLine;
    private Image brightBottomLine;
    private IScaleHelper scaleHelper;
    private TextureAtlas atlas;

    private float value;

    public ResourceProgressBar() {
        ClansCore core = ClansCore.getInstance();
        scaleHelper = core.getScaleHelper();
        atlas = core.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        createViews();
    }

    private void createViews() {
        background = new Image(atlas.createPatch("half_rounded_rectangle"));
        background.setColor(new Color(0x413831FF));
        background.setSize(getWidth(), getHeight());
        addActor(background);

        foreground = new Image(atlas.createPatch("half_rounded_rectangle"));
        foreground.setColor(new Color(0x8D2109FF));
        foreground.setHeight(getHeight());
        foreground.setVisible(false);
        addActor(foreground);

        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        darkBottomLine = new Image(textureHelper.white());
        darkBottomLine.setColor(new Color(0x544C46FF));
        darkBottomLine.setSize(getWidth(), scaleHelper.scale(2));
        addActor(darkBottomLine);

        brightBottomLine = new Image(textureHelper.white());
        brightBottomLine.setColor(new Color(0xEADC72FF));
        brightBottomLine.setHeight(scaleHelper.scale(2));
        brightBottomLine.setVisible(false);
        addActor(brightBottomLine);

        splitter = new Image(textureHelper.white());
        splitter.setColor(new Color(0x413831FF));
        // The notch is 6 units wide and 2 units shorter than the bar, so it leaves the bottom
        // lines uncovered. It is added last so it draws over the fill.
        splitter.setSize(scaleHelper.scale(6), getHeight() - scaleHelper.scale(2));
        splitter.setVisible(false);
        addActor(splitter);
    }

    public void setValue(float value) {
        this.value = value;
        // The value is treated as a fraction of the width. For example, 0.5 × 212 gives a 106-unit
        // fill at scale 1.
        float barWidth = value * getWidth();
        // The bar counts as full once the fill plus the notch comes within one notch width of the
        // end. At scale 1 that means barWidth + 6 >= 206, so values from about 0.943 upward, and
        // any value above 1, draw a full-width fill with no notch.
        if(barWidth + splitter.getWidth() >= getWidth() - splitter.getWidth()) {
            foreground.setWidth(getWidth());
            brightBottomLine.setWidth(getWidth());
            brightBottomLine.setVisible(true);
            foreground.setVisible(true);
            splitter.setVisible(false);
        }
        else if(barWidth < splitter.getWidth()) {
            splitter.setVisible(false);
            brightBottomLine.setVisible(false);
            foreground.setVisible(false);
        }
        else {
            // For a partial fill, the notch sits at the fill's end. The fill extends under the
            // notch by its width, while the bright line stops at barWidth. For example, at value
            // 0.5 the notch is at 106, the fill is 112 wide and the bright line is 106 wide.
            splitter.setPosition(barWidth, scaleHelper.scale(2));
            splitter.setVisible(true);
            foreground.setWidth(barWidth + splitter.getWidth());
            brightBottomLine.setWidth(barWidth);
            brightBottomLine.setVisible(true);
            foreground.setVisible(true);
        }
    }
}
