/*
 * Wraps an Action and a List so that a later run call hands both, in that order, to the static
 * RequestsManager._lambda$null$41.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.util.List;

final class ApplyListRunnable implements Runnable
{
    private final Action arg$1;
    private final List arg$2;
    
    private ApplyListRunnable(final Action action, final List list) {
        this.arg$1 = action;
        this.arg$2 = list;
    }
    
    private static Runnable newInstance(final Action action, final List list) {
        return new ApplyListRunnable(action, list);
    }
    
    public static Runnable lambdaFactory$(final Action action, final List list) {
        return new ApplyListRunnable(action, list);
    }
    
    @Override
    public void run() {
        // No RequestsManager instance is held because the target is static, and each run call
        // repeats the forward with the same captured pair.
        RequestsManager._lambda$null$41(this.arg$1, this.arg$2);
    }
}
