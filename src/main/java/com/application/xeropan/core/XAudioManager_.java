/*
 * Supplies the single shared XAudioManager instance, injects the application and its context, and
 * runs reloadAudio on the UI thread and backgroundLoadAudio on a background executor by wrapping
 * the superclass calls.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.application.xeropan.android.CodeYardApplication_;

import org.jdeferred.Deferred;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XAudioManager_
    extends XAudioManager
{

    private Context context_;
    private static XAudioManager_ instance_;

    private XAudioManager_(Context context) {
        context_ = context;
    }

    /**
     * Created on the first call and reused afterwards. The view-change notifier is cleared during
     * construction and then restored. Holding the application context keeps the singleton from
     * retaining an activity.
     */
    public static XAudioManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new XAudioManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = CodeYardApplication_.getInstance();
        context = context_;
    }

    @Override
    void reloadAudio(final XAudio xAudio, final ViewBinder viewBinder) {
        // A delay of 0 posts the reload to the main thread as soon as possible.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XAudioManager_.super.reloadAudio(xAudio, viewBinder);
            }

        }
        , 0L);
    }

    @Override
    public void backgroundLoadAudio(final XAudio xAudio, final MediaPlayer mediaPlayer, final Deferred deferred, final ViewBinder viewBinder) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    XAudioManager_.super.backgroundLoadAudio(xAudio, mediaPlayer, deferred, viewBinder);
                } catch (Throwable e) {
                    // Errors from loading are handed to the default uncaught handler rather than
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
