/*
 * Adapts a two-argument Action2 into a call on a RequestsManager. A ServerUser and a Runnable are
 * captured at creation. The Clan and MainInfo received by invoke are added, and all four go to
 * _lambda$null$16.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action2;

final class RequestsManager$$Lambda$62 implements Action2 {
    private final RequestsManager arg$1;
    private final ServerUser arg$2;
    private final Runnable arg$3;

    private RequestsManager$$Lambda$62(RequestsManager requestsManager, ServerUser serverUser, Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = serverUser;
        this.arg$3 = runnable;
    }

    private static Action2 get$Lambda(RequestsManager requestsManager, ServerUser serverUser, Runnable runnable) {
        return new RequestsManager$$Lambda$62(requestsManager, serverUser, runnable);
    }

    public static Action2 lambdaFactory$(RequestsManager requestsManager, ServerUser serverUser, Runnable runnable) {
        return new RequestsManager$$Lambda$62(requestsManager, serverUser, runnable);
    }

    /**
     * obj is cast to Clan and obj2 to MainInfo and placed after the captured ServerUser and
     * Runnable. A wrong type throws ClassCastException, while null passes through.
     */
    public void invoke(Object obj, Object obj2) {
        this.arg$1._lambda$null$16(this.arg$2, this.arg$3, (Clan) obj, (MainInfo) obj2);
    }
}
