package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** Test code only: paid purchases in the billing stand-in's record of owned purchases, which the stand-in itself never fills. */
public final class PaidPurchases {

    private static int orders = 0;

    private PaidPurchases() {
    }

    /**
     * The store holds a paid, not yet consumed purchase of productId, as if the user had paid for it, also in the store's
     * own record in the running stand-in server (stubserver.StoreRecord), where the app's server confirms purchases.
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
                stubserver.StoreRecord.addPaidPurchase(token, purchase.toString());
            } catch (JSONException e) {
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
