package com.torromex.digga.controller.actors.information.achievements;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Row for an achievement not yet reached: no icon, only the name and the next goal.
 */
class ClosedAchievementElementController extends BaseAchievementElementController {

    ClosedAchievementElementController(AssetManager assetManager) {
        super(assetManager);
    }
}
