/*
 * Adapts an Action that receives an ErrorInfo into a call on the held RequestsManager's
 * _lambda$null$21. The Runnable captured at creation goes first and the received ErrorInfo second.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$59 implements Action {
    private final RequestsManager arg$1;
    private final Runnable arg$2;

    private RequestsManager$$Lambda$59(RequestsManager requestsManager, Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = runnable;
    }

    private static Action get$Lambda(RequestsManager requestsManager, Runnable runnable) {
        return new RequestsManager$$Lambda$59(requestsManager, runnable);
    }

    public static Action lambdaFactory$(RequestsManager requestsManager, Runnable runnable) {
        return new RequestsManager$$Lambda$59(requestsManager, runnable);
    }

    /**
     * obj must be an ErrorInfo or null; any other type throws ClassCastException at the cast,
     * before the manager is reached.
     */
    public void invoke(Object obj) {
        this.arg$1._lambda$null$21(this.arg$2, (ErrorInfo) obj);
    }
}
