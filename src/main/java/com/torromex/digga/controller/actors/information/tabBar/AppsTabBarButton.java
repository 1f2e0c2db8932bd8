/*
 * Tab bar button for the apps tab, highlighted only while the info state is Apps; its key and icon
 * names are read once, by the InfoTabBarButton constructor.
 */
package com.torromex.digga.controller.actors.information.tabBar;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.information.InfoState;

public class AppsTabBarButton extends InfoTabBarButton {
    public AppsTabBarButton(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * Compared with the tab bar's state in infoStateChanged.
     */
    @Override
    protected InfoState getButtonState() {
        return InfoState.Apps;
    }

    @Override
    protected String getDescription() {
        return "INFO_TABBAR_APPS";
    }

    @Override
    protected String getSelectedImageName() {
        return "stats_tabbar_icon_apps";
    }

    @Override
    protected String getUnselectedImageName() {
        return "stats_tabbar_icon_apps_inactive";
    }
}
