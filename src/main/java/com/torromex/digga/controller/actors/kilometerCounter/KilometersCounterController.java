/*
 * Draws a depth counter that is re-read from the current mine level on every frame: three plain
 * digits show the dug meters, and a second group with a comma and three gold digits shows
 * kilometers. The constructor lays out both rows from the scaled group size. act() then calls
 * updateTotalDepth, which splits each value into decimal digits, lowest first, and passes them to
 * the digit actors. The gold group stays hidden until the kilometer value is positive.
 */
package com.torromex.digga.controller.actors.kilometerCounter;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.level.Level;

public class KilometersCounterController extends Group {

    private static final int BASE_NUMERIC_COUNT = 3;
    private static final String BASE_NUMERIC_NAME = "normal_counter_digit";
    private static final int GOLD_NUMERIC_COUNT = 3;
    private static final String GOLD_NUMERIC_NAME = "gold_counter_digit";

    private static final Color CHARS_COLOR = new Color(0xB3A86AFF);

    /**
     * Index 0 holds the ones digit and is placed rightmost, and each higher index sits further to
     * the left.
     */
    private CounterNumeric[] baseCounterNumeric = new CounterNumeric[BASE_NUMERIC_COUNT];
    private CounterNumeric[] goldCounterNumeric = new CounterNumeric[GOLD_NUMERIC_COUNT];

    /**
     * This child group holds the comma and the kilometer digits, so the whole kilometer part can
     * be shown or hidden with one visibility flag.
     */
    private Group goldPartGroup;

    public KilometersCounterController(AssetManager assetManager) {
        setTouchable(Touchable.disabled);
        TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        ScaleHelper.setSize(this, 320f, 35f);
        // The base row must be built first, because the gold group's width is computed from the X
        // of the last base digit. The size is set before either call because every position is
        // derived from getWidth().
        createBaseNumerical(spritePack);
        createGoldNumerical(spritePack);
    }

    /**
     * The atlas is asked for the region with this name and index 0 to 9, so a digit value can be
     * used directly as the array position.
     */
    private TextureRegion[] GenerateNumericRegions(String coinFullName, TextureAtlas spritePack) {
        TextureRegion[] finalCoinNumericFrames = new TextureRegion[10];
        for (int i = 0; i < 10; i++) {
            finalCoinNumericFrames[i] = spritePack.findRegion(coinFullName, i);
        }
        return finalCoinNumericFrames;
    }

    private void createBaseNumerical(TextureAtlas spritePack) {
        Image image = new Image(spritePack.findRegion("counter_meters_letter"));
        
        
        image.setColor(CHARS_COLOR);
        ScaleHelper.setSize(image, 10f, 8f);
        image.setPosition(this.getWidth() - ScaleHelper.scale(13), ScaleHelper.scale(4), Align.bottomRight);
        addActor(image);

        TextureRegion[] numericFrames = GenerateNumericRegions(BASE_NUMERIC_NAME, spritePack);
        for (int i = 0; i < BASE_NUMERIC_COUNT; i++) {
            CounterNumeric numeric = new BaseCounterNumeric(numericFrames);
            // Each digit is right-aligned 25 scaled units left of the previous one: i=0 ends 29
            // units from the right edge, i=1 54, and i=2 79.
            numeric.setPosition(getWidth() - ScaleHelper.scale(i * 25 + 29), getHeight() / 2f, Align.right);
            addActor(numeric);
            baseCounterNumeric[i] = numeric;
        }
    }

    private void createGoldNumerical(TextureAtlas spritePack) {
        goldPartGroup = new Group();
        // The expression reduces to the left X of the most significant base digit minus one scaled
        // unit, so the gold group ends just before the meter digits.
        goldPartGroup.setSize(getWidth() - (getWidth() - baseCounterNumeric[BASE_NUMERIC_COUNT - 1].getX()) - ScaleHelper.scale(1), getHeight());

        Image image = new Image(spritePack.findRegion("counter_comma"));
        image.setColor(CHARS_COLOR);
        ScaleHelper.setSize(image, 7.0f, 11.0f);
        image.setPosition(goldPartGroup.getWidth() - ScaleHelper.scale(2), 0, Align.bottomRight);
        goldPartGroup.addActor(image);

        TextureRegion[] numericFrames = GenerateNumericRegions(GOLD_NUMERIC_NAME, spritePack);
        for (int i = 0; i < GOLD_NUMERIC_COUNT; i++) {
            CounterNumeric numeric = new GoldCounterNumeric(numericFrames);
            // Gold digits are right-aligned left of the comma, 4 units from it plus 25 units per
            // position, mirroring the base row's spacing.
            numeric.setPosition(goldPartGroup.getWidth() - image.getWidth() - ScaleHelper.scale(4) - ScaleHelper.scale(i * 25 + 1), goldPartGroup.getHeight() / 2f, Align.right);
            goldPartGroup.addActor(numeric);
            goldCounterNumeric[i] = numeric;
        }

        addActor(goldPartGroup);
        goldPartGroup.setVisible(false);
    }

    private void updateTotalDepth() {
        Level level = CoreManager.getInstance().getGameManager().getState().getMine().getCurrentLevel();
        long totalDepth = 0;
        if (level != null) {
            totalDepth = level.getLevelData().getKilometers();
        }
        if (totalDepth >= 0) {
            goldPartGroup.setVisible(totalDepth > 0);
            // For example, if the helper returns 2 for this value, one element is hidden and the
            // loop below runs only for index 2. A return of 3 gives a start of 3 and no
            // iterations.
            int hidedElementsCount = goldCounterNumeric.length - DiggerHelper.getNumberOfNumericForCounter(totalDepth);
            for (int i = goldCounterNumeric.length - 1; i >= goldCounterNumeric.length - hidedElementsCount; i--) {
                goldCounterNumeric[i].setVisible(false);
            }

            int digitedDepth;
            if (level != null) {
                digitedDepth = level.getDiggedMeters();
            } else {
                digitedDepth = 0;
            }
            for (int i = 0; i < BASE_NUMERIC_COUNT; i++) {
                int mod = digitedDepth % 10;
                // The compound assignment multiplies as a double and truncates back to int, so it
                // divides by ten: 347 yields digits 7, 4, 3 and 1234 yields 4, 3, 2, because only
                // the low three digits are shown.
                digitedDepth *= 0.1d;

                baseCounterNumeric[i].showDigit(mod);
            }
            for (int i = 0; i < GOLD_NUMERIC_COUNT; i++) {
                // Once the value runs out, the remaining higher digits are not updated; for 12
                // only indices 0 and 1 receive digits 2 and 1.
                if (totalDepth > 0) {
                    int mod = (int) (totalDepth % 10);
                    totalDepth *= 0.1d;

                    goldCounterNumeric[i].showDigit(mod);
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The counter has no change notification, so it polls the level after the normal actions
        // run on each frame.
        updateTotalDepth();
    }
}
