/*
 * Captures a RequestsManager and an Action. Invoking it with a Boolean passes the Action and that
 * Boolean to _lambda$grabDonations$57 on the captured manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$29 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$29(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$29(manager, action);
    }

    /**
     * Returns a newly built instance each time it is called.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$29(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Null survives the cast. A non-Boolean value fails with ClassCastException before the
        // manager is reached.
        this.manager._lambda$grabDonations$57(this.action, (Boolean) o);
    }
}
