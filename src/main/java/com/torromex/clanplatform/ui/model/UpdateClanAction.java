/*
 * Passes a Clan received through invoke, after a captured Action, to _lambda$updateClan$62 on the
 * captured RequestsManager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.utils.delegates.Action;

final class UpdateClanAction implements Action
{
    private final RequestsManager arg$1;
    private final Action arg$2;
    
    private UpdateClanAction(final RequestsManager requestsManager, final Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = action;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Action action) {
        return new UpdateClanAction(requestsManager, action);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Action action) {
        return new UpdateClanAction(requestsManager, action);
    }
    
    @Override
    public void invoke(final Object o) {
        // The received Clan is forwarded by reference; a non-Clan argument throws
        // ClassCastException at this cast and a null one is passed on as null.
        this.arg$1._lambda$updateClan$62(this.arg$2, (Clan)o);
    }
}
