/*
 * Holds a RequestsManager and an Action. Invoking it with an ErrorInfo calls _lambda$kickMember$48
 * on that manager with the Action first and the ErrorInfo second.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$20 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$20(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$20(manager, action);
    }

    /**
     * Each call creates a separate instance around the given manager and Action.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$20(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Only an ErrorInfo or null gets past this cast. Any other argument throws
        // ClassCastException.
        this.manager._lambda$kickMember$48(this.action, (ErrorInfo) o);
    }
}
