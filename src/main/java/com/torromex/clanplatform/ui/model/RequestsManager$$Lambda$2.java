/*
 * Binds a RequestsManager and a Runnable. Invoking it with an ErrorInfo passes the Runnable and
 * that ErrorInfo to _lambda$initializePlayer$4 on the bound manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.utils.delegates.Action;

import java.lang.invoke.LambdaForm$Hidden;

final class RequestsManager$$Lambda$2 implements Action {
    private final RequestsManager manager;
    /**
     * Assigned once by the constructor and final afterward, so repeated invokes all hand over this
     * same Runnable.
     */
    private final Runnable runnable;

    private RequestsManager$$Lambda$2(RequestsManager manager, Runnable runnable) {
        this.manager = manager;
        this.runnable = runnable;
    }

    private static Action get$Lambda(RequestsManager manager, Runnable runnable) {
        return new RequestsManager$$Lambda$2(manager, runnable);
    }

    public static Action lambdaFactory$(RequestsManager manager, Runnable runnable) {
        return new RequestsManager$$Lambda$2(manager, runnable);
    }

    @Override
    @LambdaForm$Hidden
    public void invoke(Object o) {
        // The cast forwards null as is and throws ClassCastException for any value that is not an
        // ErrorInfo.
        this.manager._lambda$initializePlayer$4(this.runnable, (ErrorInfo) o);
    }
}
