/*
 * Callback that receives the id of an undefined purchase when it succeeds.
 */
package com.torromex.digga.model.shop;

interface UndefinedPurchaseCallback {
    void onSuccess(String undefinedPurchaseId);
}
