/*
 * Builds the statistics tab by adding a StatisticInfoController, created with the full screen size
 * and the given asset manager, as a child of the tab.
 */
package com.torromex.digga.controller.actors.information.tabControllers.statistic;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.information.statistic.StatisticInfoController;
import com.torromex.digga.controller.actors.information.tabControllers.InfoTabController;

public class StatisticTabController extends InfoTabController {

    private StatisticInfoController infoController;

    public StatisticTabController(float screenWidth, float screenHeight, AssetManager assetManager) {
        super(screenWidth, screenHeight);

        // Uses the screen dimensions rather than the tab's own size.
        infoController = new StatisticInfoController(screenWidth, screenHeight, assetManager);
        addActor(infoController);
    }
}
