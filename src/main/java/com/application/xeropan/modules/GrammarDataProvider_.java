package com.application.xeropan.modules;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrammarDataProvider_
    extends GrammarDataProvider
{

    private static GrammarDataProvider_ instance_;
    private Context context_;

    private GrammarDataProvider_(Context context) {
        context_ = context;
    }

    /**
     * Builds the instance on the first call only; later calls ignore the context passed in.
     */
    public static GrammarDataProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the bean is built and restored afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GrammarDataProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
