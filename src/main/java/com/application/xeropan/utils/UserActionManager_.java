/*
 * Builds the manager once and hands out that same instance, injecting its app and web-service
 * fields at creation.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserActionManager_
    extends UserActionManager
{

    private static UserActionManager_ instance_;
    private Context context_;

    private UserActionManager_(Context context) {
        context_ = context;
    }

    public static UserActionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view notifier is detached during construction and restored afterwards, so
            // creating the bean registers with no view.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context keeps the long-lived singleton from retaining an
            // activity.
            instance_ = new UserActionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
    }

}
