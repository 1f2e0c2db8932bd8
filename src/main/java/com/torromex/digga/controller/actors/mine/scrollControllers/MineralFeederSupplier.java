/*
 * Supplies tappable mineral views that scroll through the mine, spaced by the mineral feeder's
 * time to next appearance. Each view is a hidden 30x30 mineral view kept horizontally inside a
 * padding band. It receives the feeder's next minerals pack when it is moved on screen. A tap
 * plays a sound and hands the view's pack to the game manager for collection. A level update
 * resets the height to appear to zero.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.feeders.MineralFeeder;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;
import com.torromex.digga.view.MineScrollerMineralView;

public class MineralFeederSupplier extends MineScrollSupplier {
    private static final float BORDER_PADDING = 20;

    private static final int SIDE_SIZE = 30;

    private static final String LOG_TAG = MineralFeederSupplier.class.getSimpleName();

    private AssetManager assetManager;
    private MineralFeeder feeder;

    MineralFeederSupplier(MineScrollerController controller, AssetManager assetManager) {
        super(controller, false);

        this.assetManager = assetManager;

        GameManager gameManager = CoreManager.getInstance().getGameManager();

        feeder = gameManager.getState().getMineralFeeder();



        gameManager.getLevelsUpdatedEvent().subscribe((v)->{
            onLevelUpdated(v);
        });
        // This runs last because the overridden createView and getHeightToNextAppearance read
        // assetManager and feeder.
        fullInit();
    }

    final void onLevelUpdated(Void v){
        setHeightToAppear(0);
    }

    @Override
    protected Actor createView() {
        MineScrollerMineralView mineralView = new MineScrollerMineralView(SIDE_SIZE, SIDE_SIZE, this, assetManager);
        mineralView.setVisible(false);

        return mineralView;
    }

    @Override
    protected Rectangle generateViewBounds(float y, float width, float height) {
        Rectangle bounds = super.generateViewBounds(y, width, height);

        // The parent is the group this supplier was added to, and x is clamped to the range from
        // the padding up to parent width minus padding minus view width. At unit scale, with
        // parent width 320 and view width 30, x = 5 becomes 20 and x = 290 becomes 270.
        float maxWidth = getParent().getWidth();
        if (bounds.x < ScaleHelper.scale(BORDER_PADDING)) {
            bounds.x = ScaleHelper.scale(BORDER_PADDING);
        } else if (bounds.x + width > maxWidth - ScaleHelper.scale(BORDER_PADDING)) {
            bounds.x = maxWidth - ScaleHelper.scale(BORDER_PADDING) - width;
        }

        return bounds;
    }

    @Override
    protected float getHeightToNextAppearance() {
        // Feeder seconds are turned into scroll height through the controller; 3 seconds gives
        // scale(60).
        return getMineScrollerController().getHeightByTime(feeder.getTimeToNextAppearance());
    }

    @Override
    protected int getViewBufferSize() {
        return GameConfiguration.getInstance().getClickableMineralsData().getMineralsBufferSize();
    }

    @Override
    protected void moveViewToScreen(Actor view, float heightToAppear) {
        super.moveViewToScreen(view, heightToAppear);
        MineScrollerMineralView mineScrolerMineralView = (MineScrollerMineralView) view;

        if (mineScrolerMineralView != null) {
            // A pack is taken from the feeder each time a view comes on screen, so a reused view
            // carries a new pack.
            mineScrolerMineralView.setMineralPack(feeder.getNextMineralsPack());
        }
    }

    public void onMineralTap(MineScrollerMineralView mineScrollerMineralView) {
        AudioHelper.playSound(SoundType.tapMineral);

        if (mineScrollerMineralView != null) {
            MineralsPack pack = mineScrollerMineralView.getMineralsPack();

            if (pack != null) {
                // A view without a pack collects nothing, though the sound still plays. The view's
                // animateCollecting is passed as the callback.
                CoreManager.getInstance().getGameManager().collectFeedersMineralPack(pack, mineScrollerMineralView::animateCollecting, null);
            }
        }
    }
}
