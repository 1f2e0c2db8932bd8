/*
 * Combines a RequestsManager and an Action into an Action. Invoking it with a Boolean forwards the
 * stored Action and that Boolean to _lambda$demoteMember$49 on the stored manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$21 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$21(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$21(manager, action);
    }

    /**
     * Always returns a newly constructed instance.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$21(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // A null Boolean passes through. Another type causes ClassCastException before the manager
        // runs.
        this.manager._lambda$demoteMember$49(this.action, (Boolean) o);
    }
}
