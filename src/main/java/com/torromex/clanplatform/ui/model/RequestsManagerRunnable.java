/*
 * Captures a RequestsManager together with a MainInfo, ServerUser, Clan and a follow-up Runnable,
 * so that running it later calls the manager's _lambda$null$0 with exactly those four values. The
 * values are fixed at construction, so what the manager sees is what was current when the factory
 * was called.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.ServerUser;

final class RequestsManagerRunnable implements Runnable {
    private final RequestsManager manager;
    private final MainInfo mainInfo;
    private final ServerUser serverUser;
    private final Clan clan;
    private final Runnable runnable;

    private RequestsManagerRunnable(RequestsManager requestsManager, MainInfo mainInfo, ServerUser serverUser, Clan clan, Runnable runnable) {
        this.manager = requestsManager;
        this.mainInfo = mainInfo;
        this.serverUser = serverUser;
        this.clan = clan;
        this.runnable = runnable;
    }

    private static Runnable get$Lambda(RequestsManager requestsManager, MainInfo mainInfo, ServerUser serverUser, Clan clan, Runnable runnable) {
        return new RequestsManagerRunnable(requestsManager, mainInfo, serverUser, clan, runnable);
    }

    /**
     * Returns a fresh instance on every call; the references are stored as given, including nulls.
     */
    public static Runnable lambdaFactory$(RequestsManager requestsManager, MainInfo mainInfo, ServerUser serverUser, Clan clan, Runnable runnable) {
        return new RequestsManagerRunnable(requestsManager, mainInfo, serverUser, clan, runnable);
    }

    @Override
    public void run() {
        // Arguments are forwarded in constructor order, and the captured runnable is the last one.
        this.manager._lambda$null$0(this.mainInfo, this.serverUser, this.clan, this.runnable);
    }
}
