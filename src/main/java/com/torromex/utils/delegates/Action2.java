package com.torromex.utils.delegates;

/**
 * A callback that takes two values.
 */
public interface Action2<T1, T2>
{
	void invoke(T1 first, T2 second);
}
