package com.application.xeropan.billing.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the store still holds for the user, by sku.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Inventory() {
    }

    /**
     * Null when the store holds no purchase of that sku.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
