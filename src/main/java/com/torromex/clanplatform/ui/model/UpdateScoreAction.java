/*
 * Adapts _lambda$updateScore$68 on a captured RequestsManager to the Action interface, so a
 * BigDecimal delivered as an Object reaches the manager.
 */
package com.torromex.clanplatform.ui.model;

import com.torromex.utils.delegates.Action;

import java.math.BigDecimal;

final class UpdateScoreAction implements Action
{
    private final RequestsManager arg$1;
    
    private UpdateScoreAction(final RequestsManager requestsManager) {
        this.arg$1 = requestsManager;
    }
    
    private static Action newInstance(final RequestsManager requestsManager) {
        return new UpdateScoreAction(requestsManager);
    }
    
    public static Action lambdaFactory$(final RequestsManager requestsManager) {
        return new UpdateScoreAction(requestsManager);
    }
    
    @Override
    public void invoke(final Object o) {
        // The value is cast, not converted, so an Integer or Double argument throws
        // ClassCastException rather than being turned into a BigDecimal.
        this.arg$1._lambda$updateScore$68((BigDecimal)o);
    }
}
