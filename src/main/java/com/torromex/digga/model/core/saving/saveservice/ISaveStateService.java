package com.torromex.digga.model.core.saving.saveservice;

import com.torromex.utils.delegates.Action;

/**
 * A remote store for the saved game, addressed by state name.
 */
public interface ISaveStateService {
    /**
     * The result reaches the handler's onComplete or onFailure.
     */
    void loadState(String name, StateHandler handler);

    void saveState(StateData data, Runnable onSaveToMemory, Action<StateServiceError> onError);

    boolean isAvailable();
}
