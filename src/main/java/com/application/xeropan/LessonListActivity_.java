/*
 * Wraps LessonListActivity so that its services, intent extras and views are filled in before its
 * own setup runs, and so that chosen methods run on the main thread or a background thread. During
 * onCreate, init_ registers this activity with a notifier, fetches shared instances and copies
 * extras into fields. Once a layout is set, every setContentView overload fires the notifier, and
 * onViewChanged binds the view fields and then calls setupBase and init. The nested IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads, and it picks how the activity gets
 * started.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.BuyButtonView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class LessonListActivity_
    extends LessonListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them; changing a value on one side alone means the extra is silently never read.
     */
    public final static String ID_EXTRA = "id";
    public final static String MODE_EXTRA = "mode";
    public final static String LEVEL_EXTRA = "level";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * This is a per-instance notifier: the listener registered in init_ is stored here, and the
     * setContentView overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected services and extras are already set
        // when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged. View binding, setupBase and init therefore run
        // after super.onCreate and after the notifier has been restored.
        setContentView(R.layout.activity_lesson_list);
    }

    /**
     * The cast is unchecked. A view of the wrong type fails only where the caller's explicit cast
     * or assignment happens, as in onViewChanged.
     */
    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The listener is registered first, then the shared instances are assigned, and the extras are
     * copied last. Later steps can rely on fields that earlier steps have already set.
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
     * Each overload notifies after the view is set. Setting the content again therefore rebinds
     * every view field and runs setupBase and init a second time.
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
     * These factories only differ in what starts the activity. That choice decides where a result
     * is delivered in startForResult.
     */
    public static LessonListActivity_.IntentBuilder_ intent(Context context) {
        return new LessonListActivity_.IntentBuilder_(context);
    }

    public static LessonListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LessonListActivity_.IntentBuilder_(fragment);
    }

    public static LessonListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LessonListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // IDs that are missing from the layout give null fields rather than an error here.
        lessonsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.lessonsRecyclerView));
        buyAll = ((BuyButtonView) hasViews.internalFindViewById(R.id.buyAll));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        coinValue = ((TextView) hasViews.internalFindViewById(R.id.coinValue));
        shimmerLayout = ((ShimmerLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        // titleBar comes from the support fragment manager, not the view tree. findFragmentById
        // returns null if no fragment with that id exists.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // setupBase runs before init, so init can depend on whatever setupBase prepares.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // With no extras bundle at all, every injected field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked separately, and a missing key leaves its field unchanged. For
            // example, an intent carrying only id=5 sets id to 5, while mode, level and
            // notificationIdFromPush keep their earlier values.
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(MODE_EXTRA)) {
                // The stored Serializable is cast to Mode, so a value of another type under this
                // key throws ClassCastException.
                mode = ((Mode) extras_.getSerializable(MODE_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(LEVEL_EXTRA)) {
                level = extras_.getInt(LEVEL_EXTRA);
            }
        }
    }

    /**
     * Re-injecting here lets a replacement intent update the fields. Keys absent from the new
     * intent keep their old values instead of being reset.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * UiThreadExecutor.runTask with a delay of 0 posts the parent's method to the main thread's
     * queue. The caller can be on any thread and gets control back before the work runs. The same
     * pattern is used by every UI override below.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.checkNotifications();
            }
        }, 0);
    }

    /**
     * doneCallback and callbackOnEnd are captured as final and passed through unchanged to the
     * parent when the posted task runs.
     */
    @Override
    public void hideXLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO newNotification) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonListActivity_.super.showNotification(newNotification);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.addTutorialLayer();
            }
        }, 0);
    }

    /**
     * Because the call is posted, code right after initBuyAllButton must not assume the button is
     * already set up.
     */
    @Override
    public void initBuyAllButton(final int tradableContentId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.initBuyAllButton(tradableContentId);
            }
        }, 0);
    }

    /**
     * This method is package-private, so it can only be overridden and posted from within this
     * package.
     */
    @Override
    void showBuyAllPopup(final PricingDTO data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.showBuyAllPopup(data);
            }
        }, 0);
    }

    @Override
    public void animateInScreen(final boolean isVisibleBuyAll) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.animateInScreen(isVisibleBuyAll);
            }
        }, 0);
    }

    @Override
    void tutorial() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LessonListActivity_.super.tutorial();
            }
        }, 0);
    }

    /**
     * The parent's method runs on a BackgroundExecutor thread, so it must not touch views
     * directly; UI work belongs in the posted methods above.
     */
    @Override
    public void fetchPushMessages(final ArrayList messages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonListActivity_.super.fetchPushMessages(messages);
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught exception handler. Without
                    // this, the exception would be lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The call returns at once. Any result reaches the caller only through
     * addPointsResponseCallback, which is handed to the parent as is.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> addPointsResponseCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonListActivity_.super.endTutorial(addPointsResponseCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This overload takes an int value, and the next one takes a String value. Both run the
     * parent's setOption off the calling thread and report back through the callback.
     */
    @Override
    public void setOption(final String key, final int value, final Callback<OptionsDTO> setOptionsResponseBtnResponseCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonListActivity_.super.setOption(key, value, setOptionsResponseBtnResponseCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final String value, final Callback<OptionsDTO> setOptionsResponseBtnResponseCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LessonListActivity_.super.setOption(key, value, setOptionsResponseBtnResponseCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LessonListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        /**
         * With a plain Context, neither fragment field is set, so startForResult falls back to the
         * context checks.
         */
        public IntentBuilder_(Context context) {
            super(context, LessonListActivity_.class);
        }

        /**
         * The fragment is kept so the result goes to that fragment rather than its host activity.
         * fragment.getActivity() must be non-null here.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LessonListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LessonListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The starter is chosen in this order: support fragment, then framework fragment, then an
         * Activity context. The support fragment path does not pass lastOptions.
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter puts its value under the matching key and returns the builder, so calls can
         * be chained before start.
         */
        public LessonListActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public LessonListActivity_.IntentBuilder_ mode(Mode mode) {
            return super.extra(MODE_EXTRA, mode);
        }

        public LessonListActivity_.IntentBuilder_ id(int id) {
            return super.extra(ID_EXTRA, id);
        }

        public LessonListActivity_.IntentBuilder_ level(int level) {
            return super.extra(LEVEL_EXTRA, level);
        }

    }

}
