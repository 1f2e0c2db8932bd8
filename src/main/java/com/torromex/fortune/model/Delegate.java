package com.torromex.fortune.model;

/**
 * Delegate with no arguments and none result
 */
public interface Delegate {
    /**
     * Used for ad started, canceled and completed callbacks and for spend success.
     */
    void invoke();
}
