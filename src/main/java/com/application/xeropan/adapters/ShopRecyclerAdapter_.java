/*
 * Creates the shop adapter through getInstance_ and copies the given Context into the inherited
 * context field; rebind swaps in a new Context the same way.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class ShopRecyclerAdapter_
        extends ShopRecyclerAdapter {
    private Context context_;

    private ShopRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ShopRecyclerAdapter_ getInstance_(Context context) {
        return new ShopRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
