/*
 * Holds one Runnable and, when run, passes it to the static RequestsManager._lambda$null$18,
 * without any RequestsManager instance.
 */
package com.torromex.clanplatform.ui.model;

final class RequestsManager$$Lambda$63 implements Runnable {
    private final Runnable arg$1;

    private RequestsManager$$Lambda$63(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static Runnable get$Lambda(Runnable runnable) {
        return new RequestsManager$$Lambda$63(runnable);
    }

    public static Runnable lambdaFactory$(Runnable runnable) {
        return new RequestsManager$$Lambda$63(runnable);
    }

    public void run() {
        RequestsManager._lambda$null$18(this.arg$1);
    }
}
