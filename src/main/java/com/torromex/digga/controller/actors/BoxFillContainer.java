/*
 * Shows how full the digger's mineral box is as a horizontal bar with a percentage label, and
 * serves as the base of BoxFillGlowingContainer. initializeModel takes the box from the game
 * state; it runs first in the constructor and subclasses may override it. act polls the box's fill
 * percentage every TICK seconds, and updateAllViews eases the drawn value toward it, resizing the
 * foreground and relabelling. updateLabel places the label from the alignment fields. dispose does
 * nothing here and is extended by subclasses.
 */
package com.torromex.digga.controller.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.minerals.MineralBox;
import com.torromex.digga.model.localization.LocalizationManager;

@SuppressWarnings("WeakerAccess")
public class BoxFillContainer
    extends Group
    implements Disposable {

    private static final String DEFAULT_TEXT_KEY = "TOP_TABBAR_CONTAINER";
    /**
     * Seconds between reads of the box fill percentage.
     */
    private static final float TICK = 0.5f;

    // Logger tag
    @SuppressWarnings("unused")
    private static final String LOG_TAG = BoxFillContainer.class.getSimpleName();

    private static final Color DEFAULT_BG_COLOR = new Color(1667128063);
    private static final Color DEFAULT_FG_COLOR = new Color(-1613266945);

    // Images to construct fill container bar
    private Image bgImage;
    private Image fgImage;
    private Label label;

    // Model containing data
    private MineralBox mineralBox;

    // Uses for label align and scale
    private int labelAlign = Align.right;
    private int labelToParentAlign = Align.right;
    private float labelX = -3f;
    private float labelY = 0f;
    /**
     * Subtracted from the bar's size to give the label's size, applied without scaling.
     */
    private float labelPaddingX = 6f;
    private float labelPaddingY = 0f;

    // States
    private boolean resizeBg = false;

    // Data to calculate fill percentage
    private float calculatedFillPercent;
    private float currentFillPercent;
    private float timeToUpdate;

    // Label translate key
    private String textKey;

    @SuppressWarnings("WeakerAccess")
    public BoxFillContainer() {
        this(DEFAULT_BG_COLOR, DEFAULT_FG_COLOR, DEFAULT_TEXT_KEY);
    }

    @SuppressWarnings("unused")
    public BoxFillContainer(Color bgColor, Color fgColor, String textKey) {
        this(TextureHelper.fromColor(bgColor),
            TextureHelper.fromColor(fgColor), textKey);
    }

    /**
     * initializeModel runs before any view is built and, when overridden, before the subclass
     * constructor body, so an override can rely only on state this class has set.
     */
    public BoxFillContainer(Texture bgTexture, Texture fgTexture, String textKey) {
        initializeModel();
        this.textKey = textKey;
        prepareImages(bgTexture, fgTexture);
        prepareLabel();
        updateAllViews(0f);
    }

    private void prepareImages(Texture bgTexture, Texture fgTexture) {
        bgImage = new Image(bgTexture);
        fgImage = new Image(fgTexture);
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

        // At construction the group has zero size, so this first placement is relative to the
        // origin; sizeChanged places the label again once a size is set.
        updateLabel();

        addActor(label);
    }

    private void updateAllViews(float delta) {
        float lerp = (2 * delta);
        if (lerp > 1f) {
            lerp = 1f;
        }
        // Eases by twice the frame time, capped at 1. Example: drawn 0.795 and reading 0.80 differ
        // by 0.005, so the next check snaps the drawn value to 0.80.
        calculatedFillPercent = MathUtils.lerp(calculatedFillPercent, currentFillPercent, lerp);
        if (Math.abs(calculatedFillPercent - currentFillPercent) < 0.01f) {
            calculatedFillPercent = currentFillPercent;
        }
        fgImage.setSize(getWidth() * calculatedFillPercent, getHeight());
        fgImage.setPosition(0f, 0f);
        label.setText(LocalizationManager.format(textKey,
            String.format("%.0f", calculatedFillPercent * 100f)));

        updateLabel();
    }

    private void updateLabel() {
        float labelXPos = ScaleHelper.scale(labelX);
        float labelYPos = ScaleHelper.scale(labelY);

        // Horizontal anchor: the right flag uses the right edge, the left flag keeps 0, and
        // neither flag centres. With the defaults (right, offset -3) the anchor is the width minus
        // 3 scaled units.
        if ((labelToParentAlign & Align.right) != 0) {
            labelXPos += getWidth();
        }
        else if ((labelToParentAlign & Align.left) == 0) {
            labelXPos += getWidth() / 2f;
        }

        // The vertical anchor works the same way; with neither top nor bottom set, as in the
        // defaults, it is half the height.
        if ((labelToParentAlign & Align.top) != 0) {
            labelYPos += getHeight();
        }
        else if ((labelToParentAlign & Align.bottom) == 0) {
            labelYPos += getHeight() / 2f;
        }

        label.setPosition(labelXPos, labelYPos, labelAlign);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (timeToUpdate <= 0f) {
            timeToUpdate += TICK;
            // Same countdown as the energy bar; after sizeChanged every poll also stretches the
            // background to the current size.
            if (resizeBg) {
                bgImage.setSize(getWidth(), getHeight());
                bgImage.setPosition(0f, 0f);
            }
            // Used as a fraction: it is multiplied by the width for the bar and by 100 for the
            // label.
            currentFillPercent = mineralBox.getFillPercentage();
        }
        if (calculatedFillPercent != currentFillPercent) {
            updateAllViews(delta);
        }
        timeToUpdate -= delta;
    }

    /**
     * Nothing to release here; the subclass override calls this and adds its own cleanup.
     */
    @Override
    public void dispose() {
    }

    // Use this method if you want to remove fill animation
    @SuppressWarnings("unused")
    public void forceSetActualFill() {
        // act(0f) polls only if the countdown has expired; the snap then shows that reading
        // without animation.
        act(0f);
        calculatedFillPercent = currentFillPercent;
        updateAllViews(0f);
    }

    protected MineralBox getMineralBox() {
        return mineralBox;
    }

    @SuppressWarnings("WeakerAccess")
    protected void initializeModel() {
        Digger digger = CoreManager.getInstance().getGameManager().getState().getDigger();
        mineralBox = digger.getMineralBox();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Forces a poll and background resize on the next act, and re-lays out the bar and label
        // now.
        label.setSize(getWidth() - labelPaddingX, getHeight() - labelPaddingY);
        resizeBg = true;
        timeToUpdate = 0f;
        updateAllViews(0f);
    }
}
