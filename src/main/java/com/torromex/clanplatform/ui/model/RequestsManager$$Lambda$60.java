/*
 * Holds one Runnable and, when run, passes it to the static RequestsManager._lambda$null$22. No
 * RequestsManager instance is captured.
 */
package com.torromex.clanplatform.ui.model;

final class RequestsManager$$Lambda$60 implements Runnable {
    private final Runnable arg$1;

    private RequestsManager$$Lambda$60(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new RequestsManager$$Lambda$60(runnable);
    }

    /**
     * Returns a new wrapper on every call, even for the same Runnable.
     */
    public static Runnable lambdaFactory$(Runnable runnable) {
        return new RequestsManager$$Lambda$60(runnable);
    }

    public void run() {
        RequestsManager._lambda$null$22(this.arg$1);
    }
}
