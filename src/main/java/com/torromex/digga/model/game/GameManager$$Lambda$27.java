/*
 * Captures a GameManager, an Artifact and a callback Runnable; running it calls the manager's
 * _lambda$buyArtifactWithCrystals$20 with the artifact and callback, so the call can be built now
 * and made later.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.artifacts.Artifact;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$27 implements Runnable {
    private final GameManager arg$1;
    private final Artifact arg$2;
    private final Runnable arg$3;

    private GameManager$$Lambda$27(GameManager gameManager, Artifact artifact, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = artifact;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, Artifact artifact, Runnable runnable) {
        return new GameManager$$Lambda$27(gameManager, artifact, runnable);
    }

    public static Runnable lambdaFactory$(GameManager gameManager, Artifact artifact, Runnable runnable) {
        return new GameManager$$Lambda$27(gameManager, artifact, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Each run reuses the same final fields, so repeated runs repeat the same call.
        this.arg$1._lambda$buyArtifactWithCrystals$20(this.arg$2, this.arg$3);
    }
}
