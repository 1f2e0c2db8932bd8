/*
 * Wraps an Action as a Runnable. run hands the captured Action to the static
 * RequestsManager._lambda$null$28, so no RequestsManager instance is held.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$55 implements Runnable {
    private final Action arg$1;

    private RequestsManager$$Lambda$55(Action action) {
        this.arg$1 = action;
    }

    private static Runnable get$Lambda(Action action) {
        return new RequestsManager$$Lambda$55(action);
    }

    public static Runnable lambdaFactory$(Action action) {
        return new RequestsManager$$Lambda$55(action);
    }

    public void run() {
        RequestsManager._lambda$null$28(this.arg$1);
    }
}
