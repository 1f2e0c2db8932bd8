/*
 * Captures a GameManager, an Artifact and a callback Runnable; running it calls the manager's
 * _lambda$buyArtifact$18 with the artifact and callback.
 */
package com.torromex.digga.model.game;

import com.torromex.digga.model.game.entities.artifacts.Artifact;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$25 implements Runnable {
    private final GameManager arg$1;
    private final Artifact arg$2;
    /**
     * Passed along unchanged; this class never calls it directly.
     */
    private final Runnable arg$3;

    private GameManager$$Lambda$25(GameManager gameManager, Artifact artifact, Runnable runnable) {
        this.arg$1 = gameManager;
        this.arg$2 = artifact;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(GameManager gameManager, Artifact artifact, Runnable runnable) {
        return new GameManager$$Lambda$25(gameManager, artifact, runnable);
    }

    /**
     * A new Runnable per call, with the three arguments fixed and unchecked for null.
     */
    public static Runnable lambdaFactory$(GameManager gameManager, Artifact artifact, Runnable runnable) {
        return new GameManager$$Lambda$25(gameManager, artifact, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$buyArtifact$18(this.arg$2, this.arg$3);
    }
}
