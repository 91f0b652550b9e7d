/*
 * Extends TestTestActivity with dependency wiring, intent-extra reading, view binding and thread
 * dispatch, built on AndroidAnnotations helpers. onCreate fills the singleton services and the
 * push notification id before the parent's onCreate runs, and then inflates the layout. Each
 * setContentView overload then notifies this activity, so onViewChanged looks up the views,
 * attaches the two click handlers and calls setupBase and init. Overridden display methods are
 * posted to the main thread, and lesson, option and push work runs on BackgroundExecutor.
 * IntentBuilder_ builds the launching intent and carries the notification id extra.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.LessonDTO;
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

public final class TestTestActivity_
    extends TestTestActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key written by IntentBuilder_.notificationIdFromPush and read back by injectExtras_,
     * so both sides must use this same constant.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Per-activity notifier; its listeners are told each time content is set, and that is what
     * triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration inside init_ lands on
        // it. The previous notifier is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the services and the notificationIdFromPush extra are
        // already set by the time the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires notifyViewChanged, which leads to onViewChanged; the view
        // fields stay null until this point.
        setContentView(R.layout.activity_test_test);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller decides T, so asking for the wrong view class fails with a
        // ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has attached the content, otherwise
        // onViewChanged would search an empty view tree.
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

    /**
     * Entry points for launching this activity; the Fragment variants make startForResult deliver
     * the result to that fragment instead of its host activity.
     */
    public static TestTestActivity_.IntentBuilder_ intent(Context context) {
        return new TestTestActivity_.IntentBuilder_(context);
    }

    public static TestTestActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TestTestActivity_.IntentBuilder_(fragment);
    }

    public static TestTestActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TestTestActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; the null checks below then skip
        // attaching the listener rather than failing.
        testNumber = ((EditText) hasViews.internalFindViewById(R.id.testNumber));
        startTests = ((TextView) hasViews.internalFindViewById(R.id.startTests));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        // Needed only for its click listener, so it is kept in a local rather than a field.
        View view_startStandaloneTests = hasViews.internalFindViewById(R.id.startStandaloneTests);
        if (startTests!= null) {
            startTests.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestTestActivity_.this.start();
                }

            }
            );
        }
        if (view_startStandaloneTests!= null) {
            view_startStandaloneTests.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestTestActivity_.this.startStandalone();
                }

            }
            );
        }
        // setupBase and init run last, once every view field and listener is in place; they run
        // again after any later setContentView call.
        setupBase();
        init();
    }

    private void injectExtras_() {
        // With no extras, or with no notificationIdFromPush key, the field keeps its previous
        // value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                this.notificationIdFromPush = ((int) extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacement intent's notification id overrides the one from the
        // original launch; an intent without the key leaves the old id in place.
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Posts the parent's implementation to the main thread through UiThreadExecutor with an
        // empty id and zero delay, so callers on any thread can use it. The display methods below
        // follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean finishAfterCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.hideXLoading(callback, finishAfterCallback);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean finishAfterCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.hideFullScreenLoading(callback, finishAfterCallback);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    @Override
    public void startLesson(final LessonDTO lesson) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestTestActivity_.super.startLesson(lesson);
            }

        }
        , 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        // Runs the parent's implementation on BackgroundExecutor (empty id, zero delay, empty
        // serial key) and returns at once. Any Throwable is handed to the default uncaught
        // exception handler instead of being lost inside the executor thread. The remaining
        // background methods follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> onComplete) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.endTutorial(onComplete);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String option, final int valueId, final retrofit.Callback<OptionsDTO> onComplete) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.setOption(option, valueId, onComplete);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String option, final String value, final retrofit.Callback<OptionsDTO> onComplete) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.setOption(option, value, onComplete);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void startDownloadLessons(final boolean replace) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.startDownloadLessons(replace);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void startSpecificLesson() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TestTestActivity_.super.startSpecificLesson();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent for TestTestActivity_ and remembers which fragment, if any, started
     * it, so the result goes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TestTestActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TestTestActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), TestTestActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TestTestActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then an Activity
            // context. A non-Activity context can only start the activity, so requestCode is
            // dropped and no result comes back. The support-fragment path does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity_ = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity_, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public TestTestActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            // Stored under NOTIFICATION_ID_FROM_PUSH_EXTRA so that injectExtras_ in the launched
            // activity reads it into notificationIdFromPush. Returns the builder for chaining.
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

    }

}
