/*
 * Lets a ClanTop result, delivered through Action, reach the static
 * RequestsManager._lambda$getLocalTopList$12 together with the Action captured when this object
 * was made.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.ClanTop;
import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$6 implements Action {
    private final Action arg$1;

    private RequestsManager$$Lambda$6(Action action) {
        this.arg$1 = action;
    }

    private static Action get$Lambda(Action action) {
        return new RequestsManager$$Lambda$6(action);
    }

    public static Action lambdaFactory$(Action action) {
        return new RequestsManager$$Lambda$6(action);
    }

    /**
     * The incoming value is cast to ClanTop before forwarding, and null passes through the cast
     * unchanged.
     */
    public void invoke(Object obj) {
        RequestsManager._lambda$getLocalTopList$12(this.arg$1, (ClanTop) obj);
    }
}
