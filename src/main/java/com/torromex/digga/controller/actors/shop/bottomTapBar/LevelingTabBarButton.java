/*
 * Leveling tab button whose badge shows how many recipes are available in the shop across part
 * kinds. The count is recomputed from the game state at construction, after each recipe purchase,
 * on each digger change event and when the game resumes. A zero total hides the badge.
 */
package com.torromex.digga.controller.actors.shop.bottomTapBar;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.shop.ShopState;
import com.torromex.digga.model.core.AppStateListener;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.game.entities.parts.PartKind;

import java.util.HashMap;
import java.util.Map;

class LevelingTabBarButton extends InformationTabBarButton implements AppStateListener {
    private Map<PartKind, Integer> availableShopRecipesDic = new HashMap<>();

    LevelingTabBarButton(AssetManager assetManager) {
        super(assetManager);
        CoreManager.getInstance().addAppStateListener(this);

        // Both events only trigger a full recount; their payloads are ignored.
        CoreManager.getInstance().getGameManager().getRecipePurchasedEvent().subscribe(r -> updateText());
        CoreManager.getInstance().getGameManager().getState().getDigger().getChangedEvent().subscribe(v -> updateText());
        updateText();
    }

    private int calculateAvailableRecipesForLeveling() {
        int value = 0;
        for (Integer count : availableShopRecipesDic.values()) {
            value += count;
        }

        return value;
    }

    private void updateAvailableRecipes() {
        availableShopRecipesDic.clear();

        IGameState gameState = CoreManager.getInstance().getGameManager().getState();

        // Part kind values 1 through 5 are queried and Container is skipped, so the badge total is
        // the sum over the remaining kinds.
        for (int kind = 1; kind < 6; kind++) {
            PartKind partKind = PartKind.fromValue(kind);
            if (partKind != PartKind.Container) {
                availableShopRecipesDic.put(partKind, gameState.getAvailableRecipesCountInShop(partKind));
            }
        }
    }

    private void updateText() {
        updateAvailableRecipes();

        int count = calculateAvailableRecipesForLeveling();
        setInformationVisible(count > 0);

        if (isInformationVisible()) {
            // Calls the inherited updateText(String), not this no-argument method, and the text is
            // only refreshed while the badge is shown.
            updateText(Integer.toString(count));
        }
    }

    @Override
    protected String getDescription() {
        return "TABBAR_LEVELING";
    }

    @Override
    protected String getClosedImageName() {
        return "landing_tabbar_icon_leveling";
    }

    @Override
    protected String getSelectedImageName() {
        return "shop_tabbar_icon_selected_leveling";
    }

    @Override
    protected String getUnselectedImageName() {
        return "shop_tabbar_icon_leveling";
    }

    @Override
    ShopState getButtonState() {
        return ShopState.Leveling;
    }

    @Override
    public void onGamePause() {}

    @Override
    public void onGameResume() {
        updateText();
    }
}
