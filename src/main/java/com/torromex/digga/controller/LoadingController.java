/*
 * Drives the game's startup as a chain of states: load configuration, connect to the platform game
 * service, check or sync the saved game, create the player if needed, then run the anti-cheat time
 * check. setState records each state and tells the listener only when the root state changes. It
 * then calls startStateProcess, which either starts the step's async work or, for a success state,
 * asks checkLoadingState for the next step. Four flags remember which steps have finished, so a
 * restart after an error resumes at the first unfinished one. Save conflicts and player-id
 * mismatches pause in alert states until the UI calls the matching public method.
 */
package com.torromex.digga.controller;

import com.badlogic.gdx.Gdx;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.loader.ConfigLoader;
import com.torromex.digga.model.core.saving.StateSynchronizer;
import com.torromex.digga.model.core.saving.saveservice.StateData;
import com.torromex.platform.PlatformConnector;

public class LoadingController {
    private static final String LOG_TAG = LoadingController.class.getCanonicalName();

    /**
     * Each Process state names its base state as root, so the listener gets one notification per
     * step. Only the two Detected states are errors that tryToRestart accepts.
     */
    public enum LoadingState {
        NotInitialized(null),
        CheckConfiguration(null),
        CheckConfigurationProcess(CheckConfiguration),
        ConfigSuccess(null),
        ConnectToGameApis(null),
        ConnectToGameApiProcess(ConnectToGameApis),
        ConnectToGameApiSuccess(null),
        ConnectToGameApiCanceled(null),
        CheckSaveState(null),
        CheckSaveStateProcess(CheckSaveState),
        ShowSaveAlert(null),
        ShowIncorrectPlayerIdAlert(null),
        CheckSaveStateSuccess(null),
        CheckIsUserCreated(null),
        CheckIsUserCreatedProcess(CheckIsUserCreated),
        CheckIsUserCreatedSuccess(null),
        CheckCheater(null),
        CheckCheaterProcess(CheckCheater),
        Success(null),
        DetectedNetworkError(null, true),
        DetectedCheaterError(null, true);

        public final LoadingState rootState;
        public final boolean isError;

        LoadingState(LoadingState rootState) {
            this(rootState, false);
        }

        LoadingState(LoadingState rootState, boolean isError) {
            // A constant can't reference itself in its own constructor argument, so null stands
            // for self: CheckConfigurationProcess.rootState is CheckConfiguration, while
            // CheckConfiguration.rootState is itself.
            this.rootState = rootState == null ? this : rootState;
            this.isError = isError;
        }
    }

    public interface LoadingControllerListener {
        void onStateChanged(LoadingState state);
    }

    private LoadingState state = LoadingState.NotInitialized;
    private LoadingControllerListener listener;

    private PlatformConnector platformConnector;
    private StateSynchronizer stateSynchronizer;

    private boolean firstRun;

    /**
     * Each flag is set true when its step succeeds and is never reset, so a restart skips the
     * steps that are already done.
     */
    private boolean connectedToGameApi;
    private boolean saveStateChecked;
    private boolean configurationUpdated;
    private boolean userChecked;

    public LoadingController(boolean firstRun, PlatformConnector platformConnector, StateSynchronizer stateSynchronizer, LoadingControllerListener listener) {
        this.listener = listener;
        this.firstRun = firstRun;
        this.stateSynchronizer = stateSynchronizer;
        this.platformConnector = platformConnector;
        // On a later run every flag starts true, so the first checkLoadingState goes straight to
        // CheckCheater. On a first run it goes to CheckConfiguration.
        connectedToGameApi = !firstRun;
        saveStateChecked = !firstRun;
        configurationUpdated = !firstRun;
        userChecked = !firstRun;
        checkLoadingState();
    }

    private void checkCheater() {
        if (state == LoadingState.CheckCheater) {
            setState(LoadingState.CheckCheaterProcess);
            // Each outcome ends loading: Success is terminal, and the two errors wait for
            // tryToRestart.
            CoreManager.getInstance().getAntiCheatManager().updateTime(firstRun, () -> {
                setState(LoadingState.Success);
            }, () -> {
                setState(LoadingState.DetectedNetworkError);
            }, () -> {
                setState(LoadingState.DetectedCheaterError);
            });
        }
    }

    private void checkConfiguration() {
        if (state == LoadingState.CheckConfiguration) {
            setState(LoadingState.CheckConfigurationProcess);
            ConfigLoader.updateConfiguration((success) -> {
                // The loader's result is handed back to the render thread before the state
                // changes, and a false result counts as a network error.
                Gdx.app.postRunnable(() -> {
                    if (((Boolean) success)) {
                        setState(LoadingState.ConfigSuccess);
                    } else {
                        setState(LoadingState.DetectedNetworkError);
                    }
                });
            });
        }
    }

    private void checkIsUserCreated() {
        if (state == LoadingState.CheckIsUserCreated) {
            setState(LoadingState.CheckIsUserCreatedProcess);
            CoreManager.getInstance().getGeneralManager().createPlayerIfNeeded(() -> {
                setState(LoadingState.CheckIsUserCreatedSuccess);
            }, (error) -> {
                setState(LoadingState.DetectedNetworkError);
            });
        }
    }

    /**
     * Only the success states, ConnectToGameApiCanceled and NotInitialized move loading on; any
     * other state is left unchanged.
     */
    private void checkLoadingState() {
        switch (state) {
            case ConfigSuccess:
                configurationUpdated = true;
                setState(LoadingState.ConnectToGameApis);
                break;
            case ConnectToGameApiSuccess:
                connectedToGameApi = true;
                setState(LoadingState.CheckSaveState);
                break;
            case CheckSaveStateSuccess:
                saveStateChecked = true;
                setState(LoadingState.CheckIsUserCreated);
                break;
            case CheckIsUserCreatedSuccess:
                userChecked = true;
                setState(LoadingState.CheckCheater);
                break;
            // A failed or canceled connection marks the connection step done and jumps to
            // CheckSaveStateSuccess. This skips the save check and continues with user creation.
            case ConnectToGameApiCanceled:
                connectedToGameApi = true;
                setState(LoadingState.CheckSaveStateSuccess);
                break;
            // Picks the first step whose flag is false. For example, after a network error during
            // user creation the first three flags are true, so this goes to CheckIsUserCreated.
            case NotInitialized:
                if (!configurationUpdated) {
                    setState(LoadingState.CheckConfiguration);
                } else if (!connectedToGameApi) {
                    setState(LoadingState.ConnectToGameApis);
                } else if (!saveStateChecked) {
                    setState(LoadingState.CheckSaveState);
                } else if (!userChecked) {
                    setState(LoadingState.CheckIsUserCreated);
                } else {
                    setState(LoadingState.CheckCheater);
                }
        }
    }

    private void checkPlayersCorrect() {
        String playerId = platformConnector.getGameServiceModule().getPlayerId();
        // A matching id continues at once. A mismatch waits in ShowIncorrectPlayerIdAlert until
        // acceptIncorrectIdWarnings is called.
        if (stateSynchronizer.isPlayersIdCorrect(playerId)) {
            setState(LoadingState.CheckSaveStateSuccess);
        } else {
            Gdx.app.postRunnable(() -> {
                setState(LoadingState.ShowIncorrectPlayerIdAlert);
            });
        }
    }

    private void checkSaveState() {
        if (state == LoadingState.CheckSaveState) {
            setState(LoadingState.CheckSaveStateProcess);
            // With no local save file, the state is fetched from the server and the result arrives
            // through syncFromServerCallbacks. When the file exists, only the stored player id is
            // checked.
            if (!Gdx.files.local("dgr.state").exists()) {
                platformConnector.getGameServiceModule().getPlayerId();
                stateSynchronizer.syncStateFromServer(syncFromServerCallbacks);
            } else {
                checkPlayersCorrect();
            }
        }
    }

    private void connectToGameApis() {
        if (state == LoadingState.ConnectToGameApis) {
            setState(LoadingState.ConnectToGameApiProcess);
            platformConnector.connectToGameApi(() -> {
                setState(LoadingState.ConnectToGameApiSuccess);
            }, (message) -> {
                failureConnectToApi((String) message);
            });
        }
    }

    void failureConnectToApi(String message) {
        Gdx.app.postRunnable(() -> {
            setState(LoadingState.ConnectToGameApiCanceled);
        });
    }

    /**
     * Every outcome is posted to the render thread. A connection failure is handled like a
     * canceled API connection, so loading goes on without checking the save.
     */
    private StateSynchronizer.SyncFromServerCallbacks syncFromServerCallbacks = new StateSynchronizer.SyncFromServerCallbacks() {
        @Override
        public void onFinishSyncWithoutData() {
            Gdx.app.postRunnable(() -> {
                setState(LoadingState.CheckSaveStateSuccess);
            });
        }

        @Override
        public void onFinishSyncWithState(StateData data) {
            // Server data counts only when it is present and non-empty; otherwise it is treated
            // like no data at all.
            boolean stateDataIsValid = data != null && data.data != null && data.data.length() > 0;
            if (stateDataIsValid) {
                Gdx.app.postRunnable(() -> {
                    // Loading stops here until onSaveConflictIsResolved is called.
                    setState(LoadingState.ShowSaveAlert);
                });
            } else {
                Gdx.app.postRunnable(() -> {
                    setState(LoadingState.CheckSaveStateSuccess);
                });
            }
        }

        @Override
        public void onFailConnection() {
            failureConnectToApi("Connection failure");
        }
    };

    void setState(LoadingState state) {
        // Setting the current state again does nothing, so a step's work is not started twice.
        if (this.state != state) {
            // For example, CheckSaveState to CheckSaveStateProcess keeps the root CheckSaveState
            // and stays silent, while CheckSaveStateProcess to ShowSaveAlert reports
            // ShowSaveAlert.
            boolean stateChanged = this.state.rootState != state.rootState;
            this.state = state;
            if (stateChanged && listener != null) {
                listener.onStateChanged(this.state.rootState);
            }
            // This runs after the listener, so nested setState calls from synchronous steps
            // recurse and the listener hears the states in order.
            startStateProcess();
        }
    }

    /**
     * Base states start their step only if they are still current. Alert, Process, Success, error
     * and NotInitialized states have no case here and wait for a callback or a public method.
     */
    private void startStateProcess() {
        switch (state) {
            case CheckSaveState:
                checkSaveState();
                break;
            case ConnectToGameApis:
                connectToGameApis();
                break;
            case CheckCheater:
                checkCheater();
                break;
            case CheckIsUserCreated:
                checkIsUserCreated();
                break;
            case CheckConfiguration:
                checkConfiguration();
                break;
            case CheckSaveStateSuccess:
                checkLoadingState();
            case ConnectToGameApiSuccess:
            case ConfigSuccess:
            case ConnectToGameApiCanceled:
            case CheckIsUserCreatedSuccess:
                checkLoadingState();
                break;
        }
    }

    public void acceptIncorrectIdWarnings() {
        if (getState() == LoadingState.ShowIncorrectPlayerIdAlert) {
            stateSynchronizer.clearStates();
            // Re-runs the save check after clearStates, starting again from the local-file test.
            setState(LoadingState.CheckSaveState);
        }
    }

    public LoadingState getState() {
        return state;
    }

    public void onSaveConflictIsResolved() {
        if (getState() == LoadingState.ShowSaveAlert) {
            setState(LoadingState.CheckSaveStateSuccess);
        }
    }

    public void tryToRestart() {
        // Only the two Detected error states allow a restart. NotInitialized has no process of its
        // own, so checkLoadingState is called to pick the step to resume.
        if (getState().isError) {
            setState(LoadingState.NotInitialized);
            checkLoadingState();
        }
    }
}
