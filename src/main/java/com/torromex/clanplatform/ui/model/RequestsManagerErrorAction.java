/*
 * Adapts a RequestsManager and one Runnable into an Action whose invoke casts the value to
 * ErrorInfo and passes it, with the runnable, to the manager's _lambda$joinClan$25.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class RequestsManagerErrorAction implements Action {
    private final RequestsManager manager;
    private final Runnable runnable;

    private RequestsManagerErrorAction(RequestsManager requestsManager, Runnable runnable) {
        this.manager = requestsManager;
        this.runnable = runnable;
    }

    private static Action get$Lambda(RequestsManager requestsManager, Runnable runnable) {
        return new RequestsManagerErrorAction(requestsManager, runnable);
    }

    public static Action lambdaFactory$(RequestsManager requestsManager, Runnable runnable) {
        return new RequestsManagerErrorAction(requestsManager, runnable);
    }

    @Override
    public void invoke(Object value) {
        // A null value passes through unchanged, while a value of any other type throws
        // ClassCastException before the manager is reached.
        this.manager._lambda$joinClan$25(this.runnable, (ErrorInfo) value);
    }
}
