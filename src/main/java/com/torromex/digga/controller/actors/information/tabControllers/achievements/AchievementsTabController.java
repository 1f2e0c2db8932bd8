/*
 * Builds the achievements tab by placing an AchievementsInfoController inside the tab group as its
 * only added child.
 */
package com.torromex.digga.controller.actors.information.tabControllers.achievements;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.digga.controller.actors.information.achievements.AchievementsInfoController;
import com.torromex.digga.controller.actors.information.tabControllers.InfoTabController;

public class AchievementsTabController extends InfoTabController {

    private AchievementsInfoController infoController;

    public AchievementsTabController(float screenWidth, float screenHeight, AssetManager assetManager) {
        super(screenWidth, screenHeight);

        // Sized from this tab's own width and height, read after the superclass constructor has
        // run, rather than from the raw screen dimensions.
        infoController = new AchievementsInfoController(getWidth(), getHeight(), assetManager);
        addActor(infoController);
    }
}
