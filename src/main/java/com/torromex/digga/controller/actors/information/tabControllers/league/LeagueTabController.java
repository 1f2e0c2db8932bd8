/*
 * Builds the league tab: a LeagueInfoController sized to the full screen is added as a child, and
 * disposing the tab also disposes that controller.
 */
package com.torromex.digga.controller.actors.information.tabControllers.league;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.information.league.LeagueInfoController;
import com.torromex.digga.controller.actors.information.tabControllers.InfoTabController;

public class LeagueTabController extends InfoTabController {

    private LeagueInfoController infoController;

    public LeagueTabController(float screenWidth, float screenHeight, AssetManager assetManager) {
        super(screenWidth, screenHeight);

        infoController = new LeagueInfoController(screenWidth, screenHeight, assetManager);
        addActor(infoController);
    }

    @Override
    public void dispose() {
        // The superclass is disposed first, then the info controller this tab owns.
        super.dispose();

        infoController.dispose();
    }
}
