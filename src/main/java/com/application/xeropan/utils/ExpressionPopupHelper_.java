package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionPopupHelper_
    extends ExpressionPopupHelper
{

    private static ExpressionPopupHelper_ instance_;
    private Context context_;

    private ExpressionPopupHelper_(Context context) {
        context_ = context;
    }

    /**
     * Builds the instance on the first call only; later calls ignore the context passed in.
     */
    public static ExpressionPopupHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the bean is built and restored afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ExpressionPopupHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
