/*
 * Single-digit display cell holding one full-size image per texture region, each hidden at first.
 * showDigit makes visible the image whose index equals the digit and hides the previous one.
 * Subclasses reuse the stored images and the current digit to animate the switch.
 */
package com.torromex.digga.controller.actors.kilometerCounter;

import com.annimon.stream.Stream;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.common.ScaleHelper;

class CounterNumeric extends Group {

    /**
     * -1 means no digit is shown.
     */
    private int currentDigit = -1;

    private Image[] numericImages;

    CounterNumeric(TextureRegion[] numericsTextureRegions) {

        ScaleHelper.setSize(this, 24, 34);

        numericImages = Stream.of(numericsTextureRegions)
                .map(TextureRegionDrawable::new)
                .map(Image::new)
                .toArray(Image[]::new);

        for (Image image : numericImages) {
            image.setFillParent(true);
            image.setVisible(false);
            addActor(image);
        }
    }

    protected int getCurrentDigit() {
        return currentDigit;
    }

    protected Image[] getNumericImages() {
        return numericImages;
    }

    protected void setCurrentDigit(int currentDigit) {
        this.currentDigit = currentDigit;
    }

    /**
     * Any call, showing or hiding, stops all image animations, hides every image and resets the
     * current digit, so the next showDigit starts from a blank cell.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        currentDigit = -1;

        for (Image image : numericImages) {
            image.clearActions();
            image.setVisible(false);
        }
    }

    void showDigit(int newDigit) {
        // Repeating the current digit or passing a negative value does nothing; newDigit must be
        // below the number of texture regions.
        if (currentDigit == newDigit || newDigit < 0) return;

        if (!this.isVisible()) {
            this.setVisible(true);
        }

        // Read after the visibility reset, so for a cell that was hidden oldDigit is -1 and no
        // image is hidden below.
        int oldDigit = currentDigit;
        currentDigit = newDigit;

        numericImages[currentDigit].setVisible(true);

        if (oldDigit >= 0) {
            numericImages[oldDigit].setVisible(false);
        }
    }
}
