/*
 * Digit cell that animates each change. The new digit's image drops in from above while fading in,
 * and the previous digit's image is hidden only once that animation finishes.
 */
package com.torromex.digga.controller.actors.kilometerCounter;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.torromex.common.ScaleHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

class BaseCounterNumeric extends CounterNumeric {

    BaseCounterNumeric(TextureRegion[] numericsTextureRegions) {
        super(numericsTextureRegions);
    }

    @Override
    void showDigit(int newDigit) {
        if (getCurrentDigit() == newDigit || newDigit < 0) return;

        final int oldDigit = getCurrentDigit();
        setCurrentDigit(newDigit);

        Image[] digits = getNumericImages();

        // Clearing actions cancels any unfinished animation on this image before restarting it;
        // z-index 10 draws it above the outgoing digit.
        digits[newDigit].clearActions();
        digits[newDigit].setZIndex(10);
        digits[newDigit].setVisible(true);
        digits[newDigit].setPosition(0, ScaleHelper.scale(15));
        digits[newDigit].getColor().a = 0f;

        digits[newDigit].addAction(sequence(parallel(moveTo(0, 0, 0.17f), alpha(1f, 0.2f)), run(() -> {
            // Skips hiding if the digit has meanwhile been changed back to the old value, which
            // would otherwise leave no digit visible.
            if (oldDigit >= 0 && oldDigit != getCurrentDigit()) {
                digits[oldDigit].clearActions();
                digits[oldDigit].setVisible(false);
            }
        })));
    }
}
