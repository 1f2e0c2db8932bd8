/*
 * Sends an ErrorInfo received through invoke, preceded by a captured Runnable, to
 * _lambda$getMainInfo$64 on the captured RequestsManager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class GetMainInfoErrorAction implements Action
{
    private final RequestsManager arg$1;
    private final Runnable arg$2;
    
    private GetMainInfoErrorAction(final RequestsManager requestsManager, final Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = runnable;
    }
    
    private static Action newInstance(final RequestsManager requestsManager, final Runnable runnable) {
        return new GetMainInfoErrorAction(requestsManager, runnable);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager, final Runnable runnable) {
        return new GetMainInfoErrorAction(requestsManager, runnable);
    }
    
    @Override
    public void invoke(final Object o) {
        // The cast is the only check done here: a non-ErrorInfo argument throws ClassCastException
        // before the manager is called, while null is forwarded as is.
        this.arg$1._lambda$getMainInfo$64(this.arg$2, (ErrorInfo)o);
    }
}
