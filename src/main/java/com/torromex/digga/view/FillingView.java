/*
 * Progress bar made from two solid-color images: the background fills the whole group, and the
 * foreground, anchored at the left, is as wide as the current fraction of the group's width.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.torromex.common.helpers.TextureHelper;

public class FillingView extends Group {

    private float value;
    private Image backgroundImage;
    private Image foregroundImage;

    public FillingView(final Color background, final Color foreground) {
        backgroundImage = new Image(TextureHelper.fromColor(background));
        backgroundImage.setFillParent(true);
        addActor(backgroundImage);

        foregroundImage = new Image(TextureHelper.fromColor(foreground));
        addActor(foregroundImage);
    }

    private void updateForeground() {
        foregroundImage.setSize(getWidth() * value, getHeight());
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        // Values are clamped to the 0 to 1 range, so 1.4 becomes 1; a 200-wide bar with a value of
        // 0.3 gets a 60-wide foreground.
        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }
        this.value = value;
        updateForeground();
    }

    @Override
    protected void sizeChanged() {
        // Recomputing here keeps the fill proportional when the bar is resized after its value was
        // set.
        super.sizeChanged();
        updateForeground();
    }
}
