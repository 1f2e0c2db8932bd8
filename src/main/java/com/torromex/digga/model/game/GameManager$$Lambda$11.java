/*
 * Acts as an annimon-stream Consumer that passes each Integer it receives, together with a held
 * ArtifactFactory, to the GameManager's _lambda$prepareForFirstRun$6 method.
 */
package com.torromex.digga.model.game;

import com.annimon.stream.function.Consumer;
import com.torromex.digga.model.game.entities.artifacts.ArtifactFactory;

import java.lang.invoke.LambdaForm$Hidden;

final class GameManager$$Lambda$11 implements Consumer {
    private final GameManager arg$1;
    private final ArtifactFactory arg$2;

    private GameManager$$Lambda$11(GameManager gameManager, ArtifactFactory artifactFactory) {
        this.arg$1 = gameManager;
        this.arg$2 = artifactFactory;
    }

    private static Consumer get$Lambda(GameManager gameManager, ArtifactFactory artifactFactory) {
        return new GameManager$$Lambda$11(gameManager, artifactFactory);
    }

    public static Consumer lambdaFactory$(GameManager gameManager, ArtifactFactory artifactFactory) {
        return new GameManager$$Lambda$11(gameManager, artifactFactory);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        // The factory is captured when the consumer is built, so every accepted value reuses the
        // same factory; a non-Integer argument fails the cast with ClassCastException.
        this.arg$1._lambda$prepareForFirstRun$6(this.arg$2, (Integer) obj);
    }
}
