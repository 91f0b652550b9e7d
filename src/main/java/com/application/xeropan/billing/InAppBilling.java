/*
 * Wraps an IabHelper for in-app billing: the constructor binds the helper and reports setup
 * through a callback, and the other methods hand purchase, consume, price and owned-item requests
 * to the helper and turn its results or exceptions into success or failure calls on the caller's
 * callbacks. mHelper is the state they all share; closeConnection disposes of it and sets it to
 * null, so it must be the last call. Purchases need the context to be an Activity.
 */
package com.application.xeropan.billing;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.application.xeropan.billing.tools.Callbacks.BillingCallback;
import com.application.xeropan.billing.tools.Callbacks.ConsumeCallbac;
import com.application.xeropan.billing.tools.Callbacks.PricesCallback;
import com.application.xeropan.billing.tools.Callbacks.SimpleCallback;
import com.application.xeropan.billing.tools.IabException;
import com.application.xeropan.billing.tools.IabHelper;
import com.application.xeropan.billing.tools.IabResult;
import com.application.xeropan.billing.tools.Inventory;
import com.application.xeropan.billing.tools.Purchase;
import com.application.xeropan.billing.tools.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Class for creating in-app purchases through IabHelper
 */
public class InAppBilling {

    static final String TAG = "InAppBilling";
    /**
     * Request code given to the purchase flow; the purchase result comes back to the activity's
     * onActivityResult with this value.
     */
    public static final int IABRequestCode = 10001;
    /**
     * Set to null by closeConnection; the other methods use it without a null check.
     */
    public IabHelper mHelper;
    Context context;
    private boolean isRunningAsinc = false;

    public InAppBilling(Context context, String publicId, final BillingCallback<IabResult> callback) {
        this.context = context;
        mHelper = new IabHelper(context, publicId);
        // Setup runs asynchronously, so the outcome reaches the caller only through the callback;
        // on success the same IabResult is passed as both the status and the payload.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    callback.failure(result);
                    Log.d(TAG, "In-app Billing bindWithSmallIcon failed: " + result);
                } else {
                    callback.success(result, result);
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });
    }

    public void consumeItem(Purchase purchaseInfo, final ConsumeCallbac<IabException> callbac) {
        // consume runs synchronously here; the return after failure keeps success from also being
        // called.
        try {
            mHelper.consume(purchaseInfo);
        } catch (IabException e) {
            callbac.failure(e);
            return;
        }
        callbac.success();
    }

    public void buyItem(final String productCode, BillingCallback<Purchase> biilingCallback) {
        // Ends any async operation the helper still marks as running, so that launchPurchaseFlow
        // can start a new one.
        mHelper.flagEndAsync();
        // The context must be an Activity, or this cast throws ClassCastException.
        mHelper.launchPurchaseFlow((Activity) context, productCode, IABRequestCode,
                getPurchaseFinishedListener(productCode, biilingCallback));
    }

    public void getProductDetails(final ArrayList<String> productId, final PricesCallback<HashMap<String, SkuDetails>> callback) {
        // If the helper throws JSONException or RemoteException, the stack trace is printed and
        // neither method of the caller's callback is called.
        try {
            mHelper.getProductDetails(productId, new PricesCallback<HashMap<String, SkuDetails>>() {
                @Override
                public void success(HashMap<String, SkuDetails> details) {
                    callback.success(details);
                }

                @Override
                public void failure() {
                    callback.failure();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getPurchasedItems(final SimpleCallback<Inventory> callback) {

        Inventory inventory = new Inventory();
        int r = 0;
        try {
            r = mHelper.queryPurchases(inventory, "inapp");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Only a return code of 0 from queryPurchases leads to success with the filled inventory;
        // any other code calls failure.
        if (r == 0) {
            callback.success(inventory);
        } else {
            callback.failure();
        }
    }

    public void closeConnection() {
        // The null check lets this be called twice; the second call does nothing.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    public IabHelper.QueryInventoryFinishedListener getReceivedInventoryListener(
            final BillingCallback<Inventory> bc) {
        return new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result,
                                                 Inventory inventory) {
                if (result.isFailure()) {
                    bc.failure(result);
                } else {
                    bc.success(result, inventory);
                }
            }
        };
    }

    public IabHelper.OnConsumeFinishedListener getConsumeFinishedListener(
            final BillingCallback<Purchase> bc) {
        return new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isFailure()) {
                    bc.failure(result);
                } else {
                    bc.success(result, purchase);
                }
            }
        };
    }

    public IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(
            final String productCode, final BillingCallback<Purchase> bc) {
        return new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isFailure()) {
                    bc.failure(result);
                } else if (info.getSku().equals(productCode)) {
                    bc.success(result, info);
                } else {
                    bc.failure(result);
                }
            }
        };
    }
}
