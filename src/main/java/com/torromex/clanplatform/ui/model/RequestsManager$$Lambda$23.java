/*
 * Keeps just an Action and no manager. Invoking it with a ResourceTransition calls the static
 * _lambda$giveResource$51 on RequestsManager with that Action and the transition.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.ResourceTransition;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$23 implements Action {
    private final Action action;

    private RequestsManager$$Lambda$23(Action action) {
        this.action = action;
    }

    private static Action get$Lambda(Action action) {
        return new RequestsManager$$Lambda$23(action);
    }

    /**
     * Returns a new instance for each supplied Action.
     */
    public static Action lambdaFactory$(Action action) {
        return new RequestsManager$$Lambda$23(action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // The cast throws ClassCastException unless the argument is a ResourceTransition or null.
        RequestsManager._lambda$giveResource$51(this.action, (ResourceTransition) o);
    }
}
