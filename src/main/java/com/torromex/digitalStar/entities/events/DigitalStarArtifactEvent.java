/*
 * An immutable event for granting one artifact, tagged ArtifactEvent so that a handler can switch
 * on getEventType and then cast. It stores the artifact class and the part kind exactly as given,
 * without checking either for null.
 */
package com.torromex.digitalStar.entities.events;

import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.parts.PartKind;

/**
 * An artifact to grant: its class and, for part-power artifacts, the part kind.
 */
public class DigitalStarArtifactEvent extends DigitalStarEvent
{
    public DigitalStarArtifactEvent(Class<? extends Artifact> artifactClass, PartKind partKind)
    {
        super(EventType.ArtifactEvent);
        this.artifactClass = artifactClass;
        this.partKind = partKind;
    }

    public Class<? extends Artifact> getArtifactClass()
    {
        return artifactClass;
    }

    public PartKind getPartKind()
    {
        return partKind;
    }

    private final Class<? extends Artifact> artifactClass;
    private final PartKind partKind;
}
