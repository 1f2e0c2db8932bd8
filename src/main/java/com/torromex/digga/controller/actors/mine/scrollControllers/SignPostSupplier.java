/*
 * Places separator images in the mine only when the sign post feeder announces one, since
 * automatic appearance is off and the next-appearance height is zero. Each event takes a buffered
 * view and puts it on screen at the height matching the event's time difference.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.feeders.SignPostFeeder;

class SignPostSupplier extends MineScrollSupplier {

    private static final int BUFFER_SIZE = 20;

    private TextureAtlas atlas;

    SignPostSupplier(MineScrollerController mineScrollerController, AssetManager assetManager) {
        super(mineScrollerController, false);

        // The atlas is loaded before fullInit because createView reads it.
        atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        fullInit();

        // initSignPostsSubscription
        CoreManager.getInstance().getGameManager().getState().getSignPostFeeder().getShowSignPostEvent().subscribe((spd)-> {
                onShowSignPost(spd);
        });
    }

        final void onShowSignPost(SignPostFeeder.SignPostData spd){
            // When getNextView returns null, the event is dropped and no separator is shown.
            Actor signPost = getNextView();
            if (signPost != null) {
                // The time difference becomes a height offset; 1.5 seconds gives scale(30).
                float height = getMineScrollerController().getHeightByTime(spd.timeDifference);
                moveViewToScreen(signPost, height);
        }
    }

    @Override
    protected Actor createView() {
        Image image = new Image();
        image.setDrawable(new TextureRegionDrawable(atlas.findRegion("mine_bg_separator")));
        // Size is 320 by 44 before scaling.
        ScaleHelper.setSize(image, 320, 44);
        return image;
    }

    @Override
    protected float getHeightToNextAppearance() {
        return 0;
    }

    @Override
    protected int getViewBufferSize() {
        return BUFFER_SIZE;
    }

    @Override
    protected boolean isAutoAppearEnabled() {
        return false;
    }

}
