/*
 * An artifact tied to one part kind, which postInit reads from the number after the caption
 * prefix. The part kind then picks the indexed atlas region used as the icon.
 */
package com.torromex.digga.model.game.entities.artifacts;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torromex.digga.model.game.entities.parts.PartKind;

public final class ArtifactSimplePartPower extends Artifact {
    private PartKind partKind;

    ArtifactSimplePartPower() {
    }

    ArtifactSimplePartPower(Artifact prototype) {
        super(prototype);
    }

    ArtifactSimplePartPower(Artifact prototype, ArtifactData artifactData) {
        super(prototype, artifactData);
    }

    ArtifactSimplePartPower(ArtifactData artifactData) {
        super(artifactData);
    }

    @Override
    public TextureRegion getIconTextureRegion(TextureAtlas atlas) {
        // Uses the part kind's value as the region index in the atlas; partKind is null if
        // postInit never ran, such as after the no-arg constructor.
        return atlas.findRegion("artifact_simple_power_for_part", partKind.getValue());
    }

    public PartKind getPartKind() {
        return partKind;
    }

    @Override
    protected void postInit() {
        super.postInit();

        // A caption "ARTIFACT_SIMPLE_POWER_FOR_PART_3_X" leaves "3_X", the text up to the first
        // underscore gives 3, and a caption ending "_5" gives 5; non-numeric text throws
        // NumberFormatException.
        String identifier = getArtifactData().getCaption().replace("ARTIFACT_SIMPLE_POWER_FOR_PART_", "");

        int subIdIndex = identifier.indexOf('_');
        int subIdentifier = Integer.parseInt(subIdIndex >= 0 ? identifier.substring(0, subIdIndex) : identifier);
        partKind = PartKind.fromValue(subIdentifier);
    }
}
