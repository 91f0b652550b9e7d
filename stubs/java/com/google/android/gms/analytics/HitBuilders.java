// Stand-in for Google Analytics' HitBuilders (screen view and event hits, with e-commerce products).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> map = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private ProductAction productAction;

        @SuppressWarnings("unchecked")
        public final T set(String paramName, String paramValue) {
            map.put(paramName, paramValue);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        /**
         * build returns only the values given to set; the added products and product action are
         * left out of the map in this stub, unlike Google Analytics, which adds them to the hit as
         * product parameters.
         */
        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }
}
