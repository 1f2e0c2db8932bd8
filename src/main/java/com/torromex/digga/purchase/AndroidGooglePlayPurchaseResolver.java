/*
 * Connects the shop model to the in-app billing service. The constructor binds the service, and on
 * connection the resolver loads prices for the supplier's shop items on a worker thread and
 * consumes purchases still owned from earlier sessions, reporting each one through
 * oldInAppComplete. requestPurchase starts one purchase flow at a time and records its id in
 * purchasedInAppId. The hosting activity must forward its results to onActivityResult, which
 * checks the result, consumes the token and reports success, cancel or error to the observer.
 * onDestroy unbinds the service while it is connected.
 */
package com.torromex.digga.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torromex.common.Pair;
import com.torromex.digga.model.shop.entities.ShopItem;
import com.torromex.digga.model.shop.purchase.IPlatformObserver;
import com.torromex.digga.model.shop.purchase.IPurchaseResolverDataSupplier;
import com.torromex.digga.model.shop.purchase.PurchasePlatformResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class AndroidGooglePlayPurchaseResolver extends PurchasePlatformResolver {

    private static final String LOG_TAG = AndroidGooglePlayPurchaseResolver.class.getSimpleName();

    /**
     * Billing API version sent with the service calls in consume, processNonConsumedPurchases and
     * queryAvailableItems.
     */
    private static final int API_VERSION = 3;

    private static final String API_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * Marks the purchase flow's activity result; onActivityResult ignores any other request code.
     */
    private static final int REQUEST_CODE = 42301;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; requestPurchase checks
     * it before use, while the calls made from the connection callback rely on it having just been
     * set.
     */
    private IInAppBillingService service;
    /**
     * Bound to the main looper, so price updates queued by the worker thread in
     * queryAvailableItems reach ShopItem on the main thread.
     */
    private Handler uiHandler;
    private Activity activity;
    private ObjectMapper mapper;
    /**
     * Id of the single purchase in flight, or null when none; requestPurchase sets it and a second
     * request is refused while it is set.
     */
    private String purchasedInAppId;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Must be assigned before the two calls below, because both read the field.
            AndroidGooglePlayPurchaseResolver.this.service = IInAppBillingService.Stub.asInterface(service);
            // Returns at once because it does its work on a new thread; the owned-purchase scan
            // below runs synchronously on this callback's thread.
            queryAvailableItems();
            processNonConsumedPurchases();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on requestPurchase reports "Service not loaded yet" and onDestroy skips
            // unbinding.
            service = null;
        }
    };

    /**
     * Binding is asynchronous, so the service is still null when the constructor returns, and a
     * requestPurchase made before the connection callback reports an error.
     */
    public AndroidGooglePlayPurchaseResolver(IPurchaseResolverDataSupplier supplier, IPlatformObserver observer, Activity activity) {
        super(supplier, observer);
        this.activity = activity;
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.mapper = new ObjectMapper();

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit; Android 5.0 and later reject bindService
        // with an implicit service intent.
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Consuming the token lets the same product be bought again; a RemoteException is only
     * printed, and callers notify the observer afterwards either way.
     */
    private void consume(String token) {
        try {
            service.consumePurchase(API_VERSION, activity.getPackageName(), token);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each notify helper copies and clears the pending id before calling the observer, so an
     * observer that calls requestPurchase from inside its callback is not refused as busy, and a
     * repeated result for the same flow reports nothing.
     */
    private void notifyInAppCanceled() {
        if (purchasedInAppId != null) {
            String purchasedId = purchasedInAppId;
            purchasedInAppId = null;
            getObserver().inAppCanceled(purchasedId);
        }
    }

    private void notifyInAppError(Throwable ex) {
        if (purchasedInAppId != null) {
            String purchasedId = purchasedInAppId;
            purchasedInAppId = null;
            getObserver().inAppError(purchasedId, ex);
        }
    }

    /**
     * Used only for the flow started by requestPurchase; owned items found at connection time go
     * through notifyOldInAppSuccess instead.
     */
    private void notifyInAppSuccess(String data, String signature) {
        if (purchasedInAppId != null) {
            String purchasedId = purchasedInAppId;
            purchasedInAppId = null;
            getObserver().inAppComplete(purchasedId, data, signature);
        }
    }

    /**
     * Leaves purchasedInAppId untouched, so it can report old purchases while a new flow is
     * pending.
     */
    private void notifyOldInAppSuccess(String inAppId, String data, String signature) {
        getObserver().oldInAppComplete(inAppId, data, signature);
    }

    /**
     * Takes the token from "token", falling back to "purchaseToken"; if neither field exists the
     * item is neither consumed nor reported. For data {"purchaseToken":"abc"}, consume("abc")
     * runs, then oldInAppComplete(id, data, signature). Malformed JSON throws IOException to the
     * caller, which skips only that item.
     */
    private void processNonConsumedPurchase(String id, String data, String signature) throws IOException {
        JsonNode root = mapper.readTree(data);
        JsonNode node = root.get("token");
        if (node == null) { // fall back to the purchaseToken field
            node = root.get("purchaseToken");
        }

        if (node != null) {
            String token = node.textValue();

            consume(token);
            notifyOldInAppSuccess(id, data, signature);
        }
    }

    /**
     * Pages through the owned managed products using the continuation token. A page with a nonzero
     * response code is skipped, but its continuation token is still read. A RemoteException ends
     * the whole scan.
     */
    private void processNonConsumedPurchases() {
        try {
            String continuationToken = null;
            do {
                Bundle ownedItems = service.getPurchases(API_VERSION, activity.getPackageName(), "inapp", continuationToken);
                int respCode = ownedItems.getInt("RESPONSE_CODE");
                if (respCode == 0) {
                    // The three lists are parallel by index, so ids, data and signatures at the
                    // same position describe one purchase.
                    ArrayList<String> ids = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchases = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signs = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                    for (int i = 0; i < purchases.size(); ++i) {
                        String id = ids.get(i);
                        String data = purchases.get(i);
                        String signature = signs.get(i);

                        try {
                            processNonConsumedPurchase(id, data, signature);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // A missing token defaults to null and ends the loop after the last page.
                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN", null);
            }
            while (continuationToken != null);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The billing call blocks, so the work runs on a new thread. Product ids and the price strings
     * returned for them are gathered there, then applied on the main thread. Items the service
     * does not return keep their current price.
     */
    private void queryAvailableItems() {
        final List<Pair<String, String>> skuPriceList = new ArrayList<Pair<String, String>>();
        final Map<String, ShopItem> shopItemMap = new HashMap<String, ShopItem>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> skuList = new ArrayList<String>();

                for (ShopItem shopItem : getSupplier().getShopItems()) {
                    skuList.add(shopItem.getData().getInAppId());
                    // Keyed by in-app id; when two shop items share an id, only the last one put
                    // here gets a price.
                    shopItemMap.put(shopItem.getData().getInAppId(), shopItem);
                }

                Bundle querySku = new Bundle();
                querySku.putStringArrayList("ITEM_ID_LIST", skuList);

                try {
                    Bundle skuDetails = service.getSkuDetails(API_VERSION, activity.getPackageName(), "inapp", querySku);

                    int respCode = skuDetails.getInt("RESPONSE_CODE");
                    if (respCode == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                           // An IOException from any entry jumps to the catch below, so the
                           // remaining entries are dropped and no prices are posted at all.
                           for (String inAppDetails : responseList) {
                                JsonNode jsonNode = mapper.readTree(inAppDetails);
                                String inAppId = jsonNode.get("productId").textValue();
                                String price = jsonNode.get("price").textValue();
                                skuPriceList.add(new Pair<String, String>(inAppId, price));
                            }

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (final Pair<String, String> pair : skuPriceList) {
                                    // Ids returned by the service that match no shop item are
                                    // ignored.
                                    ShopItem shopItem = shopItemMap.get(pair.key);
                                    if (shopItem != null) {
                                        shopItem.setPrice(pair.value);
                                    }
                                }
                            }
                        });
                    }
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Does nothing unless a flow is pending and the request code is REQUEST_CODE. A result other
     * than RESULT_OK reports a cancel. An OK result with response code 0 is checked against the
     * pending id before success is reported.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchasedInAppId != null) {
            if (requestCode == REQUEST_CODE) {
                if (resultCode != Activity.RESULT_OK) {
                    notifyInAppCanceled();
                }
                else {
                    // A missing RESPONSE_CODE extra defaults to 0 and is treated as success.
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    if (responseCode == 0) {

                        if (purchaseData != null && dataSignature != null) {
                            try {
                                JsonNode jsonNode = mapper.readTree(purchaseData);
                                // A missing productId or purchaseToken field makes get return
                                // null, and the NullPointerException handler below reports it as
                                // an error.
                                String productId = jsonNode.get("productId").textValue();
                                String token = jsonNode.get("purchaseToken").textValue();

                                // The purchased product must be the pending one; Objects.equals
                                // also copes with a null productId.
                                if (Objects.equals(productId, purchasedInAppId)) {
                                    // The token is consumed before success is reported, so the
                                    // product can be bought again.
                                    consume(token);
                                    notifyInAppSuccess(purchaseData, dataSignature);
                                }
                                else {
                                    notifyInAppError(new Exception("Incorrect SKU"));
                                }

                            } catch (IOException ex) {
                                ex.printStackTrace();
                                notifyInAppError(ex);
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                                notifyInAppError(ex);
                            }
                        }
                        else {
                            notifyInAppError(new NullPointerException("PurchaseData or DataSignature is NULL"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Unbinds only while connected; after onServiceDisconnected the field is null and nothing is
     * unbound.
     */
    public void onDestroy() {
        if (service != null) {
            activity.unbindService(serviceConnection);
        }
    }

    /**
     * Only one flow runs at a time: a request made while another is pending is reported as
     * canceled under its own id, and the pending flow continues. The id is recorded before the buy
     * intent is requested, and its result arrives later in onActivityResult.
     */
    @Override
    public void requestPurchase(String inAppId) {
        if (purchasedInAppId != null) {
            getObserver().inAppCanceled(inAppId);
        }
        else {
            if (service == null) {
                getObserver().inAppError(inAppId, new NullPointerException("Service not loaded yet"));
            }
            else {
                purchasedInAppId = inAppId;
                try {
                    // A fresh random UUID is sent as the developer payload for each purchase
                    // request.
                    String devId = UUID.randomUUID().toString();
                    Bundle buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), inAppId, "inapp", devId);
                    int respCode = buyIntentBundle.getInt("RESPONSE_CODE");

                    // A nonzero code is reported as an error and the pending id is cleared, so the
                    // next request can start.
                    if (respCode != 0) {
                        getObserver().inAppError(inAppId, new Throwable("Response code is not 0"));
                        purchasedInAppId = null;
                    }
                    else {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                        try {
                            // Launches the purchase screen; its outcome comes back to
                            // onActivityResult under REQUEST_CODE.
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE,
                                    new Intent(), 0, 0, 0);
                        }
                        catch (IntentSender.SendIntentException ex) {
                            ex.printStackTrace();
                            getObserver().inAppError(inAppId, ex);
                        }
                    }

                } catch (RemoteException ex) {
                    ex.printStackTrace();
                    getObserver().inAppError(inAppId, ex);
                }
            }
        }
    }
}
