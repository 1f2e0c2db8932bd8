/*
 * Shows one day of a daily bonus as a single image with four looks: blank, waiting, ready and
 * collected. Each look's drawable is built once in the constructor. The setters only swap which
 * drawable is shown, so a cell can change state any number of times without building new
 * drawables.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class DailyBonusDayCellView extends Image {

    private TextureRegionDrawable blankDrawable;
    private TextureRegionDrawable waitingDrawable;
    private TextureRegionDrawable readyDrawable;
    private TextureRegionDrawable collectedDrawable;

    public DailyBonusDayCellView(
            float width,
            float height,
            TextureRegion blankRegion,
            TextureRegion waitingRegion,
            TextureRegion readyRegion,
            TextureRegion collectedRegion
    ) {
        setSize(width, height);
        blankDrawable = new TextureRegionDrawable(blankRegion);
        waitingDrawable = new TextureRegionDrawable(waitingRegion);
        readyDrawable = new TextureRegionDrawable(readyRegion);
        collectedDrawable = new TextureRegionDrawable(collectedRegion);
        // A new cell always starts with the blank look.
        setBlank();
    }

    public void setBlank() {
        setDrawable(blankDrawable);
    }

    public void setCollected() {
        setDrawable(collectedDrawable);
    }

    public void setReady() {
        setDrawable(readyDrawable);
    }

    public void setWaiting() {
        setDrawable(waitingDrawable);
    }
}
