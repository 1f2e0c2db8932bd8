/*
 * Sends the clan UI's achievement and leaderboard requests to the game-service module of
 * CoreManager's platform connector; the Game Center request does nothing.
 */
package com.torromex.digga.clans;

import com.torromex.clanplatform.ui.providers.AchievementsProvider;
import com.torromex.digga.model.core.CoreManager;

public class ClansAchievementsProvider implements AchievementsProvider {
    @Override
    public void openGPlayAchievements() {
        CoreManager.getInstance().getPlatformConnector().getGameServiceModule().showAchievementList();
    }

    @Override
    public void openGPlayLeaderBoard() {
        CoreManager.getInstance().getPlatformConnector().getGameServiceModule().showLeaderBoard();
    }

    @Override
    public void openGameCenter() {
    }
}
