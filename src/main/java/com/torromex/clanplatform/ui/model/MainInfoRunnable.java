/*
 * Holds a RequestsManager, a ServerUser, a Clan, a MainInfo and an Action, and on run passes the
 * last four, in that order, to _lambda$null$33 on the manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action;

final class MainInfoRunnable implements Runnable
{
    private final RequestsManager arg$1;
    private final ServerUser arg$2;
    private final Clan arg$3;
    /**
     * Unlike MainInfoAction, the MainInfo is fixed at construction rather than received per call,
     * so run takes no input and every run repeats the same call with the same values.
     */
    private final MainInfo arg$4;
    private final Action arg$5;
    
    private MainInfoRunnable(final RequestsManager requestsManager, final ServerUser serverUser, final Clan clan, final MainInfo mainInfo, final Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = serverUser;
        this.arg$3 = clan;
        this.arg$4 = mainInfo;
        this.arg$5 = action;
    }
    
    private static Runnable newInstance(final RequestsManager requestsManager, final ServerUser serverUser, final Clan clan, final MainInfo mainInfo, final Action action) {
        return new MainInfoRunnable(requestsManager, serverUser, clan, mainInfo, action);
    }
    
    public static Runnable lambdaFactory$(final RequestsManager requestsManager, final ServerUser serverUser, final Clan clan, final MainInfo mainInfo, final Action action) {
        return new MainInfoRunnable(requestsManager, serverUser, clan, mainInfo, action);
    }
    
    @Override
    public void run() {
        // No cast happens here, since every value was typed at construction, so run cannot throw
        // ClassCastException.
        this.arg$1._lambda$null$33(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
