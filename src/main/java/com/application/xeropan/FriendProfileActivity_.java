/*
 * Subclass that wires the annotated FriendProfileActivity. onCreate injects singletons and intent
 * extras, then sets the layout, and that triggers onViewChanged, which looks up views and
 * fragments and calls setupBase and then init, which starts the fetch. Overridden methods send
 * their parent's work either to the main thread through UiThreadExecutor or to BackgroundExecutor.
 * Background tasks pass any Throwable to the default uncaught exception handler. IntentBuilder_
 * puts the userId and notificationIdFromPush extras into the launch intent and starts the activity
 * from a support fragment, a framework fragment or a plain context.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.NewProfileResultFragment;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.BarChart;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SkillsExpandableView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class FriendProfileActivity_
        extends FriendProfileActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key shared by injectExtras_ and IntentBuilder_.userId; both must use the same string for the
     * id to arrive.
     */
    public final static String USER_ID_EXTRA = "userId";

    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";

    /**
     * Per-instance notifier whose only listener is this activity, registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so that registerOnViewChangedListener in
        // init_ attaches this activity to onViewChangedNotifier_; the previous notifier is
        // restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the service singletons and userId are already set when
        // the base onCreate and showXLoading run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the override below notifies onViewChangedNotifier_
        // directly, so this call still ends in onViewChanged, init and the profile fetch.
        setContentView(R.layout.activity_friend_profile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns; yields null when the id is not in
        // the layout.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are not declared in FriendProfileActivity, so they are inherited and filled
        // here before any base-class code can use them.
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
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
     * Entry point for launching from a context; chain userId(...) before starting so the screen
     * has an id to fetch.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is by id in the current content view and leaves the field null if the layout
        // lacks that id.
        profileResultContainer = (LinearLayout) hasViews.internalFindViewById(R.id.profileResultContainer);
        barChart = (BarChart) hasViews.internalFindViewById(R.id.barChart);
        expandableSkills = (SkillsExpandableView) hasViews.internalFindViewById(R.id.expandableSkills);
        scrollView = (ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        statisticContainer = (LinearLayout) hasViews.internalFindViewById(R.id.statisticContainer);
        scrollViewRoot = (LinearLayout) hasViews.internalFindViewById(R.id.scrollViewRoot);
        gapAfterLeague = hasViews.internalFindViewById(R.id.gapAfterLeague);
        // Fragments come from the support fragment manager, so they must be declared in the layout
        // inflated by setContentView.
        titleBar = (TitleBar) findSupportFragmentById(R.id.titleBar);
        profileResult = (NewProfileResultFragment) findSupportFragmentById(R.id.profileResult);
        starsFragment = (EvaluationRatingFragment) findSupportFragmentById(R.id.starsFragment);
        // setupBase runs before init, which uses titleBar and root right away.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // With no extras, both fields keep their current values; each key is read only when
        // present, so a missing id leaves userId at 0.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getInt(USER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Queues the base-class call on the main thread with an empty task id and no delay; the
        // methods below that use UiThreadExecutor follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendProfileActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendProfileActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendProfileActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendProfileActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendProfileActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendProfileActivity_.super.addTutorialLayer();
            }
        }, 0);
    }

    @Override
    void bindUi(final ProfileDTO profile) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FriendProfileActivity_.super.bindUi(profile);
            }
        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        // Runs the base-class call on BackgroundExecutor with empty id and serial and no delay; a
        // Throwable goes to the default uncaught exception handler instead of being swallowed by
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FriendProfileActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FriendProfileActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FriendProfileActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FriendProfileActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FriendProfileActivity_.super.fetchProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder for the launch intent. The constructor used records where the launch comes from, and
     * startForResult uses that source.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these two fields is set, by the fragment constructors; both are null when
         * built from a context.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, FriendProfileActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is the context the intent is built with.
            super(fragment.getActivity(), FriendProfileActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendProfileActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    android.support.v4.app.ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public IntentBuilder_ userId(int userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }
    }
}
