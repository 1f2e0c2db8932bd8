/*
 * Concrete artifact kind chosen for captions that start with the bordello key; it adds no
 * behaviour and passes every constructor to Artifact.
 */
package com.torromex.digga.model.game.entities.artifacts;

final class ArtifactBordello extends Artifact {
    ArtifactBordello() {
    }

    ArtifactBordello(Artifact prototype) {
        super(prototype);
    }

    ArtifactBordello(Artifact prototype, ArtifactData artifactData) {
        super(prototype, artifactData);
    }

    ArtifactBordello(ArtifactData artifactData) {
        super(artifactData);
    }
}
