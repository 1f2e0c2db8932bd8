/*
 * Base for platform-specific purchase handling. The data supplier and the observer are fixed at
 * construction and exposed only to subclasses. A subclass implements requestPurchase, reads shop
 * items through the supplier and reports completion, error or cancel to the observer.
 */
package com.torromex.digga.model.shop.purchase;

public abstract class PurchasePlatformResolver {
    private final static String LOG_TAG = PurchasePlatformResolver.class.getSimpleName();

    private IPlatformObserver observer;
    private IPurchaseResolverDataSupplier supplier;

    protected PurchasePlatformResolver(IPurchaseResolverDataSupplier purchaseResolverDataSupplier,
                                       IPlatformObserver platformObserver) {
        supplier = purchaseResolverDataSupplier;
        observer = platformObserver;
    }

    protected IPlatformObserver getObserver() {
        return observer;
    }

    protected IPurchaseResolverDataSupplier getSupplier() {
        return supplier;
    }

    public abstract void requestPurchase(String productId);
}
