/*
 * Concrete island adapter whose factory creates a new instance on every call and copies the
 * supplied Context into the inherited context field; rebind swaps in another Context the same way.
 */
package com.application.xeropan.fallback.adapters;

import android.content.Context;

public final class IslandFallbackRecyclerAdapter_
        extends IslandFallbackRecyclerAdapter
{

    private Context context_;

    private IslandFallbackRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static IslandFallbackRecyclerAdapter_ getInstance_(Context context) {
        return new IslandFallbackRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
