package com.application.xeropan.billing.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store reports, parsed from its JSON. The original JSON is kept as it came, because
 * the app's server takes it as the proof of the purchase.
 */
public class Purchase {
    String mItemType;
    String mSku;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
