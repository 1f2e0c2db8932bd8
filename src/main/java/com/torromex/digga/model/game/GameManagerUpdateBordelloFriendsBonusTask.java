/*
 * Packages a GameManager, a FriendsManager and a Runnable callback into a single Runnable. Its run
 * calls updateBordelloFriendsBonusInternal with the friends manager and callback, so that update
 * can be deferred to whatever executes the task.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.friends.FriendsManager;

final class GameManagerUpdateBordelloFriendsBonusTask implements Runnable {
    private final GameManager gameManager;
    private final FriendsManager friendsManager;
    private final Runnable callback;

    private GameManagerUpdateBordelloFriendsBonusTask(GameManager gameManager,
                                                      FriendsManager friendsManager, Runnable callback) {
        this.gameManager = gameManager;
        this.friendsManager = friendsManager;
        this.callback = callback;
    }

    public static Runnable create(GameManager gameManager, FriendsManager friendsManager, Runnable callback) { return new GameManagerUpdateBordelloFriendsBonusTask(gameManager, friendsManager, callback); }

    /**
     * Each run repeats the call with the same captured friends manager and callback. The task
     * keeps no state of its own between runs.
     */
    @Override
    public void run() { gameManager.updateBordelloFriendsBonusInternal(friendsManager, callback); }
}
