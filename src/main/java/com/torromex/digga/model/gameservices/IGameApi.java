package com.torromex.digga.model.gameservices;

import com.torromex.utils.delegates.Action;

/**
 * Interface to the game api module.
 */

public interface IGameApi {
	/**
	 * Connection result is reported through callbacks; on failure the handler gets a String.
	 */
	void connect(Runnable successListener, Action<String> failHandler);
	boolean isConnected();
	void disconnect();
}
