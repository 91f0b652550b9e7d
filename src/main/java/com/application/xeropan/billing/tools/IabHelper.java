/*
 * Wraps the store's billing service in one stateful object whose calls only work after
 * startSetup's connection callback has filled mService. getProductDetails, queryPurchases and
 * consume call the service on the calling thread and pass RemoteException and JSONException on to
 * the caller. A purchase is split in two: launchPurchaseFlow stores the request code and listener
 * and sets mAsyncInProgress, and handleActivityResult later matches the code, clears both and
 * reports the outcome. dispose unbinds and nulls the shared fields, after which the methods that
 * use mService throw NullPointerException.
 */
package com.application.xeropan.billing.tools;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.application.xeropan.billing.tools.Callbacks.PricesCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (version 3) for one-time ("inapp") products. Setup
 * binds the service and reports through OnIabSetupFinishedListener; a purchase runs the store's
 * purchase screen, whose result must be passed to handleActivityResult.
 */
public class IabHelper {

    static final String TAG = "IabHelper";
    /**
     * Passed as the API version to every service call, including the support check in startSetup.
     */
    static final int API_VERSION = 3;

    // Response codes of the billing service.
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Reported by startSetup when bindService refuses the bind.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own codes.
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Used by handleActivityResult for missing or unparsable data, and by
     * getResponseCodeFromBundle for a code of an unexpected type.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    /**
     * Thrown by consume, before any service call, when the purchase has no token.
     */
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    /**
     * Reported by launchPurchaseFlow while mAsyncInProgress is still set from an earlier launch.
     */
    public static final int IABHELPER_ASYNC_IN_PROGRESS = -1009;

    /**
     * The only item type the helper passes, except in queryPurchases, which takes the type from
     * its caller.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    // Keys of the bundles the service returns.
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Paging key: queryPurchases sends the returned value back to fetch the next page of
     * purchases.
     */
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * The application context from the constructor; dispose sets it to null.
     */
    Context mContext;
    String mSignatureBase64;
    /**
     * Set by onServiceConnected and nulled on disconnect or dispose; the query, purchase and
     * consume methods dereference it without a check.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * True only after isBillingSupported answered 0; dispose resets it.
     */
    boolean mSetupDone = false;
    /**
     * Set while a purchase flow waits for its result; flagEndAsync clears it.
     */
    boolean mAsyncInProgress = false;
    /**
     * The request code of the last launch; handleActivityResult ignores results with any other
     * code.
     */
    int mRequestCode;
    /**
     * Set just before the purchase screen starts; handleActivityResult clears it before calling
     * it, so one stored listener hears at most one result.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * base64PublicKey is the app's key in the store, given with every helper.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, and both binding and unbinding go through this
        // same context.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service. The listener hears once the service is bound and supports in-app
     * products, or why setup failed.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The callbacks run later, after startSetup has returned, so setup success is only
        // reported from here.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Drops the binder when the store's service goes away; service calls then throw
                // NullPointerException until a reconnect sets it again.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Any non-zero answer to the in-app support check ends setup with that code as
                    // the result, and mSetupDone stays false.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                // Reached only when the check returned 0.
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        // bindService needs an explicit target, so the intent is limited to the store's package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A false return means no matching service could be bound; the listener then hears from
        // inside startSetup, and onServiceConnected does not follow.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the service. The helper cannot be used afterwards.
     */
    public void dispose() {
        mSetupDone = false;
        // The check lets dispose run when startSetup was never called or dispose has already run.
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Asks the store for the details (price, currency, title) of the given products. Products the
     * store does not know are missing from the map.
     */
    public void getProductDetails(ArrayList<String> skuList, PricesCallback<HashMap<String, SkuDetails>> callback) throws JSONException, RemoteException {
        // The store reads the product ids under ITEM_ID_LIST; the call blocks on the calling
        // thread, and a RemoteException goes to the caller.
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);

        // On a non-zero code the callback gets failure and no map.
        if (getResponseCodeFromBundle(skuDetails) != BILLING_RESPONSE_RESULT_OK) {
            callback.failure();
            return;
        }
        HashMap<String, SkuDetails> details = new HashMap<>();
        ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        // A missing list still ends in success, with an empty map.
        if (responseList != null) {
            for (String json : responseList) {
                // A JSONException from parsing leaves the method before either callback is called.
                SkuDetails d = new SkuDetails(ITEM_TYPE_INAPP, json);
                // Entries are keyed by product id, so a repeated id keeps the later entry.
                details.put(d.getSku(), d);
            }
        }
        callback.success(details);
    }

    /**
     * Adds every purchase of the given type the store still holds to the inventory. Returns the
     * store's response code; 0 means the inventory is complete.
     */
    public int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        // A null token asks for the first page.
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // An error on a later page returns its code while purchases from earlier pages are
                // already in inv: if page one adds three purchases and page two fails, inv keeps
                // those three and the failing code is returned.
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Signatures pair with purchase data by index; without a signature list, each purchase
            // gets a null signature.
            for (int i = 0; purchaseDataList != null && i < purchaseDataList.size(); ++i) {
                inv.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList != null ? signatureList.get(i) : null));
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Opens the store's purchase screen for sku. The result reaches the listener after the
     * activity's result has been passed to handleActivityResult; a purchase the store refuses at
     * once reaches it directly.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // A second launch before the first ends gets -1009 and leaves the first flow's stored
        // listener and request code untouched.
        if (mAsyncInProgress) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ASYNC_IN_PROGRESS, "Another purchase is in progress."), null);
            return;
        }
        // Set before the service call; each failure below clears it again before telling the
        // listener, so the listener may launch another purchase.
        mAsyncInProgress = true;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the screen starts, because its result comes back later through the
            // activity's onActivityResult and handleActivityResult.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The empty fill-in intent and zero flag mask and values pass the store's intent on
            // unchanged.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the result of the store's purchase screen. Returns false when the request code is not
     * the purchase flow's, so the caller may handle it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, a flow launched with code 1001 ignores a result with code 42, returning
        // false and keeping the flow in progress; a result that arrives after the listener was
        // taken also returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // Both the flag and the listener are cleared before the listener runs, so it may start a
        // new purchase, and a repeated result for the same code is ignored.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // Extras without a code count as 0.
        int responseCode = getResponseCodeFromBundle(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Outcomes: RESULT_OK with code 0 parses the purchase; RESULT_OK with another code reports
        // that code; RESULT_CANCELED reports -1005 whatever the code; any other result code
        // reports -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData"), null);
                return true;
            }
            Purchase purchase;
            try {
                // The purchase data is parsed as JSON; the signature may be null if the intent
                // lacked it.
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse purchase data.", e);
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Consumes a purchase in the store, so the product can be bought again. Runs on the calling
     * thread.
     */
    public void consume(Purchase itemInfo) throws IabException {
        String token = itemInfo.getToken();
        String sku = itemInfo.getSku();
        // A null or empty token fails before the service is called.
        if (token == null || token.equals("")) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku + " " + itemInfo);
        }
        try {
            // Blocks on the calling thread; a non-zero answer and a RemoteException both become
            // IabException, the latter carrying the cause.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + sku);
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
        }
    }

    /**
     * Ends the purchase flow in progress, if any, so another may start.
     */
    public void flagEndAsync() {
        // Every purchase path that ends calls this, and a caller can also call it directly to
        // clear a flow whose result never arrives.
        mAsyncInProgress = false;
    }

    /**
     * The service leaves the code out when it is 0.
     */
    int getResponseCodeFromBundle(Bundle b) {
        // A null bundle also counts as 0.
        Object o = b != null ? b.get(RESPONSE_CODE) : null;
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            // A Long code is narrowed to int.
            return (int) ((Long) o).longValue();
        }
        // Any other type, such as a String, gives -1002.
        return IABHELPER_BAD_RESPONSE;
    }
}
