/*
 * Shows the warehouse tab's label as the digger's mineral box fill, as a whole percent: a fill of
 * 0.456 gives "46%". The label is refreshed about once per second from act. A purchased-recipe
 * event also refreshes it immediately and restarts the one-second wait.
 */
package com.torromex.digga.controller.actors.shop.bottomTapBar;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.shop.ShopState;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.recipe.Recipe;

class WarehouseTabBarButton extends InformationTabBarButton {
    /**
     * Seconds between timed label refreshes.
     */
    private static final float TICK_PERIOD = 1.0f;

    /**
     * Seconds left until the next timed refresh; it starts at 0, so the first act call refreshes
     * at once.
     */
    private float timer;

    WarehouseTabBarButton(AssetManager assetManager) {
        super(assetManager);

        CoreManager
                .getInstance()
                .getGameManager()
                .getRecipePurchasedEvent()
                .subscribe((Recipe recipe) -> {
                    // Restarting the full period after this event-driven refresh means the timed
                    // refresh in act won't repeat it for another second.
                    timer = TICK_PERIOD;
                    updateText();
                });
    }

    private void updateText() {
        updateText(String.format("%.0f%%",
                CoreManager
                        .getInstance()
                        .getGameManager()
                        .getState()
                        .getDigger()
                        .getMineralBox()
                        .getFillPercentage() * 100));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        //refresh the fill percentage once per tick period
        if (timer <= 0) {
            // Adding the period instead of resetting to it carries any overshoot forward, so
            // refreshes average one per second.
            timer += TICK_PERIOD;
            updateText();
        }
        timer -= delta;
    }

    @Override
    ShopState getButtonState() {
        return ShopState.Warehouse;
    }

    @Override
    protected String getClosedImageName() {
        return "landing_tabbar_icon_warehouse";
    }

    @Override
    protected String getDescription() {
        return "TABBAR_WAREHOUSE";
    }

    @Override
    protected String getSelectedImageName() {
        return "shop_tabbar_icon_selected_warehouse";
    }

    @Override
    protected String getUnselectedImageName() {
        return "shop_tabbar_icon_warehouse";
    }
}
