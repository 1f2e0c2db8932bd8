/*
 * Stores a RequestsManager and an Action. Invoking the result with a Boolean forwards the Action
 * and that Boolean to _lambda$sendMessage$53 on the stored manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$25 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$25(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$25(manager, action);
    }

    /**
     * Every call constructs a distinct instance around its two arguments.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$25(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // A null Boolean reaches the manager unchanged. A non-Boolean throws ClassCastException.
        this.manager._lambda$sendMessage$53(this.action, (Boolean) o);
    }
}
