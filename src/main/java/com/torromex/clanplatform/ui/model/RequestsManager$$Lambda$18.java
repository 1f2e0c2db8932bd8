/*
 * Captures a RequestsManager and an Action. Invoking it with an ErrorInfo hands the Action and
 * that ErrorInfo to _lambda$refuseMember$46 on the captured manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$18 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$18(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$18(manager, action);
    }

    /**
     * Every call yields a distinct instance built from the two arguments.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$18(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Arguments of any type other than ErrorInfo make this cast throw ClassCastException,
        // while null passes through to the manager.
        this.manager._lambda$refuseMember$46(this.action, (ErrorInfo) o);
    }
}
