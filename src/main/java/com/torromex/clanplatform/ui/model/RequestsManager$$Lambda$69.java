/*
 * Adapts a one-argument Action that receives a MainInfo into a call to the static
 * RequestsManager._lambda$null$5. The Action2 and Clan captured at creation are passed ahead of
 * the received value.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.MainInfo;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.Action2;

final class RequestsManager$$Lambda$69 implements Action {
    private final Action2 arg$1;
    private final Clan arg$2;

    private RequestsManager$$Lambda$69(Action2 action2, Clan clan) {
        this.arg$1 = action2;
        this.arg$2 = clan;
    }

    private static Action get$Lambda(Action2 action2, Clan clan) {
        return new RequestsManager$$Lambda$69(action2, clan);
    }

    public static Action lambdaFactory$(Action2 action2, Clan clan) {
        return new RequestsManager$$Lambda$69(action2, clan);
    }

    /**
     * The incoming value is cast to MainInfo, so other non-null types throw ClassCastException
     * here.
     */
    public void invoke(Object obj) {
        RequestsManager._lambda$null$5(this.arg$1, this.arg$2, (MainInfo) obj);
    }
}
