/*
 * Extends ErrorHandleActivity with dependency wiring, intent-extra reading, view-change
 * notification and thread dispatch. onCreate installs this instance's notifier, runs init_ to fill
 * the inherited fields and read the notificationIdFromPush extra, then runs the parent onCreate
 * and restores the earlier notifier before inflating the layout. Every setContentView overload
 * then fires onViewChanged, which calls setupBase. Some inherited methods are reposted to the UI
 * thread and others run on a background executor, so callers need not be on a particular thread.
 * IntentBuilder_ builds and starts intents for this activity from a context or from either
 * fragment type.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ErrorHandleActivity_
    extends ErrorHandleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.notificationIdFromPush; both sides must use
     * this constant for the value to arrive.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Per-instance notifier that holds the listener registered in init_ and is told of each
     * content view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first makes the static
        // registerOnViewChangedListener call in init_ attach here; the previous notifier is
        // restored afterwards so other instances keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and the extra are already set
        // when the parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the parent onCreate triggers notifyViewChanged, and through it
        // setupBase, once the views exist.
        setContentView(R.layout.activity_error_handle);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TryWithIdenticalCatches"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Inherited fields are filled from shared instances before super.onCreate and setupBase
        // run.
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies listeners only after the parent has replaced the view hierarchy,
        // so onViewChanged sees the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ErrorHandleActivity_ .IntentBuilder_ intent(Context context) {
        return new ErrorHandleActivity_ .IntentBuilder_(context);
    }

    public static ErrorHandleActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ErrorHandleActivity_ .IntentBuilder_(fragment);
    }

    public static ErrorHandleActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ErrorHandleActivity_ .IntentBuilder_(fragment);
    }

    private void injectExtras_() {
        // With no extras at all, the field keeps whatever value it already had.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey check means a missing key leaves the field unchanged instead of
            // writing getInt's default of 0.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = ((int) extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a replacement intent update notificationIdFromPush; an intent
        // without the key keeps the old value.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every setContentView call, not only the first.
        setupBase();
    }

    @Override
    public void checkNotifications() {
        // The parent call is queued for the UI thread with no delay; this method returns without
        // waiting for it, so callers must not expect its effects right away.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.checkNotifications();
            }
        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.hideXLoading(callback, callbackOnEnd);
            }
        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }
        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.showNotification(notification);
            }
        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.showPushes();
            }
        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.addTutorialLayer();
            }
        }
        , 0);
    }

    @Override
    public void startSplash() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ErrorHandleActivity_.super.startSplash();
            }
        }
        , 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessageIds) {
        // The parent call runs on a background executor thread; this method returns at once and
        // any result arrives only through what the parent method does.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ErrorHandleActivity_.super.fetchPushMessages(pushMessageIds);
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> completeCallback) {
        // Same background pattern; completeCallback is passed through unchanged for the parent to
        // invoke.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ErrorHandleActivity_.super.endTutorial(completeCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String name, final int value, final retrofit.Callback<OptionsDTO> completeCallback) {
        // Both setOption overloads dispatch the same way and differ only in the value type
        // forwarded to the parent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ErrorHandleActivity_.super.setOption(name, value, completeCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String name, final String value, final retrofit.Callback<OptionsDTO> completeCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ErrorHandleActivity_.super.setOption(name, value, completeCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for intents that start ErrorHandleActivity_; its extra setters return the
     * builder so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ErrorHandleActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the fragment constructor, and it decides how
         * startForResult launches.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ErrorHandleActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ErrorHandleActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ErrorHandleActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then activity context,
            // then plain startActivity; for example a builder made from an application context
            // reaches the last branch, the requestCode is dropped and no result comes back. The
            // support fragment branch does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive results, so only the options go
                        // with the intent.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a post-launch step on the same context.
            return new PostActivityStarter(context);
        }

        /**
         * For example intent(ctx).notificationIdFromPush(5) stores 5 under the shared key, and
         * injectExtras_ later copies it into the field.
         */
        public ErrorHandleActivity_ .IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(ErrorHandleActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

    }

}
