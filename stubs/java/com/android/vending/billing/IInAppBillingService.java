// Stand-in for the store's in-app billing service (IInAppBillingService, v3): lists the app's products with prices and answers every purchase as not paid.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final int RESULT_OK = 0;
        private static final int RESULT_USER_CANCELED = 1;
        private static final int RESULT_ITEM_ALREADY_OWNED = 7;
        private static final int RESULT_ITEM_NOT_OWNED = 8;

        /** Product id → {price, micros, title}; the prices are in EUR. */
        private static final Map<String, String[]> PRODUCTS = new LinkedHashMap<>();
        /** Purchase token → purchase JSON of every paid purchase not yet consumed (nothing here adds one). */
        static final Map<String, String> OWNED = new LinkedHashMap<>();

        static {
            PRODUCTS.put("xc_s_pack", new String[]{"€1.99", "1990000", "XC S"});
            PRODUCTS.put("xc_m_pack", new String[]{"€4.99", "4990000", "XC M"});
            PRODUCTS.put("xc_large_pack", new String[]{"€9.99", "9990000", "XC L"});
            PRODUCTS.put("xc_xl_pack", new String[]{"€19.99", "19990000", "XC XL"});
            PRODUCTS.put("ad_free", new String[]{"€2.99", "2990000", "Ad free"});
        }

        /**
         * There is no store to bind to; every binder is answered by this stand-in.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            return new Stub() {
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                String[] product = PRODUCTS.get(sku);
                if (product == null) {
                    continue;
                }
                try {
                    details.add(new JSONObject()
                            .put("productId", sku)
                            .put("type", type)
                            .put("price", product[0])
                            .put("price_amount_micros", product[1])
                            .put("price_currency_code", "EUR")
                            .put("title", product[2])
                            .put("description", product[2]).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        /**
         * Nothing is paid here: a product the store already holds as paid is answered "already
         * owned", any other purchase "canceled".
         */
        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            for (String purchase : OWNED.values()) {
                if (sku.equals(productId(purchase))) {
                    result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                }
            }
            return result;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (String purchase : OWNED.values()) {
                skus.add(productId(purchase));
                data.add(purchase);
                signatures.add("");
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        private static String productId(String purchase) {
            try {
                return new JSONObject(purchase).getString("productId");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return OWNED.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    }
}
