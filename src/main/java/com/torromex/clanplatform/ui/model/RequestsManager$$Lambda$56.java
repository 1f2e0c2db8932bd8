/*
 * Defers a call on a RequestsManager into a Runnable. The manager, a MainInfo, a ServerUser, two
 * Clan values and an Action are captured at construction. run later passes the five non-manager
 * values to _lambda$null$26 in that fixed order.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$56 implements Runnable {
    private final RequestsManager arg$1;
    private final MainInfo arg$2;
    private final ServerUser arg$3;
    private final Clan arg$4;
    private final Clan arg$5;
    private final Action arg$6;

    /**
     * The two Clan parameters are stored by position: the first goes into arg$4 and the second
     * into arg$5. run passes them in the same order, so swapping the factory arguments swaps them
     * in the target call.
     */
    private RequestsManager$$Lambda$56(RequestsManager requestsManager, MainInfo mainInfo, ServerUser serverUser, Clan clan, Clan clan2, Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = mainInfo;
        this.arg$3 = serverUser;
        this.arg$4 = clan;
        this.arg$5 = clan2;
        this.arg$6 = action;
    }

    private static Runnable get$Lambda(RequestsManager requestsManager, MainInfo mainInfo, ServerUser serverUser, Clan clan, Clan clan2, Action action) {
        return new RequestsManager$$Lambda$56(requestsManager, mainInfo, serverUser, clan, clan2, action);
    }

    public static Runnable lambdaFactory$(RequestsManager requestsManager, MainInfo mainInfo, ServerUser serverUser, Clan clan, Clan clan2, Action action) {
        return new RequestsManager$$Lambda$56(requestsManager, mainInfo, serverUser, clan, clan2, action);
    }

    /**
     * Does no work itself and returns nothing, and any exception thrown by _lambda$null$26 reaches
     * whoever runs this Runnable.
     */
    public void run() {
        this.arg$1._lambda$null$26(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6);
    }
}
