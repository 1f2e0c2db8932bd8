/*
 * Receives a ServerUser through invoke and combines it with a Clan, an Action and a Runnable
 * captured at creation, passing all four to _lambda$null$37 on the captured RequestsManager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action;

final class ClanUserAction implements Action
{
    /**
     * The four fields are final and set once, so every invoke on one instance uses the same Clan,
     * Action and Runnable.
     */
    private final RequestsManager arg$1;
    private final Clan arg$2;
    private final Action arg$3;
    private final Runnable arg$4;
    
    private ClanUserAction(final RequestsManager requestsManager, final Clan clan, final Action action, final Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = clan;
        this.arg$3 = action;
        this.arg$4 = runnable;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Clan clan, final Action action, final Runnable runnable) {
        return new ClanUserAction(requestsManager, clan, action, runnable);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Clan clan, final Action action, final Runnable runnable) {
        return new ClanUserAction(requestsManager, clan, action, runnable);
    }
    
    @Override
    public void invoke(final Object o) {
        // The captured values go first and the incoming ServerUser last, matching the callee's
        // parameter order, and a non-ServerUser argument throws ClassCastException.
        this.arg$1._lambda$null$37(this.arg$2, this.arg$3, this.arg$4, (ServerUser)o);
    }
}
