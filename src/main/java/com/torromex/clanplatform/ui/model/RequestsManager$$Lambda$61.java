/*
 * Bundles an ErrorInfo and a follow-up Runnable with a RequestsManager. run calls that manager's
 * _lambda$null$20 with the ErrorInfo first and the Runnable second.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.common.ErrorInfo;

final class RequestsManager$$Lambda$61 implements Runnable {
    private final RequestsManager arg$1;
    private final ErrorInfo arg$2;
    private final Runnable arg$3;

    private RequestsManager$$Lambda$61(RequestsManager requestsManager, ErrorInfo errorInfo, Runnable runnable) {
        this.arg$1 = requestsManager;
        this.arg$2 = errorInfo;
        this.arg$3 = runnable;
    }

    private static Runnable get$Lambda(RequestsManager requestsManager, ErrorInfo errorInfo, Runnable runnable) {
        return new RequestsManager$$Lambda$61(requestsManager, errorInfo, runnable);
    }

    public static Runnable lambdaFactory$(RequestsManager requestsManager, ErrorInfo errorInfo, Runnable runnable) {
        return new RequestsManager$$Lambda$61(requestsManager, errorInfo, runnable);
    }

    /**
     * Each run repeats the call with the same captured ErrorInfo and Runnable, which cannot be
     * changed after construction.
     */
    public void run() {
        this.arg$1._lambda$null$20(this.arg$2, this.arg$3);
    }
}
