/*
 * Takes a ClanTop through invoke and passes it, after a captured Action, to the static
 * RequestsManager._lambda$getNewbiesTopList$10.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.clanplatform.model.ClanTop;
import com.torromex.utils.delegates.Action;

final class NewbiesTopListAction implements Action
{
    private final Action arg$1;
    
    private NewbiesTopListAction(final Action action) {
        this.arg$1 = action;
    }
    
    private static Action newInstance(final Action action) {
        return new NewbiesTopListAction(action);
    }
    
    public static Action lambdaFactory$(final Action action) {
        return new NewbiesTopListAction(action);
    }
    
    @Override
    public void invoke(final Object o) {
        // Because the target is static it needs no manager instance, so only the Action is
        // captured, and a non-ClanTop argument throws ClassCastException.
        RequestsManager._lambda$getNewbiesTopList$10(this.arg$1, (ClanTop)o);
    }
}
