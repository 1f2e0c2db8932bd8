/*
 * Bundles the callbacks a loadState call reports through: the loaded StateData on success, a
 * StateServiceError on failure, and a chooser between two conflicting versions.
 */
package com.torromex.digga.model.core.saving.saveservice;

import com.torromex.common.BiFunction;
import com.torromex.utils.delegates.Action;

/**
 * Callbacks for ISaveStateService.loadState. onConflict may be null; the service then picks a
 * version itself.
 */
public class StateHandler {
    public final Action<StateData> onComplete;
    public final Action<StateServiceError> onFailure;
    /**
     * Takes the two conflicting versions and returns the ConflictData to use.
     */
    public final BiFunction<ConflictData, ConflictData, ConflictData> onConflict;

    public StateHandler(Action<StateData> onComplete, Action<StateServiceError> onFailure,
                        BiFunction<ConflictData, ConflictData, ConflictData> onConflict) {
        this.onComplete = onComplete;
        this.onFailure = onFailure;
        this.onConflict = onConflict;
    }
}
