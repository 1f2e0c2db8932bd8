/*
 * Ties a RequestsManager and a Runnable to an Action. Invoking it with a ServerUser passes the
 * stored Runnable and that user to _lambda$initializePlayer$3 on the stored manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$1 implements Action {
    private final RequestsManager manager;
    private final Runnable runnable;

    private RequestsManager$$Lambda$1(RequestsManager manager, Runnable runnable) {
        this.manager = manager;
        this.runnable = runnable;
    }

    private static Action get$Lambda(RequestsManager manager, Runnable runnable) {
        return new RequestsManager$$Lambda$1(manager, runnable);
    }

    /**
     * Every call builds a new instance around the given pair.
     */
    public static Action lambdaFactory$(RequestsManager manager, Runnable runnable) {
        return new RequestsManager$$Lambda$1(manager, runnable);
    }

    @Override
    public void invoke(Object o) {
        // A null argument passes the cast unchanged. Any non-ServerUser value throws
        // ClassCastException before the manager is called.
        this.manager._lambda$initializePlayer$3(this.runnable, (ServerUser) o);
    }
}
