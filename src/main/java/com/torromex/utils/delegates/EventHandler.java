package com.torromex.utils.delegates;

/**
 * Receives an event with its sender.
 */
public interface EventHandler<T extends EventArgs>
{
	void invoke(Object sender, T args);
}
