/*
 * Maps artifact identifiers to their ArtifactData and makes Artifact instances from them through
 * one reused Artifact.Builder. init must run before getInstance, which returns null until then,
 * and calling init again replaces the instance.
 */
package com.torromex.digga.model.game.entities.artifacts;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Map;

public class ArtifactFactory {
    private static ArtifactFactory INSTANCE = null;

    private Map<Integer, ArtifactData> identifierToArtifactData;
    private Artifact.Builder builder;

    private ArtifactFactory(Iterable<ArtifactData> artifactsData) {
        builder = new Artifact.Builder();

        // Keyed by identifier, so getDataById answers with a single map lookup.
        identifierToArtifactData = Stream.of(artifactsData).collect(Collectors.toMap(ArtifactData::getIdentifier, data -> data));
    }

    public static ArtifactFactory getInstance() {
        return INSTANCE;
    }

    public static void init(Iterable<ArtifactData> artifactsData) {
        INSTANCE = new ArtifactFactory(artifactsData);
    }

    public Artifact generateArtifact(int identifier) {
        // An unknown identifier gives null data, so build returns null rather than throwing.
        Artifact artifact = builder.setData(getDataById(identifier)).build();
        builder.clean();
        return artifact;
    }

    public Artifact generateArtifactFromAnother(Artifact rhs) {
        // Rebuilds from the current data for rhs's identifier and keeps only rhs's revokeDate,
        // which lets an artifact holding just identifier and revokeDate be restored as a full
        // object.
        Artifact artifact = builder.setData(getDataById(rhs.getIdentifier())).setPrototype(rhs).build();
        builder.clean();
        return artifact;
    }

    public Iterable<Integer> getAllArtifactsIdentifiers() {
        // Returns the live key set of the map, not a copy.
        return identifierToArtifactData.keySet();
    }

    public ArtifactData getDataById(int identifier) {
        return identifierToArtifactData.get(identifier);
    }
}
