/*
 * Places boosters from the game state's mine booster feeder on the mine scroll and forwards taps
 * on them to the game manager for collection. The controller converts the feeder's time until the
 * next booster into appearance spacing. Auto-appearance is always on, and each placed view
 * receives the feeder's next booster data.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.boosters.MineBooster;
import com.torromex.digga.model.game.entities.feeders.MineBoosterFeeder;
import com.torromex.digga.view.MineScrollerBoosterView;

public class MineBoosterSupplier extends MineScrollSupplier {

    private static final int BUFFER_SIZE = 10;

    private MineBoosterFeeder feeder;

    private AssetManager assetManager;

    MineBoosterSupplier(MineScrollerController mineScrollerController,
                        AssetManager assetManager) {
        super(mineScrollerController, false);

        this.assetManager = assetManager;
        feeder = CoreManager.getInstance().getGameManager().getState().getMineBoosterFeeder();
        // Lets booster views take taps while the group itself does not.
        setTouchable(Touchable.childrenOnly);

        fullInit();
    }

    @Override
    protected Actor createView() {
        // Unlike the other suppliers, this one scales the size before handing it to the view.
        return new MineScrollerBoosterView(ScaleHelper.scale(100), ScaleHelper.scale(150), this, assetManager);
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
    protected void moveViewToScreen(Actor v, float remainsHeight) {
        super.moveViewToScreen(v, remainsHeight);

        MineScrollerBoosterView mineScrollerBoosterView = (MineScrollerBoosterView) v;
        // Null when all 10 views are on screen; then no booster data is taken from the feeder.
        if (mineScrollerBoosterView != null) {
            mineScrollerBoosterView.setMineBooster(feeder.getNextMineBoosterData());
        }
    }

    public void onBoostTap(MineScrollerBoosterView mineScrollerBoosterView) {
        // The bonus sound plays only while no monster is active; otherwise the plain tap sound
        // plays, even if the view holds no booster.
        if (!CoreManager.getInstance().getGameManager().getState().isMonsterActive()) {
            AudioHelper.playSound(SoundType.bonus);
        } else {
            AudioHelper.playSound(SoundType.tap);
        }
        if (mineScrollerBoosterView != null && mineScrollerBoosterView.getMineBooster() != null) {
            GameManager gameManager = CoreManager.getInstance().getGameManager();
            MineBooster mineBooster = mineScrollerBoosterView.getMineBooster();
            // Collection goes through the game manager with two callbacks: one starts the view's
            // collect animation, the other makes the view touchable again. The booster itself is
            // not cleared from the view here.
            gameManager.collectFeedersMineBooster(
                    mineBooster,
                    () -> mineScrollerBoosterView.animateCollecting(),
                    () -> mineScrollerBoosterView.setTouchable(Touchable.enabled));
        }
    }
}
