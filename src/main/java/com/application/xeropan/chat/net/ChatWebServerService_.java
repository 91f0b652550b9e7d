/*
 * Singleton subclass that injects the app field and runs init() once for ChatWebServerService; it
 * overrides no methods, so sendMessage() runs on the caller's thread.
 */
package com.application.xeropan.chat.net;

import android.content.Context;

import com.application.xeropan.android.CodeYardApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatWebServerService_ extends ChatWebServerService {


    private Context context_;

    private ChatWebServerService_(Context context) {
        context_ = context;
    }

    /**
     * The first call builds the instance with the application context and restores the previous
     * view notifier afterward.
     */
    public static ChatWebServerService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ChatWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static ChatWebServerService_ instance_;

    private void init_() {
        app = CodeYardApplication_.getInstance();
        init();
    }

}
