/*
 * Subclass that does the wiring DailyRoutineActivity's annotations ask for. Before the base
 * onCreate runs, it injects the app-wide singletons and the optional push notification id extra.
 * Once a content view is set, it looks up the view fields and the title bar fragment, hooks up the
 * reminders button, and then calls setupBase and init in that order. Several base methods are
 * overridden so that the base call runs on the main thread through UiThreadExecutor or on a worker
 * through BackgroundExecutor. IntentBuilder_ builds intents that open this screen from a context,
 * a platform fragment or a support fragment.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.application.xeropan.views.LearningReminderView;
import com.application.xeropan.views.NewSettingToggleView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyRoutineActivity_
    extends DailyRoutineActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by injectExtras_ and IntentBuilder_.notificationIdFromPush, so a value
     * written by the builder is the one read back.
     */
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Collects the view-change listeners registered while this activity is being created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes listeners registered during init_ and
        // super.onCreate attach to it. The previous notifier is restored afterwards so other
        // components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate fires notifyViewChanged, which leads to onViewChanged
        // and then init. As a result, init never runs before the layout is inflated.
        setContentView(R.layout.activity_daily_routine);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast trusts the caller's expected type, and the result is null if the
        // layout has no view with that id.
        return ((T) findViewById(id));
    }

    /**
     * This activity registers itself first so it is notified when the content view is set. The
     * singletons are assigned before super.onCreate, so base-class setup can already use them.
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

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the view fields and the click listener are
        // bound again whenever the content is replaced.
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
     * Returns a builder for an intent that opens this screen; call start or startForResult on it
     * to launch.
     */
    public static DailyRoutineActivity_.IntentBuilder_ intent(Context context) {
        return new DailyRoutineActivity_.IntentBuilder_(context);
    }

    public static DailyRoutineActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DailyRoutineActivity_.IntentBuilder_(fragment);
    }

    public static DailyRoutineActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DailyRoutineActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view field is assigned here before init runs, because init reads them directly.
        learningReminderView = ((LearningReminderView) hasViews.internalFindViewById(R.id.learningReminderView));
        followerNotification = ((NewSettingToggleView) hasViews.internalFindViewById(R.id.followerNotification));
        dailyRoutineReminder = ((NewSettingToggleView) hasViews.internalFindViewById(R.id.dailyRoutineReminder));
        otherReminders = ((NewSettingToggleView) hasViews.internalFindViewById(R.id.otherReminders));
        bellImage = ((ImageView) hasViews.internalFindViewById(R.id.bellImage));
        getRemindersButton = ((Button) hasViews.internalFindViewById(R.id.getRemindersButton));
        getUpdatesContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.getUpdatesContainer));
        // Without a button of this id in the layout, no click listener is attached and the
        // settings screen cannot be opened from here.
        if (getRemindersButton!= null) {
            getRemindersButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailyRoutineActivity_.this.startNotificationSettingsIntent();
                }

            });
        }
        // The title bar comes from the support fragment manager and must be found before init,
        // which calls titleBar.init.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // Base setup runs before this screen's own init.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return(getSupportFragmentManager().findFragmentById(id));
    }

    private void injectExtras_() {
        // Extras are null when the screen is started without any. If the key is missing,
        // notificationIdFromPush keeps its previous value.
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
        // runTask with a delay of 0 posts the base call to the main thread, so this method can
        // return before the base method has run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.checkNotifications();
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean permanent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.hideXLoading(doneCallback, permanent);
            }

        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean permanent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.hideFullScreenLoading(doneCallback, permanent);
            }

        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.showNotification(notification);
            }

        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.showPushes();
            }

        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyRoutineActivity_.super.addTutorialLayer();
            }

        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushIds) {
        // The base call runs on a worker thread. Any throwable is handed to the default uncaught
        // exception handler so it is not lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.fetchPushMessages(pushIds);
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
                    DailyRoutineActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The int and String overloads of setOption, which take a callback, are wrapped the same way
     * as the boolean one below.
     */
    @Override
    public void setOption(final String option, final int wotd, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(option, wotd, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String option, final String value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * This is the overload DailyRoutineActivity calls, so each toggle change, and each retry from
     * the error handler, sends its request from a worker thread.
     */
    @Override
    public void setOption(final String option, final boolean value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyRoutineActivity_.super.setOption(option, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder: extra setters return the builder itself, so calls can be chained before
     * start.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DailyRoutineActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used. The
         * other stays null.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DailyRoutineActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DailyRoutineActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DailyRoutineActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment is preferred, then a platform fragment, then an activity context. A
         * context that is not an activity cannot receive a result, so it gets a plain
         * startActivity and requestCode goes unused.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            return new PostActivityStarter(context);
        }

        /**
         * Adds the int extra under the same key that injectExtras_ reads on the opened screen.
         */
        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return ((IntentBuilder_) super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush));
        }

    }

}
