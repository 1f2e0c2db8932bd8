/*
 * Platform game-services operations: player identity, availability, achievement and leaderboard
 * screens, unlocking achievements, and kilometer score submission.
 */
package com.torromex.digga.model.gameservices;

public interface GameServicesModule {
	
	String getPlayerId();

	String getPlayerName();

	boolean isServicesAvailable();

	void showAchievementList();
	
	void showLeaderBoard();
	
	void unlockAchievement(String achievementName);
	
	void updateScore(long kilometer);
	
}
