/*
 * Extends NewLoginDescribeActivity with the wiring it needs at runtime. onCreate fills the service
 * fields from shared getters, copies three int extras from the launching intent and sets the
 * layout. That setContentView call makes onViewChanged look up the root view, both login buttons
 * and the title bar fragment, then run setupBase() and init(). Several superclass methods are
 * overridden only to change their thread: the display methods are queued onto the main thread,
 * while the ones taking a list or a retrofit callback run on a background executor. IntentBuilder_
 * puts the same three extras into an Intent and chooses which component starts the activity.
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

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.BaseLoginButtonView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewLoginDescribeActivity_
    extends NewLoginDescribeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys used both by the IntentBuilder_ setters that write the extras and by
     * injectExtras_, which reads them back into fields.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String XC_VALUE_EXTRA = "xcValue";
    public final static String CONTAINER_HEIGHT_EXTRA = "containerHeight";
    /**
     * Per-instance notifier: init_ registers onViewChanged on it, and every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in init_ lands on it;
        // the previous notifier is put back after super.onCreate, so whatever was current before
        // is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected services and extras already hold values when
        // the superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; it triggers onViewChanged, so the view fields, setupBase()
        // and init() are only ready from here on.
        setContentView(R.layout.activity_new_login_describe);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller asks for; returns null when the layout has no
        // view with this id, and a wrong type only fails at the caller's own cast.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier installed in onCreate, not on the one that was current before
        // it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each field is filled from a shared getter; the getters that take this receive the
        // activity as their context.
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
        // Every overload notifies only after the layout is attached, so calling any of them again
        // repeats the view lookups and runs setupBase() and init() again.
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
     * Entry points for starting this screen; with a Fragment variant, startForResult sends the
     * result to that fragment rather than to its activity.
     */
    public static NewLoginDescribeActivity_.IntentBuilder_ intent(Context context) {
        return new NewLoginDescribeActivity_.IntentBuilder_(context);
    }

    public static NewLoginDescribeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NewLoginDescribeActivity_.IntentBuilder_(fragment);
    }

    public static NewLoginDescribeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new NewLoginDescribeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        facebookLoginButton = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.facebookLoginButton));
        googleLoginButton = ((BaseLoginButtonView) hasViews.internalFindViewById(R.id.googleLoginButton));
        // The title bar is a fragment, so it comes from the support fragment manager instead of
        // the view tree.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // Both run only after all four fields above have been assigned.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras; in that case every field keeps
        // its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only if present, so an absent key leaves its field as it was; a
            // present key holding a non-int value reads as 0 under Bundle.getInt.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(XC_VALUE_EXTRA)) {
                xcValue = extras_.getInt(XC_VALUE_EXTRA);
            }
            if (extras_.containsKey(CONTAINER_HEIGHT_EXTRA)) {
                containerHeight = extras_.getInt(CONTAINER_HEIGHT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a new intent updates the fields; keys that the new intent lacks
        // keep the values from the earlier one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Queues the superclass call on the main thread with no delay instead of running it here,
        // so callers on any thread get the superclass code run on the main thread; the five
        // display methods that follow are wrapped the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewLoginDescribeActivity_.super.checkNotifications();
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean showProgress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewLoginDescribeActivity_.super.hideXLoading(doneCallback, showProgress);
            }

        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean showProgress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewLoginDescribeActivity_.super.hideFullScreenLoading(doneCallback, showProgress);
            }

        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO pushMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewLoginDescribeActivity_.super.showNotification(pushMessage);
            }

        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewLoginDescribeActivity_.super.showPushes();
            }

        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewLoginDescribeActivity_.super.addTutorialLayer();
            }

        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList notifications) {
        // Runs the superclass call on a background executor thread, and anything it throws is
        // passed to the process's default uncaught exception handler. endTutorial and both
        // setOption overloads below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewLoginDescribeActivity_ .super.fetchPushMessages(notifications);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewLoginDescribeActivity_ .super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> optionsDTOCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewLoginDescribeActivity_ .super.setOption(key, value, optionsDTOCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same wrapping as the int overload; the static type of value decides which superclass
     * setOption runs.
     */
    @Override
    public void setOption(final String key, final String value, final retrofit.Callback<OptionsDTO> optionsDTOCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewLoginDescribeActivity_ .super.setOption(key, value, optionsDTOCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects extras and launch options for starting NewLoginDescribeActivity_, and remembers a
     * fragment when one is given so that startForResult can route the result to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewLoginDescribeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewLoginDescribeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from getActivity(), so the fragment must already be attached to an
            // activity when the builder is created.
            super(fragment.getActivity(), NewLoginDescribeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NewLoginDescribeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in a fixed order: support fragment, then framework fragment, then
            // the context if it is an Activity. A context that is not an Activity can only start
            // the activity plainly, so requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context, not the fragment, whichever path started the activity.
            return new PostActivityStarter(context);
        }

        /**
         * Set extra value under the key the original Activity reads from its extras
         */
        public NewLoginDescribeActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        /**
         * Set extra value under the key the original Activity reads from its extras
         */
        public NewLoginDescribeActivity_.IntentBuilder_ xcValue(int xcValue) {
            return super.extra(XC_VALUE_EXTRA, xcValue);
        }

        /**
         * Set extra value under the key the original Activity reads from its extras
         */
        public NewLoginDescribeActivity_.IntentBuilder_ containerHeight(int containerHeight) {
            return super.extra(CONTAINER_HEIGHT_EXTRA, containerHeight);
        }

    }

}
