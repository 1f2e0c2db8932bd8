/*
 * Wraps a GameManager as an Rx Action1 over DigitalStarArtifactEvent, passing each delivered event
 * straight to handleDSArtifactEvent.
 */
package com.torromex.digga.model.game;

import com.torromex.digitalStar.entities.events.DigitalStarArtifactEvent;

import rx.functions.Action1;

final class GameManagerArtifactEventAction implements Action1<DigitalStarArtifactEvent> {
    private final GameManager gameManager;

    private GameManagerArtifactEventAction(GameManager gameManager) { this.gameManager = gameManager; }

    public static Action1<DigitalStarArtifactEvent> create(GameManager gameManager) { return new GameManagerArtifactEventAction(gameManager); }

    @Override
    public void call(DigitalStarArtifactEvent dsArtifactEvent) { gameManager.handleDSArtifactEvent(dsArtifactEvent); }
}
