/*
 * Creates an I18nHelper bound to a context: each getInstance_ call builds a new instance, and
 * init_ copies the held context into the inherited field, at construction and again on rebind.
 */
package com.application.xeropan.utils;

import android.content.Context;

public final class I18nHelper_
        extends I18nHelper {
    private Context context_;

    private I18nHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static I18nHelper_ getInstance_(Context context) {
        return new I18nHelper_(context);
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
