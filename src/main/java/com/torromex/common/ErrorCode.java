/*
 * Named error kinds, each carrying a fixed negative integer code.
 */
package com.torromex.common;

public enum ErrorCode {
    Unknown(-1), Cheater(-351);

    public final int value;

    ErrorCode(int value) {
        this.value = value;
    }
}
