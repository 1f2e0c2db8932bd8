package com.torromex.utils.delegates;

/**
 * An action that also hears of failure.
 */
public interface Callback<T> extends Action<T>
{
	void onFail(int errorCode, String errorMessage);
}
