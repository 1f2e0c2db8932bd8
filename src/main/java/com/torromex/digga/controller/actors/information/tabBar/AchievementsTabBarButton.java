/*
 * Tab bar button for the achievements tab, highlighted only while the info state is Achievements;
 * it names its label key and its active and inactive icon regions.
 */
package com.torromex.digga.controller.actors.information.tabBar;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.information.InfoState;

public class AchievementsTabBarButton extends InfoTabBarButton {

    public AchievementsTabBarButton(AssetManager assetManager) {
        super(assetManager);
    }

    @Override
    protected InfoState getButtonState() {
        return InfoState.Achievements;
    }

    @Override
    protected String getDescription() {
        return "INFO_TABBAR_ACHIEVEMENTS";
    }

    /**
     * Looked up in the default sprite pack atlas by the base constructor.
     */
    @Override
    protected String getSelectedImageName() {
        return "stats_tabbar_icon_achievements";
    }

    @Override
    protected String getUnselectedImageName() {
        return "stats_tabbar_icon_achievements_inactive";
    }
}
