/*
 * A time-limited artifact tied to one part kind, which postInit reads from the caption the same
 * way as the simple part power. It can be bought again only once its revoke time has passed, on
 * top of the base requirements.
 */
package com.torromex.digga.model.game.entities.artifacts;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torromex.digga.model.game.entities.parts.PartKind;

public final class ArtifactTimedPartPower extends Artifact {
    private PartKind partKind;

    ArtifactTimedPartPower() {
    }

    ArtifactTimedPartPower(Artifact prototype) {
        super(prototype);
    }

    ArtifactTimedPartPower(Artifact prototype, ArtifactData artifactData) {
        super(prototype, artifactData);
    }

    ArtifactTimedPartPower(ArtifactData artifactData) {
        super(artifactData);
    }

    @Override
    public TextureRegion getIconTextureRegion(TextureAtlas atlas) {
        // The region index comes from the part kind's value, so each part kind has its own icon.
        return atlas.findRegion("artifact_timed_power_for_part", partKind.getValue());
    }

    public PartKind getPartKind() {
        return partKind;
    }

    @Override
    public boolean isAvailable() {
        // Adds a timing check to the base requirements: for example, revokeDate 5000 and a current
        // time of 6000 leave -1000, so the artifact counts as available.
        return super.isAvailable() && getLeftTime() <= 0;
    }

    @Override
    protected void postInit() {
        super.postInit();

        // Removes the prefix and parses the leading number, for example
        // "ARTIFACT_TIMED_POWER_FOR_PART_2_A" gives part kind value 2.
        String identifier = getArtifactData().getCaption().replace("ARTIFACT_TIMED_POWER_FOR_PART_", "");

        int subIdIndex = identifier.indexOf('_');
        int subIdentifier = Integer.parseInt(subIdIndex >= 0 ? identifier.substring(0, subIdIndex) : identifier);
        partKind = PartKind.fromValue(subIdentifier);
    }
}
