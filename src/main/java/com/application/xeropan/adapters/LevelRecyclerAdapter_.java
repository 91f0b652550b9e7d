/*
 * getInstance_ returns a new LevelRecyclerAdapter subclass each time, with the passed Context
 * stored in context_ and copied by init_ into the inherited context field; rebind repeats the
 * copy.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class LevelRecyclerAdapter_
        extends LevelRecyclerAdapter {
    private Context context_;

    private LevelRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LevelRecyclerAdapter_ getInstance_(Context context) {
        return new LevelRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces the context on an existing instance.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
