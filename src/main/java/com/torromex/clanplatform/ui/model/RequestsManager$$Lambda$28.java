/*
 * Holds a RequestsManager and an Action. Invoking it with an ErrorInfo forwards the Action and
 * that ErrorInfo to _lambda$requestResource$56 on the held manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$28 implements Action {
    private final RequestsManager manager;
    private final Action action;

    private RequestsManager$$Lambda$28(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$28(manager, action);
    }

    /**
     * Each call creates its own instance. Nothing is cached.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$28(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // This cast accepts an ErrorInfo or null and throws ClassCastException for any other type.
        this.manager._lambda$requestResource$56(this.action, (ErrorInfo) o);
    }
}
