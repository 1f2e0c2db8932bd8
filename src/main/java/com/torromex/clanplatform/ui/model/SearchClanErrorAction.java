/*
 * Forwards an ErrorInfo received through invoke to _lambda$searchClan$65 on the captured
 * RequestsManager, with a captured Runnable ahead of it.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class SearchClanErrorAction implements Action
{
    private final RequestsManager arg$1;
    private final Runnable arg$2;
    
    private SearchClanErrorAction(final RequestsManager requestsManager, final Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = runnable;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Runnable runnable) {
        return new SearchClanErrorAction(requestsManager, runnable);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Runnable runnable) {
        return new SearchClanErrorAction(requestsManager, runnable);
    }
    
    @Override
    public void invoke(final Object o) {
        // An argument of another type throws ClassCastException before the manager is reached,
        // while null passes the cast and is forwarded.
        this.arg$1._lambda$searchClan$65(this.arg$2, (ErrorInfo)o);
    }
}
