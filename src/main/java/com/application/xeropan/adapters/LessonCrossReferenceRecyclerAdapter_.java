/*
 * A factory subclass of LessonCrossReferenceRecyclerAdapter in which getInstance_ never reuses an
 * instance. init_ writes context_ into the base class's context field, first from the private
 * constructor and later from rebind.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class LessonCrossReferenceRecyclerAdapter_
        extends LessonCrossReferenceRecyclerAdapter {
    private Context context_;

    private LessonCrossReferenceRecyclerAdapter_(Context context) {
        context_ = context;
        // The field is filled before getInstance_ returns.
        init_();
    }

    public static LessonCrossReferenceRecyclerAdapter_ getInstance_(Context context) {
        return new LessonCrossReferenceRecyclerAdapter_(context);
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
