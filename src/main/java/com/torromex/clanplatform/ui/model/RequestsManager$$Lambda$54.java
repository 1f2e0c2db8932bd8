/*
 * Wraps an Action as a Runnable. run passes the captured Action to the static
 * RequestsManager._lambda$null$29, so no RequestsManager instance is held or needed.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$54 implements Runnable {
    private final Action arg$1;

    private RequestsManager$$Lambda$54(Action action) {
        this.arg$1 = action;
    }

    private static Runnable get$Lambda(Action action) {
        return new RequestsManager$$Lambda$54(action);
    }

    public static Runnable lambdaFactory$(Action action) {
        return new RequestsManager$$Lambda$54(action);
    }

    public void run() {
        RequestsManager._lambda$null$29(this.arg$1);
    }
}
