package com.torromex.digga.controller.actors.information.achievements;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Row for an achievement that has reached its last level: icon, name and the details of the level
 * reached.
 */
class CompletedAchievementElementController extends WithIconAchievementElementController {

    CompletedAchievementElementController(AssetManager assetManager) {
        super(assetManager);
    }
}
