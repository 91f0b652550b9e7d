/*
 * Adds dependency injection, view binding and thread routing on top of SurveyActivity, using
 * AndroidAnnotations helpers. onCreate installs this instance's view-change notifier, runs init_
 * to fetch the singleton services and read intent extras, calls the parent onCreate, restores the
 * earlier notifier, and then sets the survey layout. Each setContentView call fires the notifier,
 * which calls onViewChanged to look up the views, wire the next button and run setupBase and init.
 * The overridden parent methods are sent either to the main thread or to a background executor.
 * IntentBuilder_ builds the launching intent and can carry the notificationIdFromPush extra.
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
import com.application.xeropan.models.dto.SurveyDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyActivity_
        extends SurveyActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key read by injectExtras_; IntentBuilder_.notificationIdFromPush writes the same literal
     * string, so the two must stay identical or the value is silently lost.
     */
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Owned by this instance; each setContentView overload fires it, and that is the only route
     * into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registerOnViewChangedListener call inside init_
        // attaches this activity to it. Restoring the previous notifier afterwards leaves the
        // shared static slot as other components expect.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the fields filled by init_ already exist
        // when onViewChanged runs setupBase and init.
        setContentView(R.layout.activity_survey);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's target type decides T, so a wrong type shows up as a
        // ClassCastException at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are assigned before super.onCreate runs, so the parent's onCreate can
        // already use them; extras are injected last.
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
        // Notifying after super.setContentView means the new views exist when onViewChanged looks
        // them up.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; of these views, only nextButton is
        // null-checked before use.
        scrollView = ((PullToZoomScrollViewEx) hasViews.internalFindViewById(R.id.scrollView));
        nextButton = ((LinearLayout) hasViews.internalFindViewById(R.id.nextButton));
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  SurveyActivity_.this.nextButton();
                                              }
                                          }
            );
        }
        // The title bar is a support fragment, so it is found through the support fragment manager
        // rather than by view id.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // These run after every field above is bound, and they run again on every later
        // setContentView call, because each call fires the notifier.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // With no extras, or no matching key, notificationIdFromPush keeps whatever value it
        // already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // An intent set later updates notificationIdFromPush only if it carries the key; otherwise
        // the earlier value stays.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Each UI-thread wrapper hands the parent method to UiThreadExecutor with an empty id and
        // zero delay. A caller on another thread returns without waiting for it to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SurveyActivity_.super.checkNotifications();
            }
        }, 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean animated) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SurveyActivity_.super.hideXLoading(doneCallback, animated);
            }
        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean animated) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SurveyActivity_.super.hideFullScreenLoading(doneCallback, animated);
            }
        }, 0L);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SurveyActivity_.super.showNotification(notification);
            }
        }, 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SurveyActivity_.super.showPushes();
            }
        }, 0L);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SurveyActivity_.super.addTutorialLayer();
            }
        }, 0L);
    }

    @Override
    public void executeSurvey(final SurveyDTO surveyOptionDTOs) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SurveyActivity_.super.executeSurvey(surveyOptionDTOs);
            }
        }, 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        // Each background wrapper runs the parent method as a BackgroundExecutor task with an
        // empty id, zero delay and an empty serial. Any Throwable goes to the default
        // uncaught-exception handler instead of ending inside the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SurveyActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> serverCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SurveyActivity_.super.endTutorial(serverCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> serverCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SurveyActivity_.super.setOption(key, value, serverCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final String value, final retrofit.Callback<OptionsDTO> serverCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SurveyActivity_.super.setOption(key, value, serverCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendSurvey(final SurveyDTO surveyOptionDTOs) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SurveyActivity_.super.sendSurvey(surveyOptionDTOs);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The builder records which kind of launcher it was built from, so that startForResult can
     * start the activity from that same fragment or activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SurveyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, while the fragment
            // itself is kept for startForResult.
            super(fragment.getActivity(), SurveyActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SurveyActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, then platform fragment, then
            // an Activity context. A context that is not an Activity cannot receive a result, so
            // the intent is started plainly and requestCode is dropped. For example, building from
            // an Application context and calling startForResult(5) ends in startActivity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context instanceof Activity)) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
        /**
         * Stores the value under the key that injectExtras_ reads back, and returns this builder
         * so calls can be chained.
         */
        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }
    }

}
