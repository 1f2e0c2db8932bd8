/*
 * Combines a ServerUser arriving through invoke with a Clan and an Action captured at creation,
 * and passes them as Clan, Action, ServerUser to _lambda$null$30 on the captured RequestsManager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.utils.delegates.Action;

final class ServerUserAction implements Action
{
    private final RequestsManager arg$1;
    /**
     * Unlike ClanUserAction, no Runnable is captured, so the callee gets three arguments instead
     * of four, and every invoke reuses the same Clan and Action.
     */
    private final Clan arg$2;
    private final Action arg$3;
    
    private ServerUserAction(final RequestsManager requestsManager, final Clan clan, final Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = clan;
        this.arg$3 = action;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Clan clan, final Action action) {
        return new ServerUserAction(requestsManager, clan, action);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Clan clan, final Action action) {
        return new ServerUserAction(requestsManager, clan, action);
    }
    
    @Override
    public void invoke(final Object o) {
        this.arg$1._lambda$null$30(this.arg$2, this.arg$3, (ServerUser)o);
    }
}
