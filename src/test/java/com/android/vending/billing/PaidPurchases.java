package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** Test code only: paid purchases in the billing stand-in's record of owned purchases, which the stand-in itself never fills. */
public final class PaidPurchases {

    private static int orders = 0;

    private PaidPurchases() {
    }

    /**
     * The store holds a paid, not yet consumed purchase of productId, as if the user had paid for it, and reports it to
     * the store's own record (STORE_ENDPOINT_ADDRESS, the stand-in server's /store/), where the app's server confirms
     * purchases.
     */
    public static void addPaidPurchase(String productId) {
        synchronized (IInAppBillingService.Stub.class) {
            orders++;
            String token = "token-" + java.util.UUID.randomUUID();
            try {
                JSONObject purchase = new JSONObject()
                        .put("orderId", "GPA.0000-0000-0000-" + orders)
                        .put("productId", productId)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", token);
                IInAppBillingService.Stub.OWNED.put(token, purchase.toString());
                String store = System.getProperty("STORE_ENDPOINT_ADDRESS");
                if (store != null) {
                    java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(store + "purchases").openConnection();
                    post.setRequestMethod("POST");
                    post.setDoOutput(true);
                    post.setRequestProperty("Content-Type", "application/json");
                    post.getOutputStream().write(purchase.toString().getBytes("UTF-8"));
                    if (post.getResponseCode() / 100 != 2) {
                        throw new IllegalStateException("the store's record refused the purchase: " + post.getResponseCode());
                    }
                    post.disconnect();
                }
            } catch (JSONException | java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Forgets every paid purchase. */
    public static void clearPurchases() {
        synchronized (IInAppBillingService.Stub.class) {
            IInAppBillingService.Stub.OWNED.clear();
        }
    }
}
