/*
 * Binds a RequestsManager and a Runnable so that an ErrorInfo passed to invoke reaches
 * _lambda$loadPlayerAdditionalInfo$8 with the Runnable as its first argument.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class LoadPlayerAdditionalInfoErrorAction implements Action
{
    private final RequestsManager arg$1;
    private final Runnable arg$2;
    
    /**
     * Both references are final and never replaced, so one instance can be invoked any number of
     * times with the same manager and Runnable.
     */
    private LoadPlayerAdditionalInfoErrorAction(final RequestsManager requestsManager, final Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = runnable;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Runnable runnable) {
        return new LoadPlayerAdditionalInfoErrorAction(requestsManager, runnable);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Runnable runnable) {
        return new LoadPlayerAdditionalInfoErrorAction(requestsManager, runnable);
    }
    
    @Override
    public void invoke(final Object o) {
        this.arg$1._lambda$loadPlayerAdditionalInfo$8(this.arg$2, (ErrorInfo)o);
    }
}
