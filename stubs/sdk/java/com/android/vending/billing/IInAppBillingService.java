// Stand-in for the Play Store's in-app billing service, version 3 (com.android.vending.billing):
// a store where the account has no means to pay. It owns nothing unless a test's own call to
// Stub.setPurchase says so, lists no item details, and answers every buy with BILLING_UNAVAILABLE.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService {

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final int RESULT_OK = 0;
        private static final int RESULT_BILLING_UNAVAILABLE = 3;
        private static final int RESULT_DEVELOPER_ERROR = 5;
        private static final int RESULT_ITEM_NOT_OWNED = 8;

        /** Owned purchases by purchase token: {sku, purchase data, signature}. */
        private static final Map<String, String[]> ownedPurchases = new LinkedHashMap<>();

        /**
         * The in-process store stands for the remote one, whatever binder the connection brought.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new LocalStore();
        }

        /**
         * For tests only: records an owned, not yet consumed purchase. purchaseData is the purchase
         * JSON (productId, purchaseToken, ...); the purchase is owned until consumePurchase gets its
         * token.
         */
        public static void setPurchase(String sku, String purchaseToken, String purchaseData, String signature) {
            synchronized (ownedPurchases) {
                ownedPurchases.put(purchaseToken, new String[]{sku, purchaseData, signature});
            }
        }

        /** For tests only: forgets every owned purchase. */
        public static void clearPurchases() {
            synchronized (ownedPurchases) {
                ownedPurchases.clear();
            }
        }

        private static final class LocalStore extends Stub {
            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                if (apiVersion < 3 || purchaseToken == null) {
                    return RESULT_DEVELOPER_ERROR;
                }
                synchronized (ownedPurchases) {
                    return ownedPurchases.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
                }
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle answer = new Bundle();
                if (apiVersion < 3 || !"inapp".equals(type)) {
                    answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                    return answer;
                }
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                synchronized (ownedPurchases) {
                    for (String[] purchase : ownedPurchases.values()) {
                        skus.add(purchase[0]);
                        data.add(purchase[1]);
                        signatures.add(purchase[2]);
                    }
                }
                answer.putInt("RESPONSE_CODE", RESULT_OK);
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return answer;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle answer = new Bundle();
                if (apiVersion < 3 || skusBundle == null || !skusBundle.containsKey("ITEM_ID_LIST")) {
                    answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                    return answer;
                }
                answer.putInt("RESPONSE_CODE", RESULT_OK);
                answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return answer;
            }
        }
    }
}
