/*
 * Tab bar button for the league tab. It is selected in state League, and its icons use the
 * tournament atlas regions, with the inactive one shown whenever another state is current.
 */
package com.torromex.digga.controller.actors.information.tabBar;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.information.InfoState;

public class LeagueTabBarButton extends InfoTabBarButton {
    public LeagueTabBarButton(AssetManager assetManager) {
        super(assetManager);
    }

    /**
     * Checked against the bar's state on every updateView call.
     */
    @Override
    protected InfoState getButtonState() {
        return InfoState.League;
    }

    @Override
    protected String getDescription() {
        return "INFO_TABBAR_LEAGUE";
    }

    @Override
    protected String getSelectedImageName() {
        return "stats_tabbar_icon_tournament";
    }

    @Override
    protected String getUnselectedImageName() {
        return "stats_tabbar_icon_tournament_inactive";
    }
}
