/*
 * Keeps a local save file in step with a remote save-state service under one fixed key. A download
 * starts with syncStateFromServer, which stores the caller's callbacks and hands the shared
 * handler to loadState. onStateLoaded checks that the data parses as a SaveState, writes it to a
 * staging sync file and reports back through those callbacks. commitSync later moves that staging
 * file over the live save. An upload reads the live save and sends it with the current kilometer
 * as its description. Player id and name are kept in libGDX preferences.
 */
package com.torromex.digga.model.core.saving;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.saving.saveservice.ISaveStateService;
import com.torromex.digga.model.core.saving.saveservice.StateData;
import com.torromex.digga.model.core.saving.saveservice.StateHandler;
import com.torromex.digga.model.core.saving.saveservice.StateServiceError;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.gameservices.GameServicesModule;

import java.io.IOException;

public class StateSynchronizer {
    private static final String TAG = StateSynchronizer.class.getSimpleName();

    private static final String SYNC_STATE = "dgr_state";
    private static final String SYNC_FILE = "dgr.state.sync";
    private static final String ERROR_CONNECT = "State services not available";

    private static final String PREFERENCE_ID = "com.torromex.digger";
    private static final String PLAYER_ID_PREFERENCE = "player_id";
    private static final String PLAYER_NAME_PREFERENCE = "player_name";

    private ISaveStateService stateService;
    private GameServicesModule gameServicesModule;

    /**
     * Both the success and failure of a load route back into this instance; the third handler slot
     * is left null.
     */
    private final StateHandler handlers = new StateHandler(
            m -> onStateLoaded(m),
            e -> onStateFailure(e),
            null
    );


    private StateData currentState = null;

    /**
     * syncStateFromServer sets this before calling loadState, and the failure and load handlers
     * read it.
     */
    SyncFromServerCallbacks fromServerCallbacks;

    public StateSynchronizer(ISaveStateService stateService, GameServicesModule gameServicesModule) {
        this.stateService = stateService;
        this.gameServicesModule = gameServicesModule;
    }


    private Preferences getPlayerState() {
        return Gdx.app.getPreferences(PREFERENCE_ID);
    }

    private void updatePlayerStates(String playerID) {
        Preferences preferences = getPlayerState();
        preferences.putString(PLAYER_ID_PREFERENCE, playerID);
        preferences.putString(PLAYER_NAME_PREFERENCE, gameServicesModule.getPlayerName());
        preferences.flush();
    }

    /**
     * Gives the kilometer as text, for example 12 becomes "12", or "-1" when there is no core or
     * game manager.
     */
    private String getSaveDescription() {
        String result = "-1";
        CoreManager coreManager = CoreManager.getInstance();
        if (coreManager != null) {
            GameManager gameManager = coreManager.getGameManager();
            if (gameManager != null) {
                result = String.valueOf(gameManager.getCurrentKilometer());
            }
        }
        return result;
    }


    /**
     * When the service is missing or unavailable, the error action is posted and false is
     * returned, so callers skip the service call.
     */
    private boolean checkSaveStateService(Runnable errorAction) {
        boolean isServiceAvailable = stateService != null && stateService.isAvailable();

        if (!isServiceAvailable) {
            Gdx.app.log(TAG, "Sync to server is fail: service is not available ");
            run(errorAction);
        }
        return isServiceAvailable;
    }

    private void onFailureConnect(String reason) {
        Gdx.app.log(TAG, "Failure connect" + reason);
        // The method reference binds the current fromServerCallbacks at this point, before it is
        // posted.
        run(fromServerCallbacks::onFailConnection);
    }

    private void onSaveComplete(Runnable then) {
        Gdx.app.log(TAG, "Save complete");
        run(then);
    }

    private void onSaveFailure(StateServiceError e, Runnable then) {
        Gdx.app.log(TAG, "Save FAIL:" + e.getMessage());
        run(then);
    }

    final void onStateFailure(StateServiceError serviceError) {
        Gdx.app.log(TAG, "Sync state is fail:" + serviceError);
        run(fromServerCallbacks::onFinishSyncWithoutData);
    }

    final void onStateLoaded(StateData stateData) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new SimpleModule());
        SaveState ss;

        // This is set before parsing, so it holds the received data even when parsing fails.
        currentState = stateData;
        try {
            // The parsed object only serves as a format check; the raw string, not a re-serialised
            // copy, is what gets written.
            ss = mapper.readValue(stateData.data, SaveState.class);
        } catch (IOException e) {
            Gdx.app.log(TAG, "Error jackson:" + e.getMessage());
            run(fromServerCallbacks::onFinishSyncWithoutData);
            return;
        }

        String data = stateData.data;
        FileHandle fistSyncState = Gdx.files.local(SYNC_FILE);
        try {
            // Any earlier staging file is kept as the backup save before writeString with false
            // replaces its contents.
            if (fistSyncState.exists()) {
                fistSyncState.copyTo(Gdx.files.local(SaveManager.BACKUP_SAVE_FILE));
            }
            fistSyncState.writeString(data, false);
        } catch (GdxRuntimeException e) {
            run(fromServerCallbacks::onFinishSyncWithoutData);
            return;
        }


        run(() -> fromServerCallbacks.onFinishSyncWithState(currentState));
    }

    /**
     * Null runnables are ignored; postRunnable queues work for the render thread, so callers
     * return before the callback runs.
     */
    private static void run(Runnable runnable) {
        if (runnable != null) {
            Gdx.app.postRunnable(runnable);
        }
    }

    /**
     * The then action is posted after a completed save, a failed save, or when no local save
     * exists, so the caller's flow always continues.
     */
    private void saveState(ISaveStateService stateService, Runnable then) {
        FileHandle file = Gdx.files.local(SaveManager.SAVE_FILE);
        if (file.exists()) {
            String data = file.readString();
            String desc = getSaveDescription();
            stateService.saveState(new StateData(data, SYNC_STATE, desc),
                    () -> onSaveComplete(then),
                    e -> onSaveFailure(e, then));
        } else {
            Gdx.app.log(TAG, "state file not found");
            run(then);
        }
    }


    /**
     * Deletes the live and backup saves and wipes every preference under the id, then rewrites the
     * player id and name from game services so identity survives.
     */
    public void clearStates() {

        FileHandle localState = Gdx.files.local(SaveManager.SAVE_FILE);
        if (localState.exists()) {
            localState.delete();
        }

        FileHandle localBackup = Gdx.files.local(SaveManager.BACKUP_SAVE_FILE);
        if (localBackup.exists()) {
            localBackup.delete();
        }

        Preferences preferences = getPlayerState();
        preferences.clear();
        preferences.flush();

        updatePlayerStates(gameServicesModule.getPlayerId());
    }

    /**
     * Also removes the staging file, so no downloaded state is left to commit.
     */
    public void clearSyncs() {
        clearStates();

        FileHandle syncState = Gdx.files.local(SYNC_FILE);

        if (syncState.exists()) {
            syncState.delete();
        }
    }

    public void commitSync() {
        // Clearing first removes the live save, so the move lands on an empty path; the second
        // exists check deletes the staging file if the move left it behind.
        clearStates();

        FileHandle local = Gdx.files.local(SaveManager.SAVE_FILE);
        FileHandle sync = Gdx.files.local(SYNC_FILE);
        if (sync.exists()) {
            sync.moveTo(local);
        }
        if (sync.exists()) {
            sync.delete();
        }
    }

    public synchronized StateData getCurrentState() {
        return currentState;
    }

    public String getSynchronizePlayerName() {
        Preferences preferences = getPlayerState();
        return preferences.getString(PLAYER_NAME_PREFERENCE,"");
    }

    /**
     * With no stored id, the given id is adopted and true is returned. For example, stored "" and
     * "abc" passed stores "abc"; a later "xyz" then returns false.
     */
    public boolean isPlayersIdCorrect(String playerId) {
        Preferences preferences = getPlayerState();
        String currentPlayerID = preferences.getString(PLAYER_ID_PREFERENCE, "");
        if (currentPlayerID.isEmpty()) {
            updatePlayerStates(playerId);
            return true;
        }
        return currentPlayerID.equals(playerId);
    }

    public void syncStateFromServer(final SyncFromServerCallbacks callbacks) {
        this.fromServerCallbacks = callbacks;
        if (checkSaveStateService(() -> onFailureConnect(ERROR_CONNECT))) {
            stateService.loadState(SYNC_STATE, handlers);
        }
    }

    /**
     * onFailure is posted only when the service is unavailable; after an upload attempt, onSuccess
     * is what gets posted.
     */
    public void syncStateToServer(Runnable onSuccess, Runnable onFailure) {
        if (checkSaveStateService(onFailure)) {
            saveState(stateService, onSuccess);
        }
    }

    /**
     * On each path through this class, a download posts one of these: connection failure, finished
     * without usable data, or finished with the received state.
     */
    public interface SyncFromServerCallbacks {
        void onFailConnection();

        void onFinishSyncWithoutData();

        void onFinishSyncWithState(StateData state);
    }
}
