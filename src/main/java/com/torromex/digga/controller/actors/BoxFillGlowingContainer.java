/*
 * Adds a pulsing outline to the mineral box bar that runs while the box is full. Its
 * initializeModel override, called by the parent constructor, subscribes to the box's filled-up
 * and free-space events, and each event sets the glowing flag. The pulse is a repeating color
 * action on an image drawn behind the bar, which removes itself at the end of a cycle once the
 * flag is cleared. dispose ends both subscriptions.
 */
package com.torromex.digga.controller.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.game.entities.minerals.MineralBox;

import rx.Subscription;

public class BoxFillGlowingContainer extends BoxFillContainer {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = BoxFillGlowingContainer.class.getSimpleName();

    private static final Color DEFAULT_GLOW_COLOR = new Color(-295411969);
    private static final Color COLOR_WHITE_EMPTY = new Color(0xFFFFFF00);

    // Glowing
    private Image glowingImage;
    private boolean glowing;
    /**
     * Non-null while the pulse is attached, so startAnimation never stacks a second one.
     */
    private Action glowingAction;

    // Subscriptions
    private Subscription filledUpSub;
    /**
     * Both are created during the parent constructor via initializeModel and released in dispose.
     */
    private Subscription boxHasFreeSpaceSub;

    public BoxFillGlowingContainer() {
        this(DEFAULT_GLOW_COLOR);
    }

    @SuppressWarnings("unused")
    public BoxFillGlowingContainer(Color glowingColor) {
        this(TextureHelper.fromColor(glowingColor));
    }

    @SuppressWarnings("unused")
    public BoxFillGlowingContainer(Color bgColor, Color fgColor, Color glowingColor, String textKey) {
        this(TextureHelper.fromColor(bgColor),
            TextureHelper.fromColor(fgColor),
            TextureHelper.fromColor(glowingColor), textKey);
    }

    @SuppressWarnings("unused")
    public BoxFillGlowingContainer(Texture glowingTexture) {
        // Chains implicitly to the parent's default colors and text key, then adds the glow image.
        prepareGlowing(glowingTexture);
    }

    @SuppressWarnings("unused")
    public BoxFillGlowingContainer(Texture bgTexture, Texture fgTexture, Texture glowingTexture, String textKey) {
        super(bgTexture, fgTexture, textKey);
        prepareGlowing(glowingTexture);
    }

    /**
     * Runs from the pulse's final step, so the glow has faded to transparent before the action is
     * removed.
     */
    private void endAnimation() {
        if (glowingAction != null) {
            glowingImage.removeAction(glowingAction);
            glowingAction = null;
            resetGlowing();
        }
    }

    private boolean isGlowing() {
        return glowing;
    }

    @SuppressWarnings("UnusedParameters")
    final void onBoxFilledUp(Void parameter) {
        setGlowing(true);
    }

    @SuppressWarnings("UnusedParameters")
    final void onBoxHasFreeSpace(Void parameter) {
        setGlowing(false);
    }

    private void prepareGlowing(Texture glowingTexture) {
        glowingImage = new Image(glowingTexture);
        addActor(glowingImage);
        // Added after the parent's images, so moving it to index 0 draws it beneath them and only
        // its oversized rim shows.
        glowingImage.setZIndex(0);
        resetGlowing();

        // Takes the starting state from the box, so a box already full at construction glows at
        // once rather than waiting for the next event.
        setGlowing(getMineralBox().isFull());
    }

    private void resetGlowing() {
        glowingImage.getColor().a = 0f;
    }

    /**
     * Only a false-to-true change starts the pulse; clearing the flag lets the running pulse
     * finish its cycle and end itself.
     */
    private void setGlowing(boolean glowing) {
        if (this.glowing != glowing) {
            this.glowing = glowing;
            if (this.glowing) {
                startAnimation();
            }
        }
    }

    private void startAnimation() {
        if (glowingAction == null) {
            // 0.4 s to a full white tint, 0.4 s back to transparent, then the flag check.
            glowingAction = Actions.forever(Actions.sequence(
                Actions.color(Color.WHITE, 0.4f),
                Actions.color(COLOR_WHITE_EMPTY, 0.4f),
                Actions.run(() -> {
                    if (!isGlowing()) {
                        endAnimation();
                    }
                })
            ));

            glowingImage.addAction(glowingAction);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The null checks and nulling make a second dispose harmless.
        if (filledUpSub != null) {
            filledUpSub.unsubscribe();
            filledUpSub = null;
        }
        if (boxHasFreeSpaceSub != null) {
            boxHasFreeSpaceSub.unsubscribe();
            boxHasFreeSpaceSub = null;
        }
    }

    @Override
    protected void initializeModel() {
        // The parent must set the mineral box first, since both subscriptions read it through
        // getMineralBox.
        super.initializeModel();

        MineralBox mineralBox = getMineralBox();

        filledUpSub = mineralBox.getFilledUpEventObservable()
            .subscribe(this::onBoxFilledUp);

        boxHasFreeSpaceSub = mineralBox.getFreeSpaceEventObservable()
            .subscribe(this::onBoxHasFreeSpace);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // 4 scaled units larger and centred gives a 2-unit rim; the parent's sizeChanged runs
        // first, so the bar is laid out before the glow.
        glowingImage.setSize(getWidth() + ScaleHelper.scale(4), getHeight() + ScaleHelper.scale(4));
        glowingImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

}
