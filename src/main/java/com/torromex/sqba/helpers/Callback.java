package com.torromex.sqba.helpers;

/**
 * Result of an SQBA call: exactly one of the two methods is called.
 */
public interface Callback<T> {
    void onSuccess(T value);

    void onFail(Exception e);
}
