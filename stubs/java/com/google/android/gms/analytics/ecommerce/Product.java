// Stand-in for Google Analytics' e-commerce Product.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> map = new HashMap<>();

    private Product put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Product setId(String value) {
        return put("id", value);
    }

    public Product setName(String value) {
        return put("nm", value);
    }

    public Product setBrand(String value) {
        return put("br", value);
    }

    public Product setCategory(String value) {
        return put("ca", value);
    }

    public Product setCouponCode(String value) {
        return put("cc", value);
    }

    public Product setPrice(double value) {
        return put("pr", Double.toString(value));
    }

    public Product setQuantity(int value) {
        return put("qt", Integer.toString(value));
    }
}
