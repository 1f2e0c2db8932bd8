/*
 * Pairs an Action with a ClanTop value. run later passes both, Action first, to the static
 * RequestsManager._lambda$null$9.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.ClanTop;
import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$68 implements Runnable {
    private final Action arg$1;
    private final ClanTop arg$2;

    private RequestsManager$$Lambda$68(Action action, ClanTop clanTop) {
        this.arg$1 = action;
        this.arg$2 = clanTop;
    }

    private static Runnable get$Lambda(Action action, ClanTop clanTop) {
        return new RequestsManager$$Lambda$68(action, clanTop);
    }

    public static Runnable lambdaFactory$(Action action, ClanTop clanTop) {
        return new RequestsManager$$Lambda$68(action, clanTop);
    }

    /**
     * Both arguments are fixed at construction, so repeated runs pass the same Action and ClanTop.
     */
    public void run() {
        RequestsManager._lambda$null$9(this.arg$1, this.arg$2);
    }
}
