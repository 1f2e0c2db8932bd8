/*
 * Forwards a Boolean received through invoke, together with a captured Action, to
 * _lambda$disbandClan$66 on the captured RequestsManager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

final class DisbandClanResultAction implements Action
{
    private final RequestsManager arg$1;
    private final Action arg$2;
    
    private DisbandClanResultAction(final RequestsManager requestsManager, final Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = action;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Action action) {
        return new DisbandClanResultAction(requestsManager, action);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Action action) {
        return new DisbandClanResultAction(requestsManager, action);
    }
    
    @Override
    public void invoke(final Object o) {
        // The argument is only cast to Boolean, not unboxed here, so a null result reaches the
        // callee as null, and any other type throws ClassCastException.
        this.arg$1._lambda$disbandClan$66(this.arg$2, (Boolean)o);
    }
}
