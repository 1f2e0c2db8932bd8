/*
 * Another Action bound to one RequestsManager whose invoke sends the received ErrorInfo to
 * errorHandler, with forwarding that matches ErrorHandlerAction and ErrorHandlerAction2.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

final class ErrorHandlerAction3 implements Action
{
    private final RequestsManager arg$1;
    
    private ErrorHandlerAction3(final RequestsManager requestsManager) {
        this.arg$1 = requestsManager;
    }
    
    private static Action newInstance(final RequestsManager requestsManager) {
        return new ErrorHandlerAction3(requestsManager);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager) {
        return new ErrorHandlerAction3(requestsManager);
    }
    
    @Override
    public void invoke(final Object o) {
        // Repeated invokes each call errorHandler again, with no state changed here between calls,
        // and an argument of another type throws ClassCastException.
        this.arg$1.errorHandler((ErrorInfo)o);
    }
}
