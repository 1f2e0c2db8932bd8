/*
 * Contract for fetching server time. AntiCheatManager implements it with a reference to
 * loadServerTime.
 */
package com.torromex.digga.model.antiCheat;

import com.torromex.utils.delegates.Action;

interface INetworkLoader {

    void loadNetworkTime(boolean isStartGame, Action<Long> onLoadingTime, Runnable onError, Runnable onCheater);
}
