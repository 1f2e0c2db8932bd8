/*
 * Pairs a captured Runnable with an ErrorInfo received through invoke and passes both, Runnable
 * first, to _lambda$null$38 on the captured RequestsManager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class ErrorRunnableAction implements Action
{
    private final RequestsManager arg$1;
    /**
     * The Runnable is held by reference and only handed on; this class never runs it itself, so
     * whether it runs is up to the callee.
     */
    private final Runnable arg$2;
    
    private ErrorRunnableAction(final RequestsManager requestsManager, final Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = runnable;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Runnable runnable) {
        return new ErrorRunnableAction(requestsManager, runnable);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Runnable runnable) {
        return new ErrorRunnableAction(requestsManager, runnable);
    }
    
    @Override
    public void invoke(final Object o) {
        this.arg$1._lambda$null$38(this.arg$2, (ErrorInfo)o);
    }
}
