package com.torromex.digga.model.core.saving.saveservice;

/**
 * A failure reported by ISaveStateService: a known kind, or a raw platform code.
 */
public class StateServiceError extends Exception {
    public enum Error {
        NOT_FOUND,
        NOT_SYNC
    }

    public StateServiceError(int code, String message) {
        super(code + ": " + message);
    }

    public StateServiceError(Error error, String message) {
        super(error + ": " + message);
    }
}
