/*
 * Builds a new ToastHelper for each getInstance_ call; the given context is kept in context_,
 * while init_ sets nothing on the inherited bean, at construction or on rebind.
 */
package com.application.xeropan.utils;

import android.content.Context;

public final class ToastHelper_
        extends ToastHelper {
    private Context context_;

    private ToastHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static ToastHelper_ getInstance_(Context context) {
        return new ToastHelper_(context);
    }

    private void init_() {
    }

    /**
     * Replaces the context on an existing instance.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
