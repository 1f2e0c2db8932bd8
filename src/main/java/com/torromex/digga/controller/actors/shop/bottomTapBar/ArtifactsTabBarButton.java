/*
 * Tab button for the Artifacts state. It gives the base button a power-ups caption key, power-up
 * icon region names and ShopState.Artifacts, and ShopBottomTabBar reports its clicks as power-ups
 * open events.
 */
package com.torromex.digga.controller.actors.shop.bottomTapBar;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.shop.ShopState;

class ArtifactsTabBarButton extends BaseTabBarButton {

    ArtifactsTabBarButton(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected String getDescription() {
        return "TABBAR_POWERUPS";
    }

    @Override
    protected String getClosedImageName() {
        return "landing_tabbar_icon_powerup";
    }

    @Override
    protected String getSelectedImageName() {
        return "shop_tabbar_icon_selected_powerup";
    }

    @Override
    protected String getUnselectedImageName() {
        return "shop_tabbar_icon_powerup";
    }

    @Override
    ShopState getButtonState() {
        return ShopState.Artifacts;
    }
}
