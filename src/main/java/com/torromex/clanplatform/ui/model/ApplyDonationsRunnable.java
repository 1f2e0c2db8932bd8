/*
 * Wraps an Action and a Map so that a later run call can pass them, unchanged and in that order,
 * to the static RequestsManager._lambda$null$59.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.util.Map;

final class ApplyDonationsRunnable implements Runnable
{
    private final Action arg$1;
    private final Map arg$2;
    
    private ApplyDonationsRunnable(final Action action, final Map map) {
        // The map is kept by reference, so any change made to it before run is what the callee
        // sees.
        this.arg$1 = action;
        this.arg$2 = map;
    }
    
    private static Runnable newInstance(final Action action, final Map map) {
        return new ApplyDonationsRunnable(action, map);
    }
    
    public static Runnable lambdaFactory$(final Action action, final Map map) {
        return new ApplyDonationsRunnable(action, map);
    }
    
    @Override
    public void run() {
        RequestsManager._lambda$null$59(this.arg$1, this.arg$2);
    }
}
