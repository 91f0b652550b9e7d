/*
 * Lazily builds one process-wide instance bound to the application context, then sets the
 * inherited app field and runs init() before handing the instance out.
 */
package com.application.xeropan.net;

import android.content.Context;

import com.application.xeropan.android.CodeYardApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebServerService_
        extends WebServerService {

    private Context context;
    private static WebServerService_ instance;

    private WebServerService_(Context context) {
        this.context = context;
    }

    public static WebServerService_ getInstance_(Context context) {
        if (instance == null) {
            // The current view-change notifier is swapped out during construction and restored
            // afterwards, so this bean's setup is not tied to whatever view is being built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new WebServerService_ (context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initialize() {
        app = CodeYardApplication_.getInstance();
        init();
    }

}
