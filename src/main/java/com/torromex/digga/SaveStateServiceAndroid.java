/*
 * Stores and loads game state as named Google Play Games snapshots. Each blocking Games call runs
 * in an AsyncTask background thread, and results reach the caller's callbacks on the UI thread in
 * onPostExecute. Loading opens the snapshot, creating it if absent, and passes the result to
 * processSnapshotOpenResult. That method picks one side of any conflict, using the caller's
 * onConflict handler or else the newest timestamp, resolves it, and re-checks a limited number of
 * times before the bytes become a StateData. Saving opens the snapshot, overwrites its contents
 * and description, and commits. setGoogleApi must supply a client first, and isAvailable reports
 * whether that client is connected.
 */
package com.torromex.digga;

import android.os.AsyncTask;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.torromex.digga.model.core.saving.saveservice.ConflictData;
import com.torromex.digga.model.core.saving.saveservice.ISaveStateService;
import com.torromex.digga.model.core.saving.saveservice.StateData;
import com.torromex.digga.model.core.saving.saveservice.StateHandler;
import com.torromex.digga.model.core.saving.saveservice.StateServiceError;
import com.torromex.digga.model.crashlytics.ICrashlyticsPlatformProvider;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;

public class SaveStateServiceAndroid implements ISaveStateService {

    private static final String TAG = SaveStateServiceAndroid.class.getSimpleName();

    /**
     * Null until setGoogleApi is called; every load and save hands it to the Games API, and
     * isAvailable treats null as unavailable.
     */
    private GoogleApiClient apiClient;
    /**
     * Receives the LOAD_SYNC_NOT_WORK or SAVE_SYNC_NOT_WORK marker whenever opening a snapshot
     * throws.
     */
    private ICrashlyticsPlatformProvider eventSender;

    private static final String NOT_RESOLVE_MSG = "Could not resolve snapshot conflicts";

    /**
     * Bounds conflict handling: the counter starts at 0 and is incremented on entry, so the calls
     * see 1, 2 and 3. The third resolveConflict result is therefore never examined, and the load
     * gets null.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    public SaveStateServiceAndroid(ICrashlyticsPlatformProvider eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * Returns the snapshot on STATUS_OK. On a conflict it chooses a winner, resolves it with a
     * blocking await (so this must run off the UI thread), and feeds the new open result back in.
     * It returns null for any other status, when no winner is chosen, or once retries run out.
     */
    private Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount, StateHandler handler) {
        // Increment the retry counter for the next retry
        retryCount++;

        Log.i(TAG, "Save Result status: " + result.getStatus().getStatusCode());

        int status = result.getStatus().getStatusCode();

        if (status == GamesStatusCodes.STATUS_OK) {
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            Snapshot snapshot;
            // onConflict is optional; without it the newer timestamp wins.
            if(handler.onConflict != null) {
                snapshot = resolveWithHandler(result, handler);
            } else {
                snapshot = defaultResolver(result);
            }
            // Null means the handler declined or reading the contents failed; the load then ends
            // with code 4006.
            if (snapshot == null) {
                return null;
            }

            // Resolve the conflict
            Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
                    apiClient, result.getConflictId(), snapshot).await();

            // Trace from loadState's 0: the first pass makes it 1 and the second 2, so both
            // recurse; the third makes it 3, fails this test and falls through to null.
            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                // Recursively attempt again
                return processSnapshotOpenResult(resolveResult, retryCount, handler);
            }
        }

        // Every status other than OK and conflict ends here, as does an exhausted retry count.
        return null;
    }

    /**
     * Reads both versions fully and wraps each, with its last-modified timestamp, as ConflictData
     * text, decoded with the platform default charset like saveState's getBytes. The handler's
     * choice then selects a snapshot; an IOException on either read, or a null choice, yields
     * null.
     */
    private Snapshot resolveWithHandler(Snapshots.OpenSnapshotResult result, StateHandler handler) {
            byte[] opponentData = new byte[0];
            byte[] currentData = new byte[0];
            try {
                opponentData = result.getConflictingSnapshot().getSnapshotContents().readFully();
                currentData = result.getSnapshot().getSnapshotContents().readFully();
            } catch (IOException e) {
                return null;
            }
            long opponentLastModified = result.getConflictingSnapshot().getMetadata().getLastModifiedTimestamp();
            ConflictData opponent = new ConflictData(new String(opponentData), opponentLastModified);

            long currentLastModified = result.getSnapshot().getMetadata().getLastModifiedTimestamp();
            ConflictData current = new ConflictData(new String(currentData), currentLastModified);
            ConflictData resolved = handler.onConflict.aplly(opponent, current);
            Snapshot snapshot = null;
            if(resolved != null) {
                // Matched by reference: only the exact current object selects
                // result.getSnapshot(). Any other non-null object, even a new ConflictData copied
                // from current, selects the conflicting snapshot.
                snapshot =  resolved == current ? result.getSnapshot() : result.getConflictingSnapshot();
            }

        return snapshot;
    }

    /**
     * Keeps result.getSnapshot() unless the conflicting one is strictly newer, so ties keep the
     * current side; timestamps 1000 vs 2000 pick the conflicting snapshot. Being protected, a
     * subclass can override this choice.
     */
    protected Snapshot defaultResolver(Snapshots.OpenSnapshotResult result) {
        Snapshot mostRecent = result.getSnapshot();
        Snapshot conflictSnapshot = result.getConflictingSnapshot();

        // Resolve betweeen conflicts by selecting the newest of the conflicting snapshots.
        if (mostRecent.getMetadata().getLastModifiedTimestamp() <
                conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
            mostRecent = conflictSnapshot;
        }
        return mostRecent;
    }

    @Override
    public boolean isAvailable() {
        return apiClient != null && apiClient.isConnected();
    }

    @Override
    public void loadState(final String nameState, final StateHandler handlers) {

        AsyncTask<Void, Void, Integer> saveData = new AsyncTask<Void, Void, Integer>() {
            // Each load has its own buffer and metadata: doInBackground fills them and
            // onPostExecute reads and then resets them.
            private byte[] buffer = new byte[0];
            private SnapshotMetadata currentMetadata;
            @Override
            protected Integer doInBackground(Void... params) {
                Snapshots.OpenSnapshotResult open;

                try {
                    // The true flag asks the Games API to create the snapshot when the name does
                    // not exist yet.
                    open = Games.Snapshots.open(
                            apiClient, nameState, true
                    ).await();
                } catch (RuntimeException e) {
                    eventSender.log("LOAD_SYNC_NOT_WORK");

                    // A thrown RuntimeException is reported as code 4005, which reaches onFailure
                    // through the default branch.
                    return 4005;
                }

                Snapshot snapshot = processSnapshotOpenResult(open, 0, handlers);

                if (snapshot == null) {
                    // No usable snapshot after conflict processing; reported as 4006.
                    return 4006;
                }

                try {
                    buffer = snapshot.getSnapshotContents().readFully();
                    currentMetadata = snapshot.getMetadata();
                } catch (IOException e) {

                    // A read failure reports 4002, and the finally block still releases the
                    // snapshot.
                    return 4002;
                } finally {
                    // Releases the snapshot without committing; loading never writes contents
                    // back.
                    Games.Snapshots.discardAndClose(apiClient, snapshot);
                }
                return GamesStatusCodes.STATUS_OK;
            }

            @Override
            protected void onPostExecute(Integer status) {
                // STATUS_OK builds the StateData from the buffer plus the snapshot's title and
                // description; 4002, 4005 and 4006 fall to the default branch with their raw code.
                switch (status) {
                    case GamesStatusCodes.STATUS_OK:
                        StateData data = new StateData(new String(buffer),
                                currentMetadata.getTitle(),
                                currentMetadata.getDescription());
                        DelegateHelper.invoke(handlers.onComplete, data);

                        buffer = new byte[0];
                        break;
                    case GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND:
                        StateServiceError notFoundError = new StateServiceError(StateServiceError.Error.NOT_FOUND, "Not found error");
                        DelegateHelper.invoke(handlers.onFailure, notFoundError);
                        break;
                    default:
                        DelegateHelper.invoke(handlers.onFailure, new StateServiceError(status, "raw type error for android"));
                        break;
                }

                currentMetadata = null;

            }
        }.execute();

    }

    @Override
    public void saveState(StateData data, Runnable onComplete, Action<StateServiceError> onFailure) {
        AsyncTask<Void, Void, Boolean> saveData = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                Gdx.app.log(TAG, "start update save");
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                Snapshots.OpenSnapshotResult open;

                try {
                    // Open the Snapshot
                    open = Games.Snapshots.open(
                            apiClient, data.name, true
                    ).await();

                } catch (RuntimeException e) {
                    // An exception while opening is logged as a marker and a warning, and the save
                    // fails.
                    eventSender.log("SAVE_SYNC_NOT_WORK");
                        Log.w(TAG, e.getMessage());
                    return false;
                }


                // A conflict status also fails here, because the save path does no conflict
                // resolution.
                if (!open.getStatus().isSuccess()) {
                    Log.w(TAG, "Could not open Snapshot for update.");
                    return false;
                }

                Snapshot snapshot = open.getSnapshot();

                SnapshotMetadataChange changes = new SnapshotMetadataChange.Builder()
                        .setDescription(data.description)
                        .build();

                // writeBytes replaces the old contents; getBytes uses the platform default
                // charset, which matches the decoding in loadState.
                snapshot.getSnapshotContents().writeBytes(data.data.getBytes());
                Snapshots.CommitSnapshotResult resultCommit = Games.Snapshots.commitAndClose(
                        apiClient, snapshot, changes
                ).await();

                if (!resultCommit.getStatus().isSuccess()) {
                    Log.w(TAG, "Failed to commit Snapshot.");
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // true runs onComplete; false sends NOT_SYNC to onFailure, and the warnings logged
                // above hold the cause.
                if (result) {
                    DelegateHelper.run(onComplete);
                } else {

                    DelegateHelper.invoke(onFailure, new StateServiceError(StateServiceError.Error.NOT_SYNC, "not saved, look warnings"));
                }
            }
        }.execute();

    }

    /**
     * Must be called before loads or saves; isAvailable stays false until a connected client is
     * set.
     */
    public void setGoogleApi(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
