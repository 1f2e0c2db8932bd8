/*
 * Pairs a RequestsManager and an Action. Invoking it with an ErrorInfo hands the Action and that
 * ErrorInfo to _lambda$grabDonations$58 on the paired manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$30 implements Action {
    private final RequestsManager manager;
    /**
     * Final and set only by the constructor, so repeated invokes forward the same Action.
     */
    private final Action action;

    private RequestsManager$$Lambda$30(RequestsManager manager, Action action) {
        this.manager = manager;
        this.action = action;
    }

    private static Action get$Lambda(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$30(manager, action);
    }

    public static Action lambdaFactory$(RequestsManager manager, Action action) {
        return new RequestsManager$$Lambda$30(manager, action);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // The cast lets null through and throws ClassCastException for any value that is not an
        // ErrorInfo.
        this.manager._lambda$grabDonations$58(this.action, (ErrorInfo) o);
    }
}
