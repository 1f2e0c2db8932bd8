/*
 * Joins a RequestsManager, an Action2 and a Runnable into a plain Action. Invoking it with a Clan
 * calls _lambda$loadPlayerAdditionalInfo$7 on the manager with the Action2, the Runnable and the
 * Clan, in that order.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.Action2;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$3 implements Action {
    private final RequestsManager manager;
    /**
     * Typed as Action2 rather than Action. It is stored and forwarded without being called here.
     */
    private final Action2 action;
    private final Runnable runnable;

    private RequestsManager$$Lambda$3(RequestsManager manager, Action2 action, Runnable runnable) {
        this.manager = manager;
        this.action = action;
        this.runnable = runnable;
    }

    private static Action get$Lambda(RequestsManager manager, Action2 action, Runnable runnable) {
        return new RequestsManager$$Lambda$3(manager, action, runnable);
    }

    /**
     * Creates a new instance per call from the three arguments, kept in the same order.
     */
    public static Action lambdaFactory$(RequestsManager manager, Action2 action, Runnable runnable) {
        return new RequestsManager$$Lambda$3(manager, action, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // A non-Clan argument throws ClassCastException. Null passes through to the manager.
        this.manager._lambda$loadPlayerAdditionalInfo$7(this.action, this.runnable, (Clan) o);
    }
}
