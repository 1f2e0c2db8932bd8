/*
 * Bundles an ErrorInfo and a follow-up Runnable with a RequestsManager, so that run can later call
 * that manager's _lambda$null$24 with those two values.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;

final class RequestsManager$$Lambda$57 implements Runnable {
    private final RequestsManager arg$1;
    private final ErrorInfo arg$2;
    private final Runnable arg$3;

    private RequestsManager$$Lambda$57(RequestsManager requestsManager, ErrorInfo errorInfo, Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = errorInfo;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(RequestsManager requestsManager, ErrorInfo errorInfo, Runnable runnable) {
        return new RequestsManager$$Lambda$57(requestsManager, errorInfo, runnable);
    }

    public static Runnable lambdaFactory$(RequestsManager requestsManager, ErrorInfo errorInfo, Runnable runnable) {
        return new RequestsManager$$Lambda$57(requestsManager, errorInfo, runnable);
    }

    /**
     * The ErrorInfo and Runnable are fixed at construction. Running this object more than once
     * repeats the same call with the same arguments.
     */
    public void run() {
        this.arg$1._lambda$null$24(this.arg$2, this.arg$3);
    }
}
