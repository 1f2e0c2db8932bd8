/*
 * Draws one game banner as a square group sized by the manager's scale: an icon image that passes
 * taps to the manager's banner selection, covered by a spinning loading image until the manager's
 * icon loader reports back. On success the downloaded drawable fills the icon; on failure only the
 * spinner is hidden.
 */
package com.torromex.blackbears;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

class BannerViewController extends Group {
    public final BannerData data;

    private Image iconImage;
    private Image loadingImage;

    BannerViewController(BannerData data, Drawable loadingDrawable) {
        float scale = BlackbearsGamesManager.getInstance().getScale();

        // At scale 2 the banner is 240 by 240 and its loading spinner 80 by 80, centered at (120,
        // 120).
        setSize(120.0F * scale, 120.0F * scale);

        this.data = data;

        iconImage = new Image();
        iconImage.setSize(getWidth(), getHeight());
        iconImage.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                BlackbearsGamesManager.getInstance().onBannerSelected(data);
            }
        });
        addActor(iconImage);

        loadingImage = new Image(loadingDrawable);
        loadingImage.setSize(40.0F * scale, 40.0F * scale);
        loadingImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        loadingImage.setOrigin(Align.center);
        // With the origin at the center the image spins in place, one full turn every 5 seconds,
        // until it is hidden.
        loadingImage.addAction(Actions.forever(Actions.rotateBy(-360.0F, 5.0F)));
        addActor(loadingImage);

        // For an icon already in the loader's cache, onSuccess runs right away inside this
        // constructor; otherwise the listener fires after the download.
        BlackbearsGamesManager.getInstance().getIconsLoader().loadIcon(data.getImagePath(), new GameIconsLoader.LoadListener() {
            @Override
            public void onFail() {
                loadingImage.setVisible(false);
            }

            @Override
            public void onSuccess(Drawable drawable) {
                loadingImage.setVisible(false);
                iconImage.setDrawable(drawable);
                iconImage.setVisible(true);
            }
        });
    }
}
