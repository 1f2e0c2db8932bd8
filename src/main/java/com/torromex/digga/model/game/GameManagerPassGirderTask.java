/*
 * A Runnable whose run calls passGirderForCrystalInternal on the GameManager captured at creation,
 * for use wherever a Runnable is expected.
 */
package com.torromex.digga.model.game;

final class GameManagerPassGirderTask implements Runnable {
    private final GameManager gameManager;

    private GameManagerPassGirderTask(GameManager gameManager) { this.gameManager = gameManager; }

    public static Runnable create(GameManager gameManager) { return new GameManagerPassGirderTask(gameManager); }

    @Override
    public void run() { gameManager.passGirderForCrystalInternal(); }
}
