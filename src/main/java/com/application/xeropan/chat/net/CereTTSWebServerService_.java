/*
 * Singleton subclass that fills the app field, runs init(), and moves speak() onto a background
 * executor.
 */
package com.application.xeropan.chat.net;

import android.content.Context;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class CereTTSWebServerService_ extends CereTTSWebServerService {


    private Context context_;

    private CereTTSWebServerService_(Context context) {
        context_ = context;
    }

    /**
     * The instance is created lazily on the first call and given the application context, so it
     * does not keep a shorter-lived context alive.
     */
    public static CereTTSWebServerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is current while the instance is built, and the caller's notifier is
            // restored afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CereTTSWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static CereTTSWebServerService_ instance_;

    /**
     * app is set before init() so that the header interceptor built there has it.
     */
    private void init_() {
        app = CodeYardApplication_.getInstance();
        init();
    }

    @Override
    public void speak(final SpeakRequest speakRequest, final Callback<SpeakResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CereTTSWebServerService_.super.speak(speakRequest, callback);
                } catch (Throwable e) {
                    // Errors thrown on the worker go to the default uncaught handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
