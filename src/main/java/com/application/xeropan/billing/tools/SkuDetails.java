/*
 * Parses one product's JSON details into fields with getters. Missing keys become empty strings,
 * and the micros price is turned into a decimal amount.
 */
package com.application.xeropan.billing.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product (sku) details parsed from a JSON string
 */
public class SkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;
    String mCurrency;
    Double mPriceAmount;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Defaults the item type to "inapp".
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDatails) throws JSONException {
        // mItemType comes from the caller, while mType is read from the JSON's "type" key.
        mItemType = itemType;
        mJson = jsonSkuDatails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mCurrency = o.optString("price_currency_code");
        String amount = o.optString("price_amount_micros");
        // optString gives "" for an absent key, so then mPriceAmount stays null and getPriceAmount
        // must not be called.
        if (amount != null && !"".equals(amount)) {
            StringBuilder builder = new StringBuilder(amount);
            // Puts a decimal point six digits from the end, e.g. "12990000" gives "12.990000",
            // parsed as 12.99; an amount shorter than six digits makes insert throw
            // StringIndexOutOfBoundsException.
            builder.insert(amount.length() - 6, ".");
            mPriceAmount = Double.parseDouble(builder.toString());
        }
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public double getPriceAmount() {
        // Unboxes mPriceAmount, which throws NullPointerException when the JSON had no
        // price_amount_micros.
        return mPriceAmount;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
