/*
 * Sets up the expression learner screen as a subclass of ExpressionLearnerActivity: it injects
 * singleton helpers and intent extras, binds views once a layout is set, and routes chosen methods
 * onto the right thread. In onCreate, init_ registers this activity with its own view-change
 * notifier and fills the dependency and extra fields before the base onCreate runs. setContentView
 * then fires onViewChanged, which looks up every view and calls setupBase and init. The overridden
 * methods either post the super call to the main thread or run it on a background executor.
 * IntentBuilder_ builds launch intents carrying the three extras that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.BuyButtonView;
import com.application.xeropan.views.CircleProgressTrackerView;
import com.application.xeropan.views.ExpressionLearnerStatView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.PulseLoadingView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

public final class ExpressionLearnerActivity_
        extends ExpressionLearnerActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_ when writing extras and by injectExtras_ when
     * reading them, so renaming one side alone makes the extra silently ignored.
     */
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String SCROLL_TO_CATEGORIES_EXTRA = "scrollToCategories";
    public static final String PULSE_CATEGORY_ICONS_EXTRA = "pulseCategoryIcons";
    /**
     * Belongs to this instance only; listeners registered while it is the current notifier in
     * onCreate are the ones told about view changes here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the static current one, so the
        // registerOnViewChangedListener call inside init_ attaches to it; the previous notifier is
        // put back after super.onCreate so later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected helpers and extra fields are already
        // set when the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, but setContentView notifies
        // onViewChangedNotifier_ directly, so onViewChanged, and with it setupBase and init, runs
        // during this call; view fields are null before it.
        setContentView(R.layout.activity_expression_learner);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a caller expecting the wrong view type gets a ClassCastException
        // where the result is assigned, not here.
        return ((T) findViewById(id));
    }

    /**
     * Listener registration comes first and extras last; the helpers come from getInstance_ calls
     * that take this activity as their context.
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
        // Every setContentView overload notifies, so setting content again repeats the view
        // lookups and calls setupBase and init a second time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Three overloads let an Activity or other Context, a framework Fragment or a support Fragment
     * start the screen; each returns a builder for adding extras.
     */
    public static ExpressionLearnerActivity_.IntentBuilder_ intent(Context context) {
        return new ExpressionLearnerActivity_.IntentBuilder_(context);
    }

    public static ExpressionLearnerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ExpressionLearnerActivity_.IntentBuilder_(fragment);
    }

    public static ExpressionLearnerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ExpressionLearnerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is filled by id from the layout just set; an id missing from that layout
        // leaves the field null rather than throwing, though a view of another type fails the
        // cast.
        progress = ((CircleProgressTrackerView) hasViews.internalFindViewById(R.id.progress));
        expressionLearnerStat = ((ExpressionLearnerStatView) hasViews.internalFindViewById(R.id.expressionLearnerStat));
        categoryRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.categoryRecyclerView));
        expressionCounter = ((TextView) hasViews.internalFindViewById(R.id.expressionCounter));
        expressionMaxCounter = ((TextView) hasViews.internalFindViewById(R.id.expressionMaxCounter));
        buyAll = ((BuyButtonView) hasViews.internalFindViewById(R.id.buyAll));
        scroller = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scroller));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        contentRoot = ((LinearLayout) hasViews.internalFindViewById(R.id.contentRoot));
        infoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.infoContainer));
        expressionCounterContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.expressionCounterContainer));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        info = ((ImageView) hasViews.internalFindViewById(R.id.info));
        // The title bar is a support fragment, so it is found through the support fragment manager
        // instead of by view lookup.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // Runs only after every field above is assigned, so both methods can use the bound views
        // and the title bar.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // getExtras returns null for an intent without extras, in which case every extra field
        // keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when present; an intent carrying only scrollToCategories=true
            // sets that field and leaves notificationIdFromPush and pulseCategoryIcons as they
            // were.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(SCROLL_TO_CATEGORIES_EXTRA)) {
                scrollToCategories = extras_.getBoolean(SCROLL_TO_CATEGORIES_EXTRA);
            }
            if (extras_.containsKey(PULSE_CATEGORY_ICONS_EXTRA)) {
                pulseCategoryIcons = extras_.getBoolean(PULSE_CATEGORY_ICONS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras whenever the intent is replaced, so values from a newer intent overwrite
        // the fields, while keys it lacks keep the earlier values.
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Hands the super call to UiThreadExecutor with an empty id and zero delay so it runs on
        // the main thread whatever thread calls checkNotifications.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerActivity_.super.checkNotifications();
            }

        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean isXLoadingNeeded) {
        // The parameters are final so the Runnable can capture them; the super method receives the
        // same callback and flag on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerActivity_.super.hideXLoading(callback, isXLoadingNeeded);
            }

        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean isLoadingNeeded) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.hideFullScreenLoading(callback, isLoadingNeeded);
            }

        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        // The notification object is captured as is, so changes made to it by the caller before
        // the task runs are seen by the super method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.showNotification(notification);
            }

        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.showPushes();
            }

        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.addTutorialLayer();
            }

        }, 0);
    }

    @Override
    void swipeDownToCategories() {
        // Scrolling touches views, so this call is forced onto the main thread even when invoked
        // from background work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.swipeDownToCategories();
            }

        }, 0);
    }

    @Override
    public void startFetchOnUI() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.startFetchOnUI();
            }

        }, 0);
    }

    @Override
    void notifyUi(final ExpressionLearnerDTO dto) {
        // Lets background work hand its result to the base implementation, which then runs on the
        // main thread with the captured dto.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.notifyUi(dto);
            }

        }, 0);
    }

    @Override
    void handleError(final RetrofitError error) {
        // Errors from background requests reach the base handler on the main thread, where it can
        // safely update views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.handleError(error);
            }

        }, 0);
    }

    @Override
    void showExpressionLearner(final LessonDTO expression) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.showExpressionLearner(expression);
            }

        }, 0);
    }

    @Override
    void tutorial() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerActivity_.super.tutorial();
            }

        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        // Runs the super call on BackgroundExecutor with empty id and serial and zero delay; the
        // caller returns without waiting for it to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught exception handler so
                    // failures surface as they would on an ordinary thread instead of vanishing
                    // inside the executor.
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
                    // The retrofit callback is passed through unchanged; the caller learns the
                    // outcome only through it.
                    ExpressionLearnerActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String key, final int optionValue, final retrofit.Callback<OptionsDTO> callback) {
        // Two setOption overloads differ only in the value type, int here and String below, and
        // both run the base call in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.setOption(key, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String key, final String optionValue, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.setOption(key, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void fetchData() {
        // The base fetchData body runs off the main thread, so any view updates from it must go
        // through main-thread methods such as notifyUi or handleError.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.fetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void startRandomExpressionLerner() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.startRandomExpressionLerner();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setExpressionTutorialCompleted() {
        // Runs in the background like the other wrappers; a failure goes to the default uncaught
        // handler, not back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerActivity_.super.setExpressionTutorialCompleted();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent for this activity and remembers which fragment, if any, should
     * start it so results come back to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ExpressionLearnerActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ExpressionLearnerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context; a fragment not attached to an
            // activity yields a null context here.
            super(fragment.getActivity(), ExpressionLearnerActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ExpressionLearnerActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment, then framework fragment, then an Activity context;
            // only these three routes deliver a result for requestCode.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The framework fragment passes lastOptions along, while the support fragment
                    // call above does not.
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity, such as an application context, can
                        // only start the activity plainly, so requestCode is dropped and no result
                        // returns.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context, which is the fragment's activity
            // for the fragment constructors.
            return new PostActivityStarter(context);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            // For example, intent(context).notificationIdFromPush(5).startForResult(1) stores 5
            // under notificationIdFromPush, which injectExtras_ then copies into the activity's
            // field.
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ scrollToCategories(boolean scrollToCategories) {
            // Boolean extras are stored under their own keys; leaving one unset means
            // injectExtras_ does not touch the matching field.
            return super.extra(SCROLL_TO_CATEGORIES_EXTRA, scrollToCategories);
        }

        public ExpressionLearnerActivity_.IntentBuilder_ pulseCategoryIcons(boolean pulseCategoryIcons) {
            return super.extra(PULSE_CATEGORY_ICONS_EXTRA, pulseCategoryIcons);
        }

    }

}
