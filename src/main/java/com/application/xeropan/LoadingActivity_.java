/*
 * Subclass of LoadingActivity wired up by AndroidAnnotations: it fills injected fields and intent
 * extras, binds views once a layout is set, and routes methods marked for the main or a background
 * thread through executors. In onCreate, injection, extra reading and receiver registration happen
 * before the base onCreate. Setting the layout then fires the view-changed notifier, which binds
 * the views and calls setupBase and init. UI-thread overrides wrap the base call in a Runnable for
 * UiThreadExecutor, and background overrides run it on BackgroundExecutor. IntentBuilder_ builds
 * the intent that launches this class with its two optional int extras.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public final class LoadingActivity_
    extends LoadingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; they must match between the IntentBuilder_ setters that write them and
     * injectExtras_ that reads them.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String FADE_IN_ANIM_DURATION_EXTRA = "fadeInAnimDuration";
    /**
     * Notifier owned by this activity; onViewChanged gets registered on it while it is the current
     * notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registration in init_ attaches to it rather than
        // to whatever notifier was current before. The previous one is restored once the base
        // onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers notifyViewChanged, so view binding and
        // init run only once the views exist.
        setContentView(R.layout.activity_loading);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a mismatched view type shows up as a ClassCastException
        // where the caller casts or assigns the result.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so base-class fields and extras are already set when the base
     * onCreate runs. The receiver is registered last, after the extras are in place.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
        initReciever();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Entry points for building a launch intent from a context, a platform fragment or a support
     * fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast, so the views with these ids in the layout must be an ImageView and
        // two LinearLayouts.
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        logo = ((LinearLayout) hasViews.internalFindViewById(R.id.logo));
        // setupBase runs before init, so the base setup is done before the fade-in, the pulse and
        // the timer start.
        setupBase();
        init();
    }

    private void injectExtras_() {
        // With no extras bundle, or with a key missing, the field keeps its current value; for
        // example, fadeInAnimDuration stays 1000.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(FADE_IN_ANIM_DURATION_EXTRA)) {
                fadeInAnimDuration = extras_.getInt(FADE_IN_ANIM_DURATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras for a new intent overwrites only the fields whose keys the new intent
        // carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.checkNotifications();
            }
        }
        ;
        // Hands the base call to UiThreadExecutor to run on the main thread, with an empty id and
        // no delay. The other UI-thread wrappers below follow the same pattern.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.showNotification(notification);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showPushes() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.showPushes();
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void addTutorialLayer() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.addTutorialLayer();
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void hide() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingActivity_.super.hide();
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        // Runs the base call on a background thread with an empty id and serial and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, so a failure
                    // on the executor thread is reported like an uncaught one.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setOption(final String optionName, final int optionValue, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingActivity_.super.setOption(optionName, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setOption(final String optionName, final String optionValue, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingActivity_.super.setOption(optionName, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builder for the launch intent; it remembers which fragment, if any, it was created from, so
     * that fragment can start the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LoadingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment itself is kept for
            // startForResult.
            super(fragment.getActivity(), LoadingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoadingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context for whatever the caller does after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes an int extra under the key that injectExtras_ reads back.
         */
        public IntentBuilder_ notificationIdFromPush(int value) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, value);
        }

        public IntentBuilder_ fadeInAnimDuration(int value) {
            return super.extra(FADE_IN_ANIM_DURATION_EXTRA, value);
        }

    }

}
