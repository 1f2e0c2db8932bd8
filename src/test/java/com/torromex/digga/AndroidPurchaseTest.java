/*
 * Drives the purchase resolver that the connector builds against a stub billing service. The stub
 * keeps its owned purchases in static state that each test sets. Purchases already owned when the
 * resolver connects reach the observer as oldInAppComplete and are consumed, and the purchase
 * requests made here come back as inAppError. Recorder turns each observer call into a string in
 * heard, and NoItems supplies an empty catalog.
 */
package com.torromex.digga;

import android.content.Intent;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.torromex.digga.model.shop.entities.ShopItem;
import com.torromex.digga.model.shop.purchase.IPlatformObserver;
import com.torromex.digga.model.shop.purchase.IPurchaseResolverDataSupplier;
import com.torromex.digga.model.shop.purchase.PurchasePlatformResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * In-app purchases through the Play billing service: the store answers unpaid, and only a
 * purchase the test itself puts in the store is delivered and consumed.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidPurchaseTest {
    private final List<String> heard = new ArrayList<>();
    private AndroidPlatformConnector connector;

    @Before
    public void start() {
        // The stub's purchases are static, so they are cleared first or one test's purchases would
        // leak into the next.
        IInAppBillingService.Stub.clearPurchases();
        connector = AndroidJobs.connector(AndroidJobs.launch(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void buyingIsRefusedAndNothingIsCredited() {
        PurchasePlatformResolver resolver = connectResolver();
        resolver.requestPurchase("crystals_10");
        assertEquals(Collections.singletonList("error crystals_10"), heard);
    }

    @Test
    public void anOwnedPurchaseIsDeliveredAndConsumed() throws RemoteException {
        String data = "{\"productId\":\"crystals_10\",\"purchaseToken\":\"tok-1\"}";
        IInAppBillingService.Stub.setPurchase("crystals_10", "tok-1", data, "sig-1");
        connectResolver();
        // The owned purchase is delivered as old, with its data and signature unchanged.
        // Afterwards the store owns nothing, because it was consumed.
        assertEquals(Collections.singletonList("old crystals_10 " + data + " sig-1"), heard);
        assertEquals(Collections.emptyList(), owned());
    }

    @Test
    public void aPurchaseWithoutATokenStaysOwnedAndBuyingBeforeTheStoreAnswersFails() throws RemoteException {
        IInAppBillingService.Stub.setPurchase("crystals_50", "tok-2", "{\"productId\":\"crystals_50\"}", "sig-2");
        IInAppBillingService.Stub.setPurchase("crystals_90", "tok-3", "{\"token\":\"tok-3\"}", "sig-3");
        // The purchase is requested before idle lets the store answer, so it fails as an error
        // ahead of any old purchase.
        PurchasePlatformResolver resolver = connector.generatePurchaseResolver(new NoItems(), new Recorder());
        resolver.requestPurchase("crystals_10");
        AndroidJobs.idle();

        // crystals_90, whose data holds a token, is delivered and consumed. crystals_50, whose
        // data holds none, is neither and stays owned.
        assertEquals(Arrays.asList("error crystals_10", "old crystals_90 {\"token\":\"tok-3\"} sig-3"), heard);
        assertEquals(Collections.singletonList("crystals_50"), owned());
    }

    private PurchasePlatformResolver connectResolver() {
        PurchasePlatformResolver resolver = connector.generatePurchaseResolver(new NoItems(), new Recorder());
        AndroidJobs.idle();
        return resolver;
    }

    private static List<String> owned() throws RemoteException {
        // asInterface with a null binder still yields the stub, whose owned list is read straight
        // from the INAPP_PURCHASE_ITEM_LIST bundle key.
        return IInAppBillingService.Stub.asInterface(null)
                .getPurchases(3, "com.torromex.digga", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    /**
     * Records every observer callback in heard, so a test can compare the whole sequence in one
     * assertion.
     */
    private final class Recorder implements IPlatformObserver {
        @Override
        public void inAppComplete(String identifier, String purchaseData, String signature) {
            heard.add("complete " + identifier);
        }

        @Override
        public void oldInAppComplete(String identifier, String purchaseData, String signature) {
            heard.add("old " + identifier + " " + purchaseData + " " + signature);
        }

        @Override
        public void inAppError(String identifier, Throwable error) {
            heard.add("error " + identifier);
        }

        @Override
        public void inAppCanceled(String identifier) {
            heard.add("cancel " + identifier);
        }
    }

    /**
     * An empty catalog, whose lookup answers null for every id, so nothing in the shop backs a
     * purchase.
     */
    private static final class NoItems implements IPurchaseResolverDataSupplier {
        @Override
        public Iterable<ShopItem> getShopItems() {
            return Collections.emptyList();
        }

        @Override
        public ShopItem getShopItemById(String inAppId) {
            return null;
        }
    }
}
