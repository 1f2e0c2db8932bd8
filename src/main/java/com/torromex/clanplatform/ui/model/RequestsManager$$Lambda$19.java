/*
 * Wraps a RequestsManager and an Action. Invoking the result with a Boolean sends the Action and
 * that Boolean to _lambda$kickMember$47 on the wrapped manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$19 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$19(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$19(manager, action);
    }

    /**
     * Returns a new instance per call. Nothing is shared between instances.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$19(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Null passes the cast unchanged. A non-Boolean value throws ClassCastException.
        this.manager._lambda$kickMember$47(this.action, (Boolean) o);
    }
}
