/*
 * Shows a row of five star images that act as a rating picker. Tapping the star at position i
 * fills stars 1 through i, dims the rest and passes i to the owning rate alert. The constructor
 * resets the row to zero, which immediately calls the parent's onStarsSelected(0). The parent
 * therefore has to build its button groups before it creates this selector.
 */
package com.torromex.digga.controller.actors.alerts.rate;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;

class StarsSelectController extends Group {
    private final static int STARS_COUNT = 5;
    private final static int STAR_SIDE_SIZE = 38;

    private Image[] starImages = new Image[STARS_COUNT];
    private AlertRateController parent;
    private TextureRegionDrawable starActiveDrawable;
    private TextureRegionDrawable starInactiveDrawable;

    StarsSelectController(AlertRateController parent, AssetManager assetManager) {
        this.parent = parent;
        // Width is 5 stars times 38 units, scaled, so the row fits the stars edge to edge with no
        // gaps.
        ScaleHelper.setSize(this, STARS_COUNT * STAR_SIDE_SIZE, STAR_SIDE_SIZE);

        createViews(assetManager);

        onStarSelected(0);
    }

    /**
     * Creates view hierarchy for controller
     */
    private void createViews(AssetManager assetManager) {
        TextureAtlas spriteAtlas = assetManager.get(TextureHelper.getAlertSpritePackPath());

        starActiveDrawable = new TextureRegionDrawable(spriteAtlas.findRegion("alert_rate_star"));
        starInactiveDrawable = new TextureRegionDrawable(spriteAtlas.findRegion("alert_rate_star_inactive"));

        for (int i = 0; i < starImages.length; i++) {
            starImages[i] = new Image();
            ScaleHelper.setSize(starImages[i], STAR_SIDE_SIZE, STAR_SIDE_SIZE);
            // Each star is offset by one scaled side length, so star i starts where star i-1 ends.
            starImages[i].setX(ScaleHelper.scale(STAR_SIDE_SIZE) * i);
            addActor(starImages[i]);

            // Copied into a final local so each listener captures its own 1-based count instead of
            // the changing loop variable.
            final int starIndex = i + 1;
            starImages[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onStarSelected(starIndex);
                }
            });
        }
    }

    private void onStarSelected(int starIndex) {
        for (int i = 0; i < starImages.length; i++) {
            // Indices below starIndex are active; for example, starIndex 3 fills indices 0 to 2
            // and dims 3 and 4, and starIndex 0 dims all five.
            starImages[i].setDrawable(i >= starIndex ?
                    starInactiveDrawable :
                    starActiveDrawable);
        }

        parent.onStarsSelected(starIndex);
    }
}
