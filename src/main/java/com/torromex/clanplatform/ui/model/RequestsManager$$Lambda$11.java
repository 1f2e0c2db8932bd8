/*
 * Wraps a RequestsManager and an Action so that invoking the result with an ErrorInfo forwards the
 * stored Action and that ErrorInfo to _lambda$leaveClan$32 on the stored manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$11 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$11(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$11(manager, action);
    }

    /**
     * Returns a fresh object each time. Nothing is cached between calls.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$11(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // The argument must be an ErrorInfo or null, otherwise the cast throws ClassCastException.
        this.manager._lambda$leaveClan$32(this.action, (ErrorInfo) o);
    }
}
