/*
 * Store tab button. It supplies the base button with its caption key, the closed, selected and
 * unselected icon regions, and ShopState.Store, which the base compares with the shop state to
 * show the selected icon.
 */
package com.torromex.digga.controller.actors.shop.bottomTapBar;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.shop.ShopState;

class StoreTabBarButton extends BaseTabBarButton {
    StoreTabBarButton(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected String getDescription() {
        return "TABBAR_STORE";
    }

    @Override
    protected String getClosedImageName() {
        return "landing_tabbar_icon_shop";
    }

    @Override
    protected String getSelectedImageName() {
        return "shop_tabbar_icon_selected_shop";
    }

    @Override
    protected String getUnselectedImageName() {
        return "shop_tabbar_icon_shop";
    }

    @Override
    ShopState getButtonState() {
        return ShopState.Store;
    }
}
