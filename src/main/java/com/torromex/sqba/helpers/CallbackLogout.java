package com.torromex.sqba.helpers;

/**
 * Receives the SQBA log lines.
 */
public interface CallbackLogout {
    void print(String message);
}
