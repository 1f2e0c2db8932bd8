package com.torromex.base.exceptions;

/**
 * Thrown when a helper is set twice or set to null.
 */
public class ReinitializationError extends Exception {
    public ReinitializationError(String message) {
        super(message);
    }
}
