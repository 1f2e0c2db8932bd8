// Stand-in for Google Play services' Snapshots (com.google.android.gms.games.snapshot): saved games,
// kept in memory for the process by name. One device writes them, so no conflict ever arises.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public final class Snapshots {
    /**
     * Unlike the services, which keep saved games on their servers for every device of the player,
     * this map is the only copy.
     */
    private final Map<String, Stored> saved = new HashMap<>();

    public Snapshots() {
    }

    /**
     * Opens the saved game of that name; with createIfNotFound a missing one is made empty,
     * otherwise the answer is STATUS_SNAPSHOT_NOT_FOUND.
     */
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
        checkConnected(client);
        synchronized (saved) {
            Stored stored = saved.get(fileName);
            if (stored == null) {
                if (!createIfNotFound) {
                    return new PendingResult<OpenSnapshotResult>(new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
                }
                stored = new Stored(new byte[0], "", System.currentTimeMillis());
                saved.put(fileName, stored);
            }
            return new PendingResult<OpenSnapshotResult>(new OpenResult(GamesStatusCodes.STATUS_OK, open(fileName, stored)));
        }
    }

    /** Keeps the chosen snapshot as the saved game and answers it open. */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        checkConnected(client);
        synchronized (saved) {
            // The conflictId is ignored and the snapshot's title picks the saved game, whereas the
            // real call needs the id of a pending conflict.
            Stored stored = store(snapshot, null);
            return new PendingResult<OpenSnapshotResult>(new OpenResult(GamesStatusCodes.STATUS_OK, open(snapshot.getMetadata().getTitle(), stored)));
        }
    }

    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        checkConnected(client);
        synchronized (saved) {
            store(snapshot, change.getDescription());
        }
        return new PendingResult<CommitSnapshotResult>(new CommitResult(GamesStatusCodes.STATUS_OK));
    }

    /** Closes the snapshot and keeps the saved game as it was. */
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        checkConnected(client);
    }

    private Stored store(Snapshot snapshot, String newDescription) {
        SnapshotMetadata metadata = snapshot.getMetadata();
        String description = newDescription != null ? newDescription : metadata.getDescription();
        Stored stored = new Stored(snapshot.getSnapshotContents().bytes(), description, System.currentTimeMillis());
        saved.put(metadata.getTitle(), stored);
        return stored;
    }

    private static Snapshot open(String fileName, Stored stored) {
        return new Snapshot(new SnapshotContents(stored.data),
                new SnapshotMetadata(fileName, stored.description, stored.lastModified));
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    public interface CommitSnapshotResult extends Result {
    }

    private static final class Stored {
        final byte[] data;
        final String description;
        final long lastModified;

        Stored(byte[] data, String description, long lastModified) {
            this.data = data.clone();
            this.description = description;
            this.lastModified = lastModified;
        }
    }

    private static final class OpenResult implements OpenSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;

        OpenResult(int statusCode, Snapshot snapshot) {
            this.status = new Status(statusCode);
            this.snapshot = snapshot;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Snapshot getSnapshot() {
            return snapshot;
        }

        @Override
        public Snapshot getConflictingSnapshot() {
            return null;
        }

        @Override
        public String getConflictId() {
            return null;
        }
    }

    private static final class CommitResult implements CommitSnapshotResult {
        private final Status status;

        CommitResult(int statusCode) {
            this.status = new Status(statusCode);
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
