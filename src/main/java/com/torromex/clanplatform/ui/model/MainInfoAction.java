/*
 * Receives a MainInfo through invoke and forwards it, last, to _lambda$null$34 on a captured
 * RequestsManager, after the ServerUser, Clan and Action captured when the instance was made.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action;

final class MainInfoAction implements Action
{
    /**
     * The captured state is final, so each invoke reuses these exact references rather than
     * reading fresh ones.
     */
    private final RequestsManager arg$1;
    private final ServerUser arg$2;
    private final Clan arg$3;
    private final Action arg$4;
    
    private MainInfoAction(final RequestsManager requestsManager, final ServerUser serverUser, final Clan clan, final Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = serverUser;
        this.arg$3 = clan;
        this.arg$4 = action;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final ServerUser serverUser, final Clan clan, final Action action) {
        return new MainInfoAction(requestsManager, serverUser, clan, action);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final ServerUser serverUser, final Clan clan, final Action action) {
        return new MainInfoAction(requestsManager, serverUser, clan, action);
    }
    
    @Override
    public void invoke(final Object o) {
        // A non-MainInfo argument throws ClassCastException here; MainInfoRunnable holds the same
        // three values plus a MainInfo and calls _lambda$null$33 instead.
        this.arg$1._lambda$null$34(this.arg$2, this.arg$3, this.arg$4, (MainInfo)o);
    }
}
