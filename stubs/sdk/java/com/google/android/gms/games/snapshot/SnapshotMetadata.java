// Stand-in for Google Play services' SnapshotMetadata (com.google.android.gms.games.snapshot): the
// name, description and time of a snapshot.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    private final String title;
    private final String description;
    private final long lastModifiedTimestamp;

    SnapshotMetadata(String title, String description, long lastModifiedTimestamp) {
        this.title = title;
        this.description = description;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }
}
