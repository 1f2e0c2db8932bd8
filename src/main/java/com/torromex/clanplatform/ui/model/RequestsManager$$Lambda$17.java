/*
 * Couples a RequestsManager with an Action. Invoking it with an ErrorInfo calls
 * _lambda$promoteMember$45 on that manager, passing the Action and then the ErrorInfo.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$17 implements Action {
    private final RequestsManager manager;
    /**
     * Final and assigned only in the constructor, so each invoke reuses the Action given at
     * construction.
     */
    private final Action action;

    private RequestsManager$$Lambda$17(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$17(manager, action);
    }

    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$17(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // The cast admits null and throws ClassCastException for anything other than an ErrorInfo.
        this.manager._lambda$promoteMember$45(this.action, (ErrorInfo) o);
    }
}
