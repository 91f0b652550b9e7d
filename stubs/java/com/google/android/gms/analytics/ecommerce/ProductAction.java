// Stand-in for Google Analytics' e-commerce ProductAction.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    private final Map<String, String> map = new HashMap<>();

    public ProductAction(String action) {
        map.put("&pa", action);
    }

    public ProductAction setTransactionId(String value) {
        map.put("&ti", value);
        return this;
    }
}
