/*
 * Holds a RequestsManager, an Action and a Runnable. Invoking it with a Clan calls
 * _lambda$createClan$39 on the manager, with the Action first, the Runnable second and the Clan
 * last.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$12 implements Action {
    private final RequestsManager manager;
    private final Action action;
    private final Runnable runnable;

    private RequestsManager$$Lambda$12(RequestsManager manager, Action action, Runnable runnable) {
        this.manager = manager;
        this.action = action;
        this.runnable = runnable;
    }

    private static Action get$Lambda(RequestsManager manager, Action action, Runnable runnable) {
        return new RequestsManager$$Lambda$12(manager, action, runnable);
    }

    /**
     * Both the public and the private factory construct a new instance from the same three
     * arguments, in the same order.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action action, Runnable runnable) {
        return new RequestsManager$$Lambda$12(manager, action, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // The argument order here must match the parameter order of _lambda$createClan$39. A
        // non-Clan argument throws ClassCastException, while null is passed through.
        this.manager._lambda$createClan$39(this.action, this.runnable, (Clan) o);
    }
}
