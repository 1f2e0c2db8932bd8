/*
 * Adapts _lambda$updatePlayerClan$69 on one captured RequestsManager to the Action interface,
 * casting each argument to Clan before forwarding it.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.utils.delegates.Action;

final class UpdatePlayerClanAction implements Action
{
    private final RequestsManager arg$1;
    
    private UpdatePlayerClanAction(final RequestsManager requestsManager) {
        this.arg$1 = requestsManager;
    }
    
    private static Action newInstance(final RequestsManager requestsManager) {
        return new UpdatePlayerClanAction(requestsManager);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager) {
        return new UpdatePlayerClanAction(requestsManager);
    }
    
    @Override
    public void invoke(final Object o) {
        // Only the Clan is passed; a non-Clan argument throws ClassCastException and null is
        // forwarded unchanged.
        this.arg$1._lambda$updatePlayerClan$69((Clan)o);
    }
}
