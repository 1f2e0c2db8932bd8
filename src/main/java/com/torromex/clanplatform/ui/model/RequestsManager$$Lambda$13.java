/*
 * Binds a RequestsManager and a Runnable into an Action. Invoking it with an ErrorInfo forwards
 * the Runnable and that ErrorInfo to _lambda$createClan$40 on the bound manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$13 implements Action {
    private final RequestsManager manager;
    /**
     * Set once in the constructor and never changed, so every invoke hands over the same Runnable.
     */
    private final Runnable runnable;

    private RequestsManager$$Lambda$13(RequestsManager manager, Runnable runnable) {
        this.manager = manager;
        this.runnable = runnable;
    }

    private static Action get$Lambda(RequestsManager manager, Runnable runnable) {
        return new RequestsManager$$Lambda$13(manager, runnable);
    }

    public static Action lambdaFactory$(RequestsManager manager, Runnable runnable) {
        return new RequestsManager$$Lambda$13(manager, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Casting to ErrorInfo lets null through and rejects any other type with
        // ClassCastException.
        this.manager._lambda$createClan$40(this.runnable, (ErrorInfo) o);
    }
}
