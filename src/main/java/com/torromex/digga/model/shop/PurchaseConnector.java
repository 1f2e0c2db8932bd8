/*
 * Connects shop purchases to a platform purchase resolver and turns its events into callbacks. buy
 * stores the caller's callback under the platform-adjusted in-app id, then asks the resolver for
 * the purchase. Each observer event is posted onto the application loop with Gdx.app.postRunnable,
 * where the pending callback for that id is removed and told the outcome. On Android a completed
 * purchase is checked through SqbaHelper.checkBillingAndroid first. Valid purchases that have no
 * pending callback, including older ones the platform reports, go to undefinedPurchaseCallback.
 */
package com.torromex.digga.model.shop;

import com.badlogic.gdx.Gdx;
import com.torromex.common.helpers.SqbaHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.shop.entities.ShopItem;
import com.torromex.digga.model.shop.purchase.IPlatformObserver;
import com.torromex.digga.model.shop.purchase.IPurchaseResolverDataSupplier;
import com.torromex.digga.model.shop.purchase.PurchasePlatformResolver;
import com.torromex.utils.delegates.Action;

import java.util.HashMap;
import java.util.Map;

class PurchaseConnector {
    static final String LOG_TAG = PurchaseConnector.class.getSimpleName();

    private PurchasePlatformResolver resolver;
    /**
     * Gets the id of validated purchases that no buy call is waiting for.
     */
    UndefinedPurchaseCallback undefinedPurchaseCallback;
    IPurchaseResolverDataSupplier supplier;
    /**
     * Pending requests, at most one per id; each entry is removed when a cancel, error or
     * completion event arrives for that id.
     */
    Map<String, PurchaseCallback> idToPurchaseCallback = new HashMap<>();

    private IPlatformObserver platformObserver = new IPlatformObserver() {
        @Override
        public void inAppCanceled(String id) {
            // Callbacks run inside the posted runnable on the application loop, not on the thread
            // that delivered the platform event.
            Gdx.app.postRunnable(() -> {
                PurchaseCallback purchaseCallback = idToPurchaseCallback.remove(id);
                if (purchaseCallback != null) {
                    purchaseCallback.onCancel();
                }
            });
        }

        @Override
        public void inAppComplete(final String id, final String purchaseData, final String signature) {
            Gdx.app.postRunnable(() -> {
                // The entry is removed before the platform switch, so a later buy for this id is
                // accepted whatever the result.
                PurchaseCallback purchaseCallback = idToPurchaseCallback.remove(id);

                switch (Gdx.app.getType()) {
                    case Android:
                        ShopItem shopItem = supplier.getShopItemById(id);
                        // Validation is asynchronous and its result comes back into invoke as a
                        // boolean.
                        SqbaHelper.getInstance().checkBillingAndroid(shopItem.getData().getEquivalent(), signature, purchaseData, new Action() {
                            @Override
                            public void invoke(Object data) {
                                boolean isValid = (boolean) data;
                                if (purchaseCallback != null) {
                                    if (isValid) {
                                        purchaseCallback.onSuccess();
                                        notifyAnalytics(shopItem, signature, purchaseData);
                                    } else {
                                        purchaseCallback.onError();
                                    }
                                } else if (undefinedPurchaseCallback != null && isValid) {
                                    undefinedPurchaseCallback.onSuccess(id);
                                }
                            }
                        });
                        break;
                    case iOS:
                        Gdx.app.error(LOG_TAG, "Purchase validation on iOS is not supported yet!");
                        break;
                    default:
                        // On platforms other than Android and iOS, completion counts as success
                        // without validation.
                        if (purchaseCallback != null) {
                            purchaseCallback.onSuccess();
                        }
                        break;
                }
            });
        }

        @Override
        public void inAppError(String id, Throwable ex) {
            Gdx.app.postRunnable(() -> {
                PurchaseCallback purchaseCallback = idToPurchaseCallback.remove(id);
                if (purchaseCallback != null) {
                    purchaseCallback.onError();
                }
            });
        }

        @Override
        public void oldInAppComplete(final String id, final String purchaseData, final String signature) {
            // Previously made purchases never touch the pending map; only valid ones are reported,
            // by id, together with analytics.
            Gdx.app.postRunnable(() -> {
                switch (Gdx.app.getType()) {
                    case Android:
                        ShopItem shopItem = supplier.getShopItemById(id);
                        SqbaHelper.getInstance().checkBillingAndroid(shopItem.getData().getEquivalent(), signature, purchaseData, new Action() {
                            @Override
                            public void invoke(Object data) {
                                boolean isValid = (boolean) data;
                                if (undefinedPurchaseCallback != null && isValid) {
                                    undefinedPurchaseCallback.onSuccess(id);
                                    notifyAnalytics(shopItem, signature, purchaseData);
                                }
                            }
                        });
                        break;
                    case iOS:
                        Gdx.app.error(LOG_TAG, "Purchase validation on iOS is not supported yet!");
                        break;
                    default:
                        break;
                }
            });
        }
    };

    PurchaseConnector(IPurchaseResolverDataSupplier supplier, UndefinedPurchaseCallback callback) {
        undefinedPurchaseCallback = callback;
        this.supplier = supplier;
        // Requires CoreManager's platform connector to be ready when the connector is built; the
        // resolver reports back through platformObserver.
        resolver = CoreManager.getInstance().getPlatformConnector().generatePurchaseResolver(supplier, platformObserver);
    }

    final void notifyAnalytics(ShopItem shopItem, String signature, String purchaseData) {
        // The item's equivalent is narrowed to int for the analytics call.
        CoreManager.getInstance().getAnalyticsManager().sendCompleteInApp(purchaseData, signature, (int) shopItem.getData().getEquivalent());
    }

    private String prepareInAppIdForPlatform(String inAppId) {
        // On Android the id is lowercased, so "Coins_Pack" becomes "coins_pack", and that form is
        // used both as the map key and for the request.
        switch (Gdx.app.getType()) {
            case Android:
                inAppId = inAppId.toLowerCase();
                break;
            default:
                break;
        }
        return inAppId;
    }

    void buy(ShopItem item, PurchaseCallback purchaseCallback) {
        // An item with no data or no in-app id fails at once and nothing is registered.
        if (item == null || item.getData() == null || item.getData().getInAppId() == null) {
            if (purchaseCallback != null) {
                purchaseCallback.onError();
            }
            return;
        }

        String inAppId = prepareInAppIdForPlatform(item.getData().getInAppId());

        // A second buy for an id that is still pending is cancelled for the new caller; the first
        // request and its callback stay in place.
        if (idToPurchaseCallback.containsKey(inAppId)) {
            if (purchaseCallback != null) {
                purchaseCallback.onCancel();
            }
            return;
        }

        // A null callback is stored too, so it still blocks duplicate requests for this id.
        idToPurchaseCallback.put(inAppId, purchaseCallback);

        resolver.requestPurchase(inAppId);
    }
}
