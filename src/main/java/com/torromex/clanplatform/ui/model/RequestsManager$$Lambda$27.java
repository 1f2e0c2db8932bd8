/*
 * Wraps a RequestsManager and an Action. Invoking it with a Boolean hands the Action and that
 * Boolean to _lambda$requestResource$55 on the wrapped manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$27 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$27(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$27(manager, action);
    }

    /**
     * Returns a new instance on every call, even for arguments that were passed before.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$27(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Null is passed on unchanged. Any argument that is not a Boolean throws
        // ClassCastException.
        this.manager._lambda$requestResource$55(this.action, (Boolean) o);
    }
}
