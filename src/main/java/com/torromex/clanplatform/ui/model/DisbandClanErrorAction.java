/*
 * Forwards an ErrorInfo received through invoke to _lambda$disbandClan$67 on the captured
 * RequestsManager, with a captured Action passed first.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class DisbandClanErrorAction implements Action
{
    private final RequestsManager arg$1;
    private final Action arg$2;
    
    private DisbandClanErrorAction(final RequestsManager requestsManager, final Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = action;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Action action) {
        return new DisbandClanErrorAction(requestsManager, action);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Action action) {
        return new DisbandClanErrorAction(requestsManager, action);
    }
    
    @Override
    public void invoke(final Object o) {
        // The Action stays in arg$2 across calls, so invoking this instance twice forwards the
        // same Action both times, and a non-ErrorInfo argument throws ClassCastException.
        this.arg$1._lambda$disbandClan$67(this.arg$2, (ErrorInfo)o);
    }
}
