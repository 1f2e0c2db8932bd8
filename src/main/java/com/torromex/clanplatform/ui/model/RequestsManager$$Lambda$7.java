/*
 * Lets a WorldClanTop result, delivered through Action, reach the static
 * RequestsManager._lambda$getWorldTopList$14 together with the Action captured when this object
 * was made.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.WorldClanTop;
import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$7 implements Action {
    private final Action arg$1;

    private RequestsManager$$Lambda$7(Action action) {
        this.arg$1 = action;
    }

    private static Action get$Lambda(Action action) {
        return new RequestsManager$$Lambda$7(action);
    }

    public static Action lambdaFactory$(Action action) {
        return new RequestsManager$$Lambda$7(action);
    }

    /**
     * The incoming value is cast to WorldClanTop before forwarding, and null passes through the
     * cast unchanged.
     */
    public void invoke(Object obj) {
        RequestsManager._lambda$getWorldTopList$14(this.arg$1, (WorldClanTop) obj);
    }
}
