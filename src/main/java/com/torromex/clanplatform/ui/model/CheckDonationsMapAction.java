/*
 * Turns a Map result into a call on a captured RequestsManager: invoke forwards the captured
 * Action and the received Map to _lambda$checkDonations$60.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.util.Map;

final class CheckDonationsMapAction implements Action
{
    private final RequestsManager arg$1;
    private final Action arg$2;
    
    private CheckDonationsMapAction(final RequestsManager requestsManager, final Action action) {
        this.arg$1 = requestsManager;
        this.arg$2 = action;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Action action) {
        return new CheckDonationsMapAction(requestsManager, action);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Action action) {
        return new CheckDonationsMapAction(requestsManager, action);
    }
    
    @Override
    public void invoke(final Object o) {
        // The Map is cast without element types, so its keys and values are not checked here, and
        // a non-Map argument fails with ClassCastException.
        this.arg$1._lambda$checkDonations$60(this.arg$2, (Map)o);
    }
}
