/*
 * Pairs a RequestsManager with an Action. Invoking it with an ErrorInfo passes the Action and that
 * ErrorInfo to _lambda$giveResource$52 on the paired manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$24 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$24(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$24(manager, action);
    }

    /**
     * A fresh instance per call. The private get$Lambda builds the same thing.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$24(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Null passes the cast as is. Any value other than an ErrorInfo throws ClassCastException
        // here.
        this.manager._lambda$giveResource$52(this.action, (ErrorInfo) o);
    }
}
