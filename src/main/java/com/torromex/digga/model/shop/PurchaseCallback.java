package com.torromex.digga.model.shop;

/**
 * Outcome of one purchase started through PurchaseConnector.buy.
 */
interface PurchaseCallback {
    void onSuccess();
    void onCancel();
    void onError();
}
