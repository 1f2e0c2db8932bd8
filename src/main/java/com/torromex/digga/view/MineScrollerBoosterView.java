/*
 * A tappable slot in the mine scroller that shows a booster's icon and reports taps to the
 * supplier it was built with. setMineBooster assigns the booster, sizes and centers the icon, and
 * shows the slot only if an icon was found. The icon switches between its normal and monstered
 * atlas names whenever the game state's monster flag changes. animateCollecting plays a fly-away
 * and then restores the slot so it can be filled again.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.mine.scrollControllers.MineBoosterSupplier;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.boosters.MineBooster;

public class MineScrollerBoosterView extends Group {

    private Image image;
    private MineBooster mineBooster;
    private AssetManager assetManager;

    public MineScrollerBoosterView(float width, float height, final MineBoosterSupplier supplier, AssetManager assetManager) {
        setSize(width, height);

        this.assetManager = assetManager;

        image = new Image();
        // The image ignores touches so that the group's own listener receives the tap.
        image.setTouchable(Touchable.disabled);
        addActor(image);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                supplier.onBoostTap(MineScrollerBoosterView.this);
            }
        });

        // The handler re-reads the flag from the game state instead of using the event's value,
        // and it only swaps the drawable without resizing the image.
        CoreManager.getInstance().getGameManager().getState().getMonsterActiveValueChangedEvent()
                .subscribe(a -> onMonsterActiveValueChanged(a));
    }

    private void onMonsterActiveValueChanged(boolean isActive) {
        updateImage();
    }

    private void updateImage() {
        if (mineBooster == null) {
            image.setDrawable(null);
        } else {
            boolean isMonsterActive = CoreManager.getInstance().getGameManager().getState().isMonsterActive();
            TextureAtlas.AtlasRegion region = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class).findRegion(isMonsterActive ? mineBooster.getMonsteredIconName() : mineBooster.getIconName());
            image.setDrawable(region == null ? null : new TextureRegionDrawable(region));
        }
    }

    public void animateCollecting() {
        setTouchable(Touchable.disabled);
        setOrigin(Align.center);
        // The slot grows to 1.5 times its size in 0.1 s while rising 75 units and fading out over
        // 0.5 s; it scales around its center because the origin was moved there first.
        addAction(Actions.sequence(Actions.parallel(
                Actions.scaleTo(1.5f, 1.5f, 0.1f),
                Actions.moveBy(0, 75, 0.5f),
                Actions.alpha(0, 0.5f)
        ), Actions.run(() -> {
            // Hiding the slot and restoring scale, alpha, origin and touch leaves it ready for the
            // next setMineBooster, which decides visibility again.
            setVisible(false);
            setScale(1);
            getColor().a = 1;
            setOrigin(0, 0);
            setTouchable(Touchable.enabled);
        })));
    }

    public MineBooster getMineBooster() {
        return mineBooster;
    }

    public void setMineBooster(MineBooster mb) {
        mineBooster = mb;

        if (mineBooster == null) {
            image.setDrawable(null);
        } else {
            updateImage();
            image.pack();
            // After pack the image has the atlas region's own size, which is halved before being
            // handed to ScaleHelper.setSize, so a 128 by 128 region enters that call as 64 by 64.
            image.setSize(image.getWidth() / 2, image.getHeight() / 2);
            ScaleHelper.setSize(image, image.getWidth(), image.getHeight());
            image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        }
        // The slot is hidden both for a null booster and for an icon name that has no region in
        // the atlas.
        setVisible(image.getDrawable() != null);
    }
}
