/*
 * Fits the generic AntiCheatModule to this game by handing its server-time requests to an
 * INetworkLoader. The time worker and maximum pause time go to the base class.
 */
package com.torromex.digga.model.antiCheat;

import com.torromex.antiCheat.AntiCheatModule;
import com.torromex.antiCheat.ITimeWorker;
import com.torromex.utils.delegates.Action;

class DiggerAntiCheatModule extends AntiCheatModule {

    private INetworkLoader networkLoader;

    protected DiggerAntiCheatModule(ITimeWorker timeWorker, INetworkLoader networkLoader, float maxPauseTime) {
        super(timeWorker, maxPauseTime);

        this.networkLoader = networkLoader;
    }

    @Override
    protected void loadCurrentServerTime(boolean isStartGame, Action<Long> onLoadingTime, Runnable onError, Runnable onCheater) {
        networkLoader.loadNetworkTime(isStartGame, onLoadingTime, onError, onCheater);
    }
}
