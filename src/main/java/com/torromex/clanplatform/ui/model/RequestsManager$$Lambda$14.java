/*
 * Keeps only an Action, with no manager. Invoking it with a List calls the static
 * _lambda$getClanFeed$42 on RequestsManager with that Action and the list.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class RequestsManager$$Lambda$14 implements Action {
    private final Action action;

    private RequestsManager$$Lambda$14(Action action) {
        this.action = action;
    }

    private static Action get$Lambda(Action action) {
        return new RequestsManager$$Lambda$14(action);
    }

    public static Action lambdaFactory$(Action action) {
        return new RequestsManager$$Lambda$14(action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // This is a raw List cast, so element types are not checked here. Only a non-List argument
        // fails with ClassCastException.
        RequestsManager._lambda$getClanFeed$42(this.action, (List) o);
    }
}
