/*
 * Captures a RequestsManager and an Action. Invoking it with an ErrorInfo hands the Action and
 * that ErrorInfo to _lambda$demoteMember$50 on the captured manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$22 implements Action {
    private final RequestsManager manager;
    /**
     * Final and set only in the constructor, so each invoke forwards the Action supplied at
     * construction.
     */
    private final Action action;

    private RequestsManager$$Lambda$22(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$22(manager, action);
    }

    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$22(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Null is forwarded unchanged. A non-ErrorInfo argument throws ClassCastException at this
        // cast.
        this.manager._lambda$demoteMember$50(this.action, (ErrorInfo) o);
    }
}
