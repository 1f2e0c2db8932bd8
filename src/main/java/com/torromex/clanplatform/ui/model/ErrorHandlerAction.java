/*
 * Adapts RequestsManager.errorHandler to the Action interface so that an ErrorInfo delivered as an
 * Object reaches the captured manager instance.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class ErrorHandlerAction implements Action
{
    private final RequestsManager arg$1;
    
    private ErrorHandlerAction(final RequestsManager requestsManager) {
        this.arg$1 = requestsManager;
    }
    
    private static Action newInstance(final RequestsManager requestsManager) {
        return new ErrorHandlerAction(requestsManager);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager) {
        return new ErrorHandlerAction(requestsManager);
    }
    
    @Override
    public void invoke(final Object o) {
        // Nothing else is captured, so the handler gets only the ErrorInfo, and a non-ErrorInfo
        // argument throws ClassCastException at this cast.
        this.arg$1.errorHandler((ErrorInfo)o);
    }
}
