/*
 * Extends XActivity by filling its helper fields and an intent extra, and by moving selected base
 * methods onto the main thread or a background thread. onCreate makes this instance's notifier
 * current, runs init_ so fields and extras are set and the activity is registered as a view
 * listener, then calls XActivity.onCreate. Each later setContentView fires onViewChanged, which
 * runs setupBase. IntentBuilder_ builds intents for this class and chooses how to launch them from
 * a fragment, support fragment or context.
 */
package com.application.xeropan.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public final class XActivity_
        extends XActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * The same key is written by IntentBuilder_.notificationIdFromPush and read by injectExtras_,
     * so the sender and the receiver always agree on it.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Each instance owns its notifier, and it only collects listeners registered while it is the
     * current notifier, which is during onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change callbacks registered during init to this activity's notifier
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so XActivity.onCreate already sees the helpers and the
        // extra. The registration inside init_ lands in this instance's notifier, and restoring
        // the previous one afterwards keeps later registrations out of it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Each helper comes from its getInstance_ factory, with this activity passed as the
        // context for the ones that take it.
        app = com.application.xeropan.android.CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
        // At this point the current notifier is onViewChangedNotifier_, so this activity is the
        // listener that the setContentView overrides notify.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is set lets setupBase find the new views. Every
        // setContentView overload does this, so setupBase runs once per call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static XActivity_.IntentBuilder_ intent(Context context) {
        return new XActivity_.IntentBuilder_(context);
    }

    public static XActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new XActivity_.IntentBuilder_(fragment);
    }

    public static XActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new XActivity_.IntentBuilder_(fragment);
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, which the null check covers.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // With the key absent the field keeps its current value, instead of getting the 0 that
            // getInt returns for a missing key.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = ((int) extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras lets a replacement intent carrying the key update
        // notificationIdFromPush. An intent without the key leaves the old value in place.
        injectExtras_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // setupBase is the only work done per view change, and it runs after the layout exists.
        setupBase();
    }

    // UI work is posted to the main thread
    @Override
    public void checkNotifications() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // XActivity_.super calls the XActivity body directly; calling checkNotifications
                // here would post this override again and never reach the base logic.
                XActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean contentView) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // callback and contentView are final so the Runnable can capture them; the base
                // method receives them unchanged once it runs on the main thread.
                XActivity_.super.hideXLoading(callback, contentView);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback done, final boolean fullScreenLayout) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                XActivity_.super.hideFullScreenLoading(done, fullScreenLayout);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                XActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                XActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Each of these UI overrides follows the same pattern, so the caller does not wait
                // for the base method to finish.
                XActivity_.super.addTutorialLayer();
            }
        }, 0);
    }

    // Network work runs on a background thread; failures go to the default uncaught exception handler
    @Override
    public void fetchPushMessages(final ArrayList pushMessagesFetched) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Throwables are caught here because BackgroundExecutor would otherwise
                    // swallow or lose them on its worker thread.
                    XActivity_.super.fetchPushMessages(pushMessagesFetched);
                } catch (Throwable throwable) {
                    // Forwarding to the default handler reports the failure as an uncaught
                    // exception on the current background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The retrofit callback is passed through to the base method; this override
                    // does not choose the thread it is invoked on.
                    XActivity_.super.endTutorial(callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void setOption(final String name, final int value, final retrofit.Callback<OptionsDTO> callback) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    XActivity_.super.setOption(name, value, callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void setOption(final String name, final String value, final retrofit.Callback<OptionsDTO> callback) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    XActivity_.super.setOption(name, value, callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<XActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, com.application.xeropan.core.XActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // fragment.getActivity() becomes the builder's context, so the fragment has to be
            // attached when the builder is created.
            super(fragment.getActivity(), com.application.xeropan.core.XActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), com.application.xeropan.core.XActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Launch targets are tried in a fixed order: support fragment, platform fragment,
            // activity context, any other context. With a fragment target, the result is delivered
            // to that fragment's onActivityResult.
            if (fragmentSupport_!= null) {
                // This branch does not pass lastOptions, unlike the platform fragment and activity
                // branches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat forwards requestCode and lastOptions to the activity, so
                        // the result comes back to the activity that holds the context.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the intent is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public XActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            // The id is stored under NOTIFICATION_ID_FROM_PUSH_EXTRA, and the builder is returned
            // so calls can be chained, for example intent(ctx).notificationIdFromPush(5).start().
            return super.extra(XActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

    }

}
