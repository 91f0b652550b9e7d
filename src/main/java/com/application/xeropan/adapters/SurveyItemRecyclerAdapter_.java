/*
 * Creates a fresh SurveyItemRecyclerAdapter for each getInstance_ call; the constructor and rebind
 * both route the Context through context_ and init_ into the inherited context field.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class SurveyItemRecyclerAdapter_
        extends SurveyItemRecyclerAdapter {
    private Context context_;

    private SurveyItemRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SurveyItemRecyclerAdapter_ getInstance_(Context context) {
        return new SurveyItemRecyclerAdapter_(context);
    }

    private void init_() {
        // This copy is the only setup init_ performs.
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
