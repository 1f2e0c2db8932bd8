/*
 * Turns a two-argument Action2 callback into a call on a RequestsManager. The manager, a
 * ServerUser, a Clan and an Action are captured when the object is built. When invoke later
 * receives a Clan and a MainInfo, it passes all five values to _lambda$null$27 on the held
 * manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.Action2;

final class RequestsManager$$Lambda$53 implements Action2 {
    private final RequestsManager arg$1;
    private final ServerUser arg$2;
    private final Clan arg$3;
    private final Action arg$4;

    private RequestsManager$$Lambda$53(RequestsManager requestsManager, ServerUser serverUser, Clan clan, Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = serverUser;
        this.arg$3 = clan;
        this.arg$4 = action;
    }

    private static Action2 get$Lambda(RequestsManager requestsManager, ServerUser serverUser, Clan clan, Action action) {
        return new RequestsManager$$Lambda$53(requestsManager, serverUser, clan, action);
    }

    /**
     * Builds a new instance on every call and keeps no cache, so two factory calls with equal
     * arguments give distinct objects.
     */
    public static Action2 lambdaFactory$(RequestsManager requestsManager, ServerUser serverUser, Clan clan, Action action) {
        return new RequestsManager$$Lambda$53(requestsManager, serverUser, clan, action);
    }

    /**
     * obj is cast to Clan and obj2 to MainInfo before the call, so wrong types throw
     * ClassCastException here. Null values pass through the casts unchanged.
     */
    public void invoke(Object obj, Object obj2) {
        this.arg$1._lambda$null$27(this.arg$2, this.arg$3, this.arg$4, (Clan) obj, (MainInfo) obj2);
    }
}
