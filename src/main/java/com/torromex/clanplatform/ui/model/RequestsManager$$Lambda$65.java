/*
 * Defers a call on a RequestsManager into a Runnable. The manager, a ServerUser, a Clan, a
 * MainInfo and a follow-up Runnable are captured together. run hands the last four to
 * _lambda$null$15 in that order.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.ServerUser;

final class RequestsManager$$Lambda$65 implements Runnable {
    private final RequestsManager arg$1;
    private final ServerUser arg$2;
    private final Clan arg$3;
    private final MainInfo arg$4;
    private final Runnable arg$5;

    private RequestsManager$$Lambda$65(RequestsManager requestsManager, ServerUser serverUser, Clan clan, MainInfo mainInfo, Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = serverUser;
        this.arg$3 = clan;
        this.arg$4 = mainInfo;
        this.arg$5 = runnable;
    }

    private static Runnable get$Lambda(RequestsManager requestsManager, ServerUser serverUser, Clan clan, MainInfo mainInfo, Runnable runnable) {
        return new RequestsManager$$Lambda$65(requestsManager, serverUser, clan, mainInfo, runnable);
    }

    public static Runnable lambdaFactory$(RequestsManager requestsManager, ServerUser serverUser, Clan clan, MainInfo mainInfo, Runnable runnable) {
        return new RequestsManager$$Lambda$65(requestsManager, serverUser, clan, mainInfo, runnable);
    }

    /**
     * All arguments are fixed at construction, so each run makes an identical call. Any exception
     * from _lambda$null$15 reaches the caller of run.
     */
    public void run() {
        this.arg$1._lambda$null$15(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
