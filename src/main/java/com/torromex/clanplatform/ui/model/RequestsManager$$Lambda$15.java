/*
 * Pairs a RequestsManager with a Runnable as an Action. Invoking it with an ErrorInfo passes the
 * Runnable and that ErrorInfo to _lambda$getClanFeed$43 on the stored manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$15 implements Action {
    private final RequestsManager manager;
    private final Runnable runnable;

    private RequestsManager$$Lambda$15(RequestsManager manager, Runnable runnable) {
        this.manager = manager;
        this.runnable = runnable;
    }

    private static Action get$Lambda(RequestsManager manager, Runnable runnable) {
        return new RequestsManager$$Lambda$15(manager, runnable);
    }

    /**
     * A new wrapper is returned per call, even when the same manager and Runnable are passed
     * again.
     */
    public static Action lambdaFactory$(RequestsManager manager, Runnable runnable) {
        return new RequestsManager$$Lambda$15(manager, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Null reaches the manager unchanged. A value that is not an ErrorInfo throws
        // ClassCastException at this cast.
        this.manager._lambda$getClanFeed$43(this.runnable, (ErrorInfo) o);
    }
}
