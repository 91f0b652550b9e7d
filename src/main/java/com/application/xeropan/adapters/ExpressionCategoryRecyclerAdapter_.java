/*
 * Builds ExpressionCategoryRecyclerAdapter instances, a new one for each getInstance_ call, and
 * copies the given Context into the inherited context field during construction and again on each
 * rebind.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class ExpressionCategoryRecyclerAdapter_
        extends ExpressionCategoryRecyclerAdapter {
    private Context context_;

    private ExpressionCategoryRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ExpressionCategoryRecyclerAdapter_ getInstance_(Context context) {
        return new ExpressionCategoryRecyclerAdapter_(context);
    }

    private void init_() {
        // Runs from both the constructor and rebind.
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
