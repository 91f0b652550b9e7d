/*
 * Wires up ExpressionLearnerDetailActivity at runtime. onCreate installs a view-change notifier,
 * fills the helper fields and intent extras, and then sets the layout, which binds every view
 * field and runs setupBase() and init(). Methods that touch views are re-queued on the main thread
 * through UiThreadExecutor. Fetches and option updates are handed to BackgroundExecutor, and in
 * both cases the override calls super inside a task. The nested IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads, and it starts the activity from a Context, a platform
 * fragment or a support fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.ExpressionPopupHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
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

/**
 * Adds injection, view binding and thread dispatch on top of ExpressionLearnerDetailActivity;
 * intents built by IntentBuilder_ target this class.
 */
public final class ExpressionLearnerDetailActivity_
    extends ExpressionLearnerDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectExtras_. IntentBuilder_ writes the same strings as literals, so
     * renaming only one side silently stops the extra from arriving.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String EXPRESSION_CATEGORY_EXTRA = "expressionCategory";
    /**
     * Owned by this activity; every listener registered on it is told each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ attaches the activity to it; the notifier that was current before is
        // kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Helpers and extras are filled before super.onCreate, so the parent's onCreate can
        // already see them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the earlier notifier, so registrations made elsewhere after this point do not
        // land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged and so onViewChanged; views are therefore
        // bound only after init_ and super.onCreate have both run.
        setContentView(R.layout.activity_expression_learner_detail);
    }

    /**
     * Lookup used by onViewChanged; findViewById gives null for an id that is absent from the
     * current content view.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs once from onCreate: registers for view changes, takes each inherited helper from its
     * getInstance_ accessor, then reads the intent extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        popupHelper = ExpressionPopupHelper_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload re-notifies the listeners, so calling any of them again
     * rebinds all view fields and runs setupBase() and init() a second time.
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
     * Launch entry points; the overload used decides which component receives the result in
     * IntentBuilder_.startForResult.
     */
    public static ExpressionLearnerDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ExpressionLearnerDetailActivity_.IntentBuilder_(context);
    }

    public static ExpressionLearnerDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ExpressionLearnerDetailActivity_.IntentBuilder_(supportFragment);
    }

    public static ExpressionLearnerDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ExpressionLearnerDetailActivity_.IntentBuilder_(fragment);
    }

    /**
     * All view fields are bound first, so setupBase() and init(), which run afterwards in that
     * order, see them set for every id present in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        progress = ((CircleProgressTrackerView) hasViews.internalFindViewById(R.id.progress));
        expressionLearnerStat = ((ExpressionLearnerStatView) hasViews.internalFindViewById(R.id.expressionLearnerStat));
        expressionsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.expressionsRecyclerView));
        expressionCounter = ((TextView) hasViews.internalFindViewById(R.id.expressionCounter));
        expressionMaxCounter = ((TextView) hasViews.internalFindViewById(R.id.expressionMaxCounter));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        scroller = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scroller));
        categoryTitle = ((TextView) hasViews.internalFindViewById(R.id.categoryTitle));
        expressionCounterContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.expressionCounterContainer));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        // titleBar is a fragment, so it is looked up through the support FragmentManager, not the
        // view tree; it is null if no fragment with that id is attached.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras; both fields then keep the values
        // they already had.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field is written only when its key is present, so an intent lacking a key
            // leaves the earlier value in place.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(EXPRESSION_CATEGORY_EXTRA)) {
                // The category travels as a Serializable and is cast back; a value of another type
                // under this key throws ClassCastException.
                expressionCategory = ((ExpressionCategoryDTO) extras_.getSerializable(EXPRESSION_CATEGORY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the replacement intent, overwriting only the fields whose keys it
        // contains.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The UI-thread overrides from here on share one pattern. The parent method is posted to the
     * main-thread handler with zero delay, so the caller returns at once and the work runs on a
     * later loop pass, even when called from the main thread.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    /**
     * The arguments are captured as finals and reach the parent unchanged when the posted task
     * runs.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean forced) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.hideXLoading(doneCallback, forced);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean forced) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.hideFullScreenLoading(doneCallback, forced);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO not) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.showNotification(not);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    /**
     * Moves result delivery onto the main thread, so it can be called from the background tasks
     * below without touching views off that thread.
     */
    @Override
    void notifyUi(final ExpressionCategoryDTO result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.notifyUi(result);
            }

        }
        , 0);
    }

    /**
     * Error handling is queued on the main thread too, behind any tasks already posted there.
     */
    @Override
    void handleError(final RetrofitError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.handleError(error);
            }

        }
        , 0);
    }

    /**
     * The lesson is passed through untouched once the posted task runs.
     */
    @Override
    void showExpressionLearner(final LessonDTO lesson) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerDetailActivity_.super.showExpressionLearner(lesson);
            }

        }
        , 0);
    }

    /**
     * The background overrides from here on run the parent method on a BackgroundExecutor thread
     * and return immediately. Any Throwable is handed to the default uncaught exception handler,
     * so it is not lost inside the executor.
     */
    @Override
    public void fetchPushMessages(final ArrayList parameter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailActivity_.super.fetchPushMessages(parameter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The Retrofit callback reaches the parent unchanged; which thread it fires on depends on the
     * parent's call, not on this wrapper.
     */
    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> cb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailActivity_.super.endTutorial(cb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The int and String overloads are dispatched separately, each to its own parent counterpart.
     */
    @Override
    public void setOption(final String id, final int value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailActivity_.super.setOption(id, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String id, final String value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailActivity_.super.setOption(id, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs off the main thread, so any view update from the loaded data has to go through notifyUi
     * or another posted method.
     */
    @Override
    void fetchData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailActivity_.super.fetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The page number is captured per task and passed to the parent unchanged.
     */
    @Override
    public void fetchPage(final int page) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailActivity_.super.fetchPage(page);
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
                    ExpressionLearnerDetailActivity_.super.startRandomExpressionLerner();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder around an Intent for this activity: the extra setters return the builder for
     * chaining, and startForResult chooses how to launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ExpressionLearnerDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the constructor used; both stay null when the builder is
         * made from a Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ExpressionLearnerDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's getActivity() becomes the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ExpressionLearnerDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ExpressionLearnerDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then Activity context. With
         * any other Context, for example a Service, plain startActivity is used and requestCode
         * has no effect, so startForResult(5) gives no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * Stored as an int extra under the key that injectExtras_ reads with getInt.
         */
        public ExpressionLearnerDetailActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        /**
         * Stored as a Serializable extra and read back in the activity with getSerializable and a
         * cast.
         */
        public ExpressionLearnerDetailActivity_.IntentBuilder_ expressionCategory(ExpressionCategoryDTO expressionCategory) {
            return super.extra("expressionCategory", expressionCategory);
        }

    }

}
