/*
 * Concrete map adapter with a private constructor. getInstance_ builds a fresh instance on each
 * call, and init_ copies the stored Context into the inherited context field; rebind repeats this
 * for a new Context.
 */
package com.application.xeropan.fallback.adapters;

import android.content.Context;

public final class MapFallbackRecyclerAdapter_
        extends MapFallbackRecyclerAdapter
{

    private Context context_;

    private MapFallbackRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MapFallbackRecyclerAdapter_ getInstance_(Context context) {
        return new MapFallbackRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
