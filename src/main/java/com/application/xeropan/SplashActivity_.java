/*
 * Subclasses SplashActivity to fill in its dependencies, intent extra, views and threading. During
 * onCreate it assigns the application and helper singletons and reads the push notification id
 * from the launch intent, and only then calls the parent's onCreate. It then sets the splash
 * layout, which triggers onViewChanged to bind the view fields, attach the update button's click
 * handler and call setupBase. Several UI methods of the parent are re-posted to the main thread,
 * and the network and tracking methods run on a background executor, so callers may invoke either
 * kind from any thread. IntentBuilder_ builds the launch intent and starts this activity from a
 * context, an activity or a fragment.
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
import android.widget.RelativeLayout;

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

import retrofit.Callback;

public final class SplashActivity_
    extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which the push notification id travels as an int extra. Both injectExtras_ and
     * IntentBuilder_.notificationIdFromPush use it, so renaming it on one side only would silently
     * drop the value.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Holds the listeners registered during init_ and tells them the view tree changed each time
     * setContentView is called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registration in init_, and any made by the
        // parent's onCreate, lands here rather than on whichever notifier was current. The
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that the injected helpers and notificationIdFromPush are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the previous notifier is restored still fires onViewChanged,
        // because the override below notifies onViewChangedNotifier_ directly. As a result, views
        // are bound only after the parent's onCreate has finished.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers this activity for view-change callbacks, assigns each helper from its getInstance_
     * factory, and then reads the intent extras. It must run while onViewChangedNotifier_ is the
     * current notifier.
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
    }

    /**
     * Each setContentView variant calls the parent first and then notifies the listeners.
     * Replacing the layout therefore re-binds every view field and calls setupBase again.
     */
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
     * These are the entry points for callers. Each returns a builder aimed at this class; they
     * differ only in what will start the activity (see startForResult).
     */
    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    public static SplashActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    public static SplashActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SplashActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loginFragment = ((RelativeLayout) hasViews.internalFindViewById(R.id.loginFragment));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        updateContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.updateContainer));
        loadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingContainer));
        dokiHeadTitle = ((ImageView) hasViews.internalFindViewById(R.id.dokiHeadTitle));
        splashContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.splashContainer));
        {
            View view = hasViews.internalFindViewById(R.id.updateButton);
            // The click handler is attached only when the layout contains updateButton; without
            // it, updateButtonClicked is never reached by a click.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SplashActivity_.this.updateButtonClicked();
                    }

                });
            }
        }
        setupBase();
    }

    /**
     * Overwrites notificationIdFromPush only when the key is present. With no extras, or no key,
     * the field keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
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
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.checkNotifications();
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback cb, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.hideXLoading(cb, callbackOnEnd);
            }

        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback cb, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.hideFullScreenLoading(cb, callbackOnEnd);
            }

        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showNotification(notification);
            }

        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showPushes();
            }

        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.addTutorialLayer();
            }

        }, 0);
    }

    @Override
    public void showXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showXLoading();
            }

        }, 0);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.hideXLoading();
            }

        }, 0);
    }

    @Override
    public void showLogin() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showLogin();
            }

        }, 0);
    }

    @Override
    public void showSocialLogin() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showSocialLogin();
            }

        }, 0);
    }

    @Override
    public void startGame(final boolean existingUser) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.startGame(existingUser);
            }

        }, 0);
    }

    @Override
    public void showLanguageAndLevelChooser() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.showLanguageAndLevelChooser();
            }

        }, 0);
    }

    @Override
    void setupSplashscreen(final boolean updateAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.setupSplashscreen(updateAvailable);
            }

        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> cb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.endTutorial(cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String name, final int value, final Callback<OptionsDTO> cb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.setOption(name, value, cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The String overload behaves like the int one: the call runs off the main thread and reports
     * through cb.
     */
    @Override
    public void setOption(final String name, final String value, final Callback<OptionsDTO> cb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.setOption(name, value, cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void downloadUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.downloadUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void checkIsEuropeanCountry() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.checkIsEuropeanCountry();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void trackAppOpen() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.trackAppOpen();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void checkForUpdates(final Callback<Boolean> checkCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.checkForUpdates(checkCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent that launches this activity, optionally carrying the push notification id,
     * and starts the activity from whichever caller the builder was created for.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the matching fragment constructor; both stay
         * null when the builder is created from a Context.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context but keeps the fragment itself, so that
            // startForResult can start the activity through the fragment.
            super(fragment.getActivity(), SplashActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat .startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id as an int extra under NOTIFICATION_ID_FROM_PUSH_EXTRA, which injectExtras_
         * reads back with getInt. Returns the builder for chaining.
         */
        public SplashActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(SplashActivity_.NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

    }

}
