/*
 * Sends an ErrorInfo received through invoke to _lambda$updateClan$63 on the captured
 * RequestsManager, with a captured Runnable as the first argument.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class UpdateClanErrorAction implements Action
{
    private final RequestsManager arg$1;
    /**
     * The Runnable is only handed on to the callee, and this class never runs it itself.
     */
    private final Runnable arg$2;
    
    private UpdateClanErrorAction(final RequestsManager requestsManager, final Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = runnable;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Runnable runnable) {
        return new UpdateClanErrorAction(requestsManager, runnable);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Runnable runnable) {
        return new UpdateClanErrorAction(requestsManager, runnable);
    }
    
    @Override
    public void invoke(final Object o) {
        // An argument of the wrong type throws ClassCastException here, before the manager is
        // called.
        this.arg$1._lambda$updateClan$63(this.arg$2, (ErrorInfo)o);
    }
}
