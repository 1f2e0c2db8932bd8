/*
 * Receives the outcome of a purchase, keyed by product identifier: completion with purchase data
 * and signature, a separate completion for old purchases, an error, or a cancel.
 */
package com.torromex.digga.model.shop.purchase;

public interface IPlatformObserver {
    void inAppComplete(String identifier, String purchaseData, String signature);

    void oldInAppComplete(String identifier, String purchaseData, String signature);

    void inAppError(String identifier, Throwable error);

    void inAppCanceled(String identifier);
}
