// Stand-in for Google Play services' Snapshot (com.google.android.gms.games.snapshot): an open saved
// game.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    private final SnapshotContents contents;
    private final SnapshotMetadata metadata;

    Snapshot(SnapshotContents contents, SnapshotMetadata metadata) {
        this.contents = contents;
        this.metadata = metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
