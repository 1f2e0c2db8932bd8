/*
 * Shows the digger's energy as a horizontal bar with a percentage label and a pulsing outline
 * while energy is low. Scene2d calls act each frame, which rereads current energy over capacity
 * every TICK seconds into currentFillPercent. updateAllViews then eases calculatedFillPercent
 * toward that reading, sizes the foreground image and rewrites the label. The glow is a repeating
 * color action on an image drawn behind the bar. setGlowing starts it, and the action ends itself
 * once the flag is cleared.
 */
package com.torromex.digga.controller.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.localization.LocalizationManager;

class BatteryFillContainer extends Group {

    private static final String DEFAULT_TEXT_KEY = "TOP_TABBAR_ENERGY";
    /**
     * Seconds between reads of the digger's energy; the fill animation still runs every frame in
     * between.
     */
    private static final float TICK = 0.3f;

    // Logger tag
    @SuppressWarnings("unused")
    private static final String LOG_TAG = BoxFillContainer.class.getSimpleName();

    private static final Color DEFAULT_BG_COLOR = new Color(1667128063);
    private static final Color DEFAULT_FG_COLOR = new Color(1807413759);
    private static final Color DEFAULT_GLOW_COLOR = new Color(-125407745);
    private static final Color COLOR_WHITE_EMPTY = new Color(0xFFFFFF00);

    // Images to construct fill container bar
    private Image bgImage;
    private Image fgImage;
    private Label label;

    // Glowing
    private Image glowingImage;
    private boolean glowing;
    /**
     * Non-null exactly while the repeating pulse is attached to glowingImage; startGlowing checks
     * it so a second pulse is never stacked on the first.
     */
    private Action glowingAction;

    // Flags to set new size
    private boolean resizeBg = false;

    // Data to calculate fill percentage
    private Digger digger;
    /**
     * calculatedFillPercent is the value drawn, currentFillPercent the last value read from the
     * digger, both as fractions where 1 is full.
     */
    private float calculatedFillPercent;
    private float currentFillPercent;
    /**
     * Countdown in seconds to the next poll; sizeChanged zeroes it to force a poll on the next
     * act.
     */
    private float timeToUpdate;

    // Label translate key
    private String textKey;

    BatteryFillContainer() {
        this(DEFAULT_BG_COLOR, DEFAULT_FG_COLOR, DEFAULT_GLOW_COLOR, DEFAULT_TEXT_KEY);
    }

    private BatteryFillContainer(Color bgColor, Color fgColor, Color glowingColor, String textKey) {
        this(TextureHelper.fromColor(bgColor), TextureHelper.fromColor(fgColor),
            TextureHelper.fromColor(glowingColor), textKey);
    }

    /**
     * Images and label must exist before the first updateAllViews, which sizes fgImage, writes the
     * label and runs the glow check; resetGlowing last leaves the outline invisible until a pulse
     * starts.
     */
    private BatteryFillContainer(Texture bgTexture, Texture fgTexture, Texture glowingTexture, String textKey) {
        this.textKey = textKey;
        prepareImages(bgTexture, fgTexture, glowingTexture);
        prepareLabel();
        initializeModel();
        updateAllViews(0f);
        resetGlowing();
    }

    /**
     * Called from the pulse's own last step after a full fade cycle, so the glow ends transparent;
     * clearing glowingAction lets a later startGlowing build a fresh pulse.
     */
    private void endGlowing() {
        if (glowingAction != null) {
            glowingImage.removeAction(glowingAction);
            glowingAction = null;
            resetGlowing();
        }
    }

    private void initializeModel() {
        this.digger = CoreManager.getInstance().getGameManager().getState().getDigger();
    }

    private boolean isGlowing() {
        return glowing;
    }

    /**
     * The glow image is added first so it is drawn beneath the background and foreground, and only
     * its oversized rim shows around the bar.
     */
    private void prepareImages(Texture bgTexture, Texture fgTexture, Texture glowingTexture) {
        bgImage = new Image(bgTexture);
        fgImage = new Image(fgTexture);
        glowingImage = new Image(glowingTexture);
        addActor(glowingImage);
        addActor(bgImage);
        addActor(fgImage);
    }

    private void prepareLabel() {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        labelStyle.fontColor = Color.WHITE;
        this.label = new Label(null, labelStyle);
        label.setFontScale(ScaleHelper.scaleFont(12f));
        label.pack();
        label.setEllipsis(true);
        label.setAlignment(Align.right);
        addActor(label);
    }

    private void resetGlowing() {
        glowingImage.getColor().a = 0f;
    }

    /**
     * Only a false-to-true change starts the pulse; a true-to-false change just clears the flag,
     * and the running pulse notices it at the end of its current cycle.
     */
    private void setGlowing(boolean glowing) {
        if (this.glowing != glowing) {
            this.glowing = glowing;
            if (this.glowing) {
                startGlowing();
            }
        }
    }

    private void startGlowing() {
        if (glowingAction == null) {
            // Each cycle tints the glow to opaque white over 0.4 s, back to transparent over 0.4
            // s, then checks the flag, so one pulse lasts 0.8 s.
            glowingAction = Actions.forever(Actions.sequence(
                Actions.color(Color.WHITE, 0.4f),
                Actions.color(COLOR_WHITE_EMPTY, 0.4f),
                Actions.run(() -> {
                    if (!isGlowing()) {
                        endGlowing();
                    }
                })
            ));

            glowingImage.addAction(glowingAction);
        }
    }

    private void updateAllViews(float delta) {
        // The easing factor is twice the frame time, capped at 1. At delta 0.016 it is 0.032, so
        // easing from 0 toward 0.5 moves the drawn value to 0.016. Any frame of 0.5 s or more
        // jumps straight to the target.
        float lerp = (2 * delta);
        if (lerp > 1f) {
            lerp = 1f;
        }
        calculatedFillPercent = MathUtils.lerp(calculatedFillPercent, currentFillPercent, lerp);
        // Snapping within one percent lets the eased value actually reach the target instead of
        // approaching it forever, which also stops act from calling this method every frame.
        if (Math.abs(calculatedFillPercent - currentFillPercent) < 0.01f) {
            calculatedFillPercent = currentFillPercent;
        }
        fgImage.setSize(getWidth() * calculatedFillPercent, getHeight());
        fgImage.setPosition(0f, 0f);
        label.setText(LocalizationManager.format(textKey,
            String.format("%.0f", calculatedFillPercent * 100f)));
        // Keeps the label's right edge 3 scaled units inside the bar, vertically centred.
        label.setPosition(getWidth() - ScaleHelper.scale(3), getHeight() / 2, Align.right);

        // The glow follows the real reading, not the animated value: any reading below 10 percent,
        // such as 0.09, pulses.
        setGlowing(currentFillPercent < 0.1f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Example: with timeToUpdate at 0 and delta 0.016 it polls, adds 0.3 and then subtracts
        // delta, leaving 0.284. A long frame can leave it still negative, so the next frame polls
        // again.
        if (timeToUpdate <= 0f) {
            timeToUpdate += TICK;
            if (resizeBg) {
                bgImage.setSize(getWidth(), getHeight());
                bgImage.setPosition(0f, 0f);
            }
            currentFillPercent = (float) (digger.getCurrentEnergy() / digger.getEnergyCapacity());
        }
        // Views are rebuilt only while the animated value differs from the reading, so an idle bar
        // does no work beyond polling.
        if (calculatedFillPercent != currentFillPercent) {
            updateAllViews(delta);
        }
        timeToUpdate -= delta;
    }

    // Use this method if you want to remove fill animation
    @SuppressWarnings("unused")
    public void forceSetActualFill() {
        // act(0f) polls only if the countdown has run out, otherwise the last reading is kept; the
        // snap below then shows that reading at once.
        act(0f);
        calculatedFillPercent = currentFillPercent;
        updateAllViews(0f);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The label is 6 scaled units narrower than the bar, matching its 3-unit inset from the
        // right edge.
        label.setSize(getWidth() - ScaleHelper.scale(6), getHeight());
        resizeBg = true;
        timeToUpdate = 0f;

        // The glow is 4 scaled units larger in each direction and centred on the bar, forming a
        // 2-unit rim.
        glowingImage.setSize(getWidth() + ScaleHelper.scale(4), getHeight() + ScaleHelper.scale(4));
        glowingImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        updateAllViews(0f);
    }
}
