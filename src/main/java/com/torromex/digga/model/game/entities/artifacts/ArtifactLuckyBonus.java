/*
 * Concrete artifact kind for captions that start with the lucky bonus key; it adds no behaviour
 * and passes every constructor to Artifact.
 */
package com.torromex.digga.model.game.entities.artifacts;

final class ArtifactLuckyBonus extends Artifact {
    ArtifactLuckyBonus() {
    }

    ArtifactLuckyBonus(Artifact prototype) {
        super(prototype);
    }

    public ArtifactLuckyBonus(Artifact prototype, ArtifactData artifactData) {
        super(prototype, artifactData);
    }

    ArtifactLuckyBonus(ArtifactData artifactData) {
        super(artifactData);
    }
}
