package com.torromex.utils.delegates;

/**
 * A callback that takes one value.
 */
public interface Action<T>
{
	void invoke(T value);
}
