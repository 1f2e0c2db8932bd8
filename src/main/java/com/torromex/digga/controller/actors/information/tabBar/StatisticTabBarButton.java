/*
 * Tab bar button for the statistics tab, showing its active icon only in state Statistic; the base
 * class turns the key below into the label through LocalizationManager.
 */
package com.torromex.digga.controller.actors.information.tabBar;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.information.InfoState;

public class StatisticTabBarButton extends InfoTabBarButton {
    public StatisticTabBarButton(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected InfoState getButtonState() {
        return InfoState.Statistic;
    }

    @Override
    protected String getDescription() {
        return "INFO_TABBAR_STATISTICS";
    }

    /**
     * Both regions become drawables once, when the button is built.
     */
    @Override
    protected String getSelectedImageName() {
        return "stats_tabbar_icon_statistics";
    }

    @Override
    protected String getUnselectedImageName() {
        return "stats_tabbar_icon_statistics_inactive";
    }
}
