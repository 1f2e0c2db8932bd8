/*
 * Declares actions that open Google Play achievements and leaderboards, or Game Center.
 */
package com.torromex.clanplatform.ui.providers;

public interface AchievementsProvider {
    void openGPlayAchievements();
    void openGPlayLeaderBoard();
    void openGameCenter();
}
