/*
 * Adapts a RequestsManager and two Runnable callbacks into an Action: invoking it casts the value
 * to Boolean and hands it, with both runnables, to the manager's _lambda$joinClan$23.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

final class RequestsManagerBooleanAction implements Action {
    private final RequestsManager manager;
    private final Runnable runnable;
    private final Runnable runnable2;

    private RequestsManagerBooleanAction(RequestsManager requestsManager, Runnable runnable, Runnable runnable2) {
        this.manager = requestsManager;
        this.runnable = runnable;
        this.runnable2 = runnable2;
    }

    private static Action get$Lambda(RequestsManager requestsManager, Runnable runnable, Runnable runnable2) {
        return new RequestsManagerBooleanAction(requestsManager, runnable, runnable2);
    }

    /**
     * Each call builds a new instance and stores the arguments as given, without null checks.
     */
    public static Action lambdaFactory$(RequestsManager requestsManager, Runnable runnable, Runnable runnable2) {
        return new RequestsManagerBooleanAction(requestsManager, runnable, runnable2);
    }

    @Override
    public void invoke(Object value) {
        // A null value passes the cast, but any non-Boolean value throws ClassCastException.
        this.manager._lambda$joinClan$23(this.runnable, this.runnable2, (Boolean) value);
    }
}
