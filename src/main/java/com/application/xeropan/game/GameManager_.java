/*
 * GameManager_ gives one GameManager per process, built lazily on the first getInstance_ call and
 * tied to the application context.
 */
package com.application.xeropan.game;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameManager_
    extends GameManager
{

    private static GameManager_ instance_;
    private Context context_;

    private GameManager_(Context context) {
        context_ = context;
    }

    public static GameManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the global notifier during construction so this bean never registers on an
            // activity's view notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's context, so the singleton
            // does not hold an activity. The context argument of later calls is ignored.
            instance_ = new GameManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
