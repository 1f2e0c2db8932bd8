/*
 * Adapts an Rx Action1 so that each Achievement it receives is forwarded to the held GameManager's
 * achievementComplete. create builds a fresh wrapper per manager, and the constructor is private
 * so create is the only way in.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.achievements.Achievement;

import rx.functions.Action1;

final class GameManagerAchievementCompleteAction implements Action1<Achievement> {
    private final GameManager gameManager;

    private GameManagerAchievementCompleteAction(GameManager gameManager) { this.gameManager = gameManager; }

    public static Action1<Achievement> create(GameManager gameManager) { return new GameManagerAchievementCompleteAction(gameManager); }

    @Override
    public void call(Achievement achievement) { gameManager.achievementComplete(achievement); }
}
