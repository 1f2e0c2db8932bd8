/*
 * Binds a RequestsManager and an Action. Invoking it with an ErrorInfo calls
 * _lambda$sendMessage$54 on that manager, passing the Action and then the ErrorInfo.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$26 implements Action {
    private final RequestsManager manager;
    /**
     * Assigned once in the constructor and final afterward, so every invoke uses this same Action.
     */
    private final Action action;

    private RequestsManager$$Lambda$26(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$26(manager, action);
    }

    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$26(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // The cast lets null through and rejects any non-ErrorInfo value with ClassCastException.
        this.manager._lambda$sendMessage$54(this.action, (ErrorInfo) o);
    }
}
