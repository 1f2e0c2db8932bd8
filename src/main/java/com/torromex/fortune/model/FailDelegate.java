package com.torromex.fortune.model;

/**
 * Fail delegate with error code and message
 */
public interface FailDelegate {
    /**
     * @param code the error code, -1 for internal problems
     * @param errorMsg the message
     */
    void invoke(int code, String errorMsg);
}
