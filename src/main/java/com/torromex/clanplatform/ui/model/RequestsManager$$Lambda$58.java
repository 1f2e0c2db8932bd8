/*
 * Turns a one-argument Action into a call on a RequestsManager. Two Runnables are captured up
 * front, and invoke passes them together with the ServerUser it receives to _lambda$null$19.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$58 implements Action {
    private final RequestsManager arg$1;
    private final Runnable arg$2;
    private final Runnable arg$3;

    private RequestsManager$$Lambda$58(RequestsManager requestsManager, Runnable runnable, Runnable runnable2) {
        this.arg$1 = requestsManager;
        this.arg$2 = runnable;
        this.arg$3 = runnable2;
    }

    private static Action get$Lambda(RequestsManager requestsManager, Runnable runnable, Runnable runnable2) {
        return new RequestsManager$$Lambda$58(requestsManager, runnable, runnable2);
    }

    public static Action lambdaFactory$(RequestsManager requestsManager, Runnable runnable, Runnable runnable2) {
        return new RequestsManager$$Lambda$58(requestsManager, runnable, runnable2);
    }

    /**
     * The incoming value is cast to ServerUser and placed last in the call, after the two captured
     * Runnables in the order they were given to the factory. A non-null object of another type
     * fails here with ClassCastException.
     */
    public void invoke(Object obj) {
        this.arg$1._lambda$null$19(this.arg$2, this.arg$3, (ServerUser) obj);
    }
}
