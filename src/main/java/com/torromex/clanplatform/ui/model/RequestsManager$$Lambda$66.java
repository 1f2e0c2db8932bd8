/*
 * Pairs an Action with a WorldClanTop value so both can be passed later, from run, to the static
 * RequestsManager._lambda$null$13. The Action comes first and the value second.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.WorldClanTop;
import com.torromex.utils.delegates.Action;

final class RequestsManager$$Lambda$66 implements Runnable {
    private final Action arg$1;
    private final WorldClanTop arg$2;

    private RequestsManager$$Lambda$66(Action action, WorldClanTop worldClanTop) {
        this.arg$1 = action;
        this.arg$2 = worldClanTop;
    }

    private static Runnable get$Lambda(Action action, WorldClanTop worldClanTop) {
        return new RequestsManager$$Lambda$66(action, worldClanTop);
    }

    public static Runnable lambdaFactory$(Action action, WorldClanTop worldClanTop) {
        return new RequestsManager$$Lambda$66(action, worldClanTop);
    }

    /**
     * No RequestsManager instance is involved. The WorldClanTop is the one captured at
     * construction, not a fresh value.
     */
    public void run() {
        RequestsManager._lambda$null$13(this.arg$1, this.arg$2);
    }
}
