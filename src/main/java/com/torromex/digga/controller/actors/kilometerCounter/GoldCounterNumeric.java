/*
 * Digit cell that swaps digits with a bouncing drop-in. The new digit falls from 15 scaled units
 * above into place over 0.3 s while fading in, and the old digit is hidden after the animation
 * ends.
 */
package com.torromex.digga.controller.actors.kilometerCounter;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.torromex.common.ScaleHelper;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class GoldCounterNumeric extends CounterNumeric {

    GoldCounterNumeric(TextureRegion[] numericsTextureRegions) {
        super(numericsTextureRegions);
    }

    @Override
    void showDigit(int newDigit) {
        if (getCurrentDigit() == newDigit || newDigit < 0) return;

        final int oldDigit = getCurrentDigit();
        setCurrentDigit(newDigit);

        //Show new digit
        if (!this.isVisible()) {
            this.setVisible(true);
        }
        Image[] digits = getNumericImages();

        // Z-index 10 draws the incoming digit over the outgoing one during the drop.
        digits[newDigit].setZIndex(10);
        digits[newDigit].setVisible(true);
        digits[newDigit].setPosition(0, ScaleHelper.scale(15));
        digits[newDigit].getColor().a = 0f;

        // Interpolation.bounce makes the digit rebound as it lands; alpha reaches 1 over the same
        // 0.3 s.
        digits[newDigit].addAction(sequence(parallel(moveTo(0, 0, 0.3f, Interpolation.bounce), alpha(1f, 0.3f)), run(() -> {
            // Leaves the old image visible if the digit has since returned to it.
            if (oldDigit >= 0 && oldDigit != getCurrentDigit()) {
                digits[oldDigit].clearActions();
                digits[oldDigit].setVisible(false);
            }
        })));
    }
}
