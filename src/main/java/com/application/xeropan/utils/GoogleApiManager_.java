package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoogleApiManager_
    extends GoogleApiManager
{

    private static GoogleApiManager_ instance_;
    private Context context_;

    private GoogleApiManager_(Context context) {
        context_ = context;
    }

    /**
     * Builds the instance on the first call only; later calls ignore the context passed in.
     */
    public static GoogleApiManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the bean is built and restored afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GoogleApiManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        // The context is set before init(), the @AfterInject method.
        init();
    }

}
