package com.torromex.fortune.controller;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.fortune.model.FortuneWheelOutcome;

import java.util.Locale;

/**
 * Shows the atlas region whose name is the lower-cased caption of the current outcome, and draws
 * nothing while no outcome is set.
 */
public class FortuneWheelElementView extends Image {
    private FortuneWheelOutcome outcome;
    private TextureAtlas atlas;

    public FortuneWheelElementView(TextureAtlas atlas) {
        super();

        this.atlas = atlas;
    }

    private void updateImage() {
        if(outcome == null) {
            setDrawable(null);
        } else {
            // Atlas region names must equal the caption in lower case. libGDX findRegion returns
            // null for an unknown name.
            setDrawable(new TextureRegionDrawable(atlas.findRegion(outcome.getCaption().toLowerCase(Locale.ROOT))));
        }
    }

    /**
     * Get the fortune wheel outcome that the view represents.
     * The image is looked up by the lower-cased outcome caption.
     * @return the stored outcome
     */
    public FortuneWheelOutcome getOutcome() { return outcome; }

    /**
     * Set the outcome for this view
     * @param outcome the outcome what to represent
     */
    public void setOutcome(FortuneWheelOutcome outcome) {
        this.outcome = outcome;
        // Redrawn at once, so the image always follows the stored outcome, including null.
        updateImage();
    }
}
