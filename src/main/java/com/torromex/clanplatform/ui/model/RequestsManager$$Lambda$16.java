/*
 * Stores a RequestsManager and an Action. Invoking the result with a Boolean forwards the Action
 * and that Boolean to _lambda$promoteMember$44 on the stored manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$16 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$16(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$16(manager, action);
    }

    /**
     * Constructs a new instance on each call. The private get$Lambda does the same.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$16(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // A null Boolean is forwarded as is. A non-Boolean argument throws ClassCastException.
        this.manager._lambda$promoteMember$44(this.action, (Boolean) o);
    }
}
