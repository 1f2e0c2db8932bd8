/*
 * Adapts an error callback: invoke receives an ErrorInfo as a plain Object and passes it, together
 * with a captured Runnable, to _lambda$checkDonations$61 on a captured RequestsManager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class CheckDonationsErrorAction implements Action
{
    private final RequestsManager arg$1;
    private final Runnable arg$2;
    
    private CheckDonationsErrorAction(final RequestsManager requestsManager, final Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = runnable;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Runnable runnable) {
        return new CheckDonationsErrorAction(requestsManager, runnable);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Runnable runnable) {
        return new CheckDonationsErrorAction(requestsManager, runnable);
    }
    
    @Override
    public void invoke(final Object o) {
        // A non-ErrorInfo argument throws ClassCastException at this cast, before RequestsManager
        // is reached, while a null argument passes through the cast unchanged.
        this.arg$1._lambda$checkDonations$61(this.arg$2, (ErrorInfo)o);
    }
}
