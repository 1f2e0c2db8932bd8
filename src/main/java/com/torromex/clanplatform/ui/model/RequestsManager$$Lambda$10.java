/*
 * Captures a RequestsManager, a Clan and an Action in one Action. Invoking it with a Boolean hands
 * the stored Clan, the stored Action and that Boolean, in that order, to _lambda$leaveClan$31 on
 * the stored manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$10 implements Action {
    /**
     * The fields are final and set only by the constructor, so one instance always forwards the
     * same three values.
     */
    private final RequestsManager manager;
    private final Clan clan;
    private final Action action;

    private RequestsManager$$Lambda$10(RequestsManager manager, Clan clan, Action action) {
        this.manager = manager;
        this.clan = clan;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Clan clan, Action action) {
        return new RequestsManager$$Lambda$10(manager, clan, action);
    }

    public static Action lambdaFactory$(RequestsManager manager, Clan clan, Action action) {
        return new RequestsManager$$Lambda$10(manager, clan, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // Null survives the Boolean cast. A value of another type fails here with
        // ClassCastException.
        this.manager._lambda$leaveClan$31(this.clan, this.action, (Boolean) o);
    }
}
