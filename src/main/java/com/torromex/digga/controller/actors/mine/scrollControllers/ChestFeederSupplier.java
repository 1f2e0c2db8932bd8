/*
 * Places chests from the game state's chest feeder on the mine scroll and reports taps on them to
 * the game manager. The scroller controller converts the feeder's time until the next chest into
 * the scroll height before it appears. Chests only auto-appear while the feeder has a timer. Each
 * view is filled with the feeder's next chest when it is placed, and cleared when tapped.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.feeders.ChestFeeder;
import com.torromex.digga.view.MineScrollerChestView;

public class ChestFeederSupplier extends MineScrollSupplier {

    private static final int BUFFER_SIZE = 50;
    private static final String LOG_TAG = ChestFeederSupplier.class.getSimpleName();

    private ChestFeeder feeder;

    private AssetManager assetManager;

    private static final float CHEST_WIDTH = 55;
    private static final float CHEST_HEIGHT = 40;

    ChestFeederSupplier(MineScrollerController mineScrollerController,
                        AssetManager assetManager) {
        super(mineScrollerController, false);

        // childrenOnly lets the chest views receive taps while the group itself does not.
        setTouchable(Touchable.childrenOnly);
        this.assetManager = assetManager;
        feeder = CoreManager.getInstance().getGameManager().getState().getChestFeeder();

        fullInit();
    }

    /**
     * The tap sound plays even when the view is empty; the chest is reported only once because it
     * is cleared right after.
     */
    public void OnChestTap(MineScrollerChestView chestView) {
        AudioHelper.playSound(SoundType.tap);
        if (chestView != null && chestView.getChest() != null) {
            CoreManager.getInstance().getGameManager().chestFounded(chestView.getChest());
            chestView.setChest(null);
        }
    }

    @Override
    protected Actor createView() {
        MineScrollerChestView view = new MineScrollerChestView(CHEST_WIDTH, CHEST_HEIGHT, this, assetManager);
        // Views are created hidden.
        view.setVisible(false);

        return view;
    }

    @Override
    protected float getHeightToNextAppearance() {
        return getMineScrollerController().getHeightByTime(feeder.getTimeToNextAppearance());
    }

    @Override
    protected int getViewBufferSize() {
        return BUFFER_SIZE;
    }

    @Override
    protected boolean isAutoAppearEnabled() {
        // When false, the base class neither counts down the appearance distance nor places
        // chests.
        return feeder.hasTimer();
    }

    @Override
    protected void moveViewToScreen(Actor view, float height) {
        super.moveViewToScreen(view, height);
        MineScrollerChestView chestView = (MineScrollerChestView) view;
        // The view is null when the pool is empty; the base method then does nothing, and this
        // check means no chest is taken from the feeder.
        if (chestView != null) {
            chestView.setChest(feeder.getNextChest());
        }
    }
}
