/*
 * Extends IslandFallbackActivity to fill its helpers, intent extras, saved state and views, and to
 * move chosen superclass methods onto the main thread or onto a background executor. onCreate
 * makes this instance's notifier the current one, fills the helper fields and extras, runs the
 * superclass onCreate, puts the previous notifier back, and then inflates the layout. Inflating
 * fires onViewChanged, which looks up the views and the HUD fragment and only then calls setupBase
 * and init. Display-type overrides post the superclass call to the main thread. The fetch, option
 * and tutorial overrides run the superclass call on BackgroundExecutor. The nested IntentBuilder_
 * writes the same extra keys that injectExtras_ reads back.
 */
package com.application.xeropan.game;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.fragments.GameHudFragment;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.views.GiftCoinView;
import com.application.xeropan.views.UserRatingView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IslandFallbackActivity_ extends com.application.xeropan.game.IslandFallbackActivity implements HasViews, OnViewChangedListener {

    /**
     * Public key names for the extras; injectExtras_ and IntentBuilder_ repeat these as literal
     * strings, so renaming a key means changing all three places.
     */
    public static final String IS_SHOW_LOGIN_EXTRA = "isShowLogin";
    public static final String LESSON_ID_EXTRA = "lessonId";
    public static final String LESSON_TYPE_EXTRA = "lessonType";
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String OPEN_KEY_EXTRA = "openKey";
    /**
     * Belongs to this activity; init_ registers the activity as a listener on it, and every
     * setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so this swap
        // must come before init_ or the view callback would be registered elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so superclass onCreate code can already read the helper fields, the
        // extras and the restored comicbookId.
        super.onCreate(savedInstanceState);
        // Puts the previous static notifier back so later registrations made by other components
        // do not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires notifyViewChanged and so onViewChanged; every view field and hud
        // stays null until this line has run.
        setContentView(R.layout.activity_island_fallback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; if the view type is wrong, the ClassCastException surfaces where
        // the caller assigns the result.
        return (T) findViewById(id);
    }

    /**
     * Must run while onViewChangedNotifier_ is current (see onCreate); otherwise onViewChanged
     * would never fire for this activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application object comes from a static accessor, while the helpers below are each
        // obtained with this activity as their context.
        app = com.application.xeropan.android.CodeYardApplication_.getInstance();
        notificationHelper = com.application.xeropan.utils.NotificationHelper_.getInstance_(this);
        userActionManager = com.application.xeropan.utils.UserActionManager_.getInstance_(this);
        tutorialManager = com.application.xeropan.presentation.TutorialManager_.getInstance_(this);
        audioManager = com.application.xeropan.core.XAudioManager_.getInstance_(this);
        webServerService = com.application.xeropan.net.WebServerService_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the content view again rebinds all
        // view fields and runs setupBase and init a second time.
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
     * Example: intent(ctx).lessonId(5) stores 5 under "lessonId", and injectExtras_ copies it into
     * lessonId when the activity is created.
     */
    public static IslandFallbackActivity_.IntentBuilder_ intent(Context context) {
        return new IslandFallbackActivity_.IntentBuilder_(context);
    }

    public static IslandFallbackActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IslandFallbackActivity_.IntentBuilder_(fragment);
    }

    public static IslandFallbackActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IslandFallbackActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the id is absent from the current layout, and the cast fails
        // when the view's class differs.
        islandContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.islandContainer));
        comicBookContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.comicBookLayer));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        userRating = ((UserRatingView) hasViews.internalFindViewById(R.id.userRating));
        versionNumber = ((TextView) hasViews.internalFindViewById(R.id.versionNumber));
        giftContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.giftContainer));
        giftView = ((GiftCoinView) hasViews.internalFindViewById(R.id.giftView));
        // The HUD comes from the support fragment manager, not from the view tree, so it is null
        // if no fragment with that id is attached.
        hud = ((GameHudFragment) internalFindSupportFragmentById(R.id.hud));
        // These two calls come last so they see every view field and hud already assigned.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment internalFindSupportFragmentById(int id) {
        return this.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Copies only the keys that are present; a missing key, or no extras bundle at all, leaves the
     * field at whatever value it already held.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("notificationIdFromPush")) {
                // Bundle.getInt returns 0 when the stored value is not an int, so a wrongly typed
                // extra turns into 0 silently.
                notificationIdFromPush = extras_.getInt("notificationIdFromPush");
            }
            if (extras_.containsKey("isShowLogin")) {
                isShowLogin = extras_.getBoolean("isShowLogin");
            }
            if (extras_.containsKey("openKey")) {
                openKey = extras_.getInt("openKey");
            }
            if (extras_.containsKey("lessonId")) {
                lessonId = extras_.getInt("lessonId");
            }
            if (extras_.containsKey("lessonType")) {
                // Read as Serializable and cast back; it matches IntentBuilder_.lessonType, which
                // stores the enum through extra.
                lessonType = ((LessonType) extras_.getSerializable("lessonType"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads extras again for the replacement intent; fields whose keys are missing from the
        // new intent keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only comicbookId is written to the saved state; the fields filled from extras are read
        // again from the intent on each onCreate.
        outState.putInt("comicbookId", comicbookId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Runs inside init_, before super.onCreate; if the key is missing, getInt gives 0.
            comicbookId = savedInstanceState.getInt("comicbookId");
        }
    }

    @Override
    public void checkNotifications() {
        // The superclass call runs later on the main thread, so the caller returns before any
        // notification check has taken place.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.checkNotifications();
            }

        }, 0L);
    }

    @Override
    public void showXLoading(final int time, final float transparency) {
        // fetchIslands shows the loading view from its background thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.showXLoading(time, transparency);
            }

        }, 0L);
    }

    @Override
    public void hideXLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback callback, final boolean showDone) {
        // Like showXLoading, this moves the call to the main thread, so it can be called from
        // worker code such as the fetch methods.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.hideXLoading(callback, showDone);
            }

        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final com.application.xeropan.views.PulseLoadingView.DoneCallback callback, final boolean showDone) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.hideFullScreenLoading(callback, showDone);
            }

        }, 0L);
    }

    @Override
    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.showNotification(notificationDTO);
            }

        }, 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.showPushes();
            }

        }, 0L);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.addTutorialLayer();
            }

        }, 0L);
    }

    /**
     * mapDTO is captured in the Runnable, so it must not be changed after the call, because the
     * map is built from it later on the main thread.
     */
    @Override
    void showMap(final MapDTO mapDTO) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.showMap(mapDTO);
            }

        }, 0L);
    }

    @Override
    public void hideMapFragment() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.hideMapFragment();
            }

        }, 0L);
    }

    @Override
    public void hideLoginFragment() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.hideLoginFragment();
            }

        }, 0L);
    }

    @Override
    public void showDailyLessonList() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.showDailyLessonList();
            }

        }, 0L);
    }

    /**
     * islandId is captured by value; the superclass showIsland runs later on the main thread.
     */
    @Override
    void showIsland(final int islandId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.showIsland(islandId);
            }

        }, 0L);
    }

    @Override
    public void showLogin(final boolean isTutorial) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.showLogin(isTutorial);
            }

        }, 0L);
    }

    /**
     * exit is deferred too, so any code after an exit() call in the caller still runs first.
     */
    @Override
    public void exit() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                IslandFallbackActivity_.super.exit();
            }

        }, 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList ids) {
        // The call returns at once; the superclass method runs on a BackgroundExecutor thread, and
        // any view work it does must go through the main-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    IslandFallbackActivity_.super.fetchPushMessages(ids);
                } catch (Throwable e) {
                    // A throwable from the superclass call is handed to the default
                    // uncaught-exception handler instead of staying inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * userCallback is passed on unchanged; this class does not decide which thread it is invoked
     * on.
     */
    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> userCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    IslandFallbackActivity_.super.endTutorial(userCallback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The int and String overloads differ only in the type of value; both send the superclass call
     * to a background thread.
     */
    @Override
    public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    IslandFallbackActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setOption(final String key, final String value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    IslandFallbackActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The superclass fetchIslands runs off the main thread, which is why the loading and display
     * methods it uses are routed through UiThreadExecutor.
     */
    @Override
    void fetchIslands() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    IslandFallbackActivity_.super.fetchIslands();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Several calls with different ids can run at the same time, because each one becomes a
     * separate background task.
     */
    @Override
    public void fetchIsland(final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    IslandFallbackActivity_.super.fetchIsland(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Records which kind of caller built it, so startForResult can deliver the result to that
     * fragment instead of to its hosting activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IslandFallbackActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, IslandFallbackActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The hosting activity serves as the context for building the intent; the fragment is
            // kept for startForResult.
            super(fragment.getActivity(), IslandFallbackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), IslandFallbackActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference is support fragment, then framework fragment, then activity
            // context; a context that is not an activity can only start the activity, so
            // requestCode is dropped.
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
            // Wraps the launching context so the caller can chain follow-up actions after the
            // launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key injectExtras_ reads and returns the builder
         * so calls can be chained.
         */
        public IslandFallbackActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public IslandFallbackActivity_.IntentBuilder_ isShowLogin(boolean isShowLogin) {
            return super.extra("isShowLogin", isShowLogin);
        }

        public IslandFallbackActivity_.IntentBuilder_ openKey(int openKey) {
            return super.extra("openKey", openKey);
        }

        public IslandFallbackActivity_.IntentBuilder_ lessonId(int lessonId) {
            return super.extra("lessonId", lessonId);
        }

        public IslandFallbackActivity_.IntentBuilder_ lessonType(LessonType lessonType) {
            // LessonType is stored through the generic extra call and read back in injectExtras_
            // with getSerializable and a cast.
            return super.extra("lessonType", lessonType);
        }

    }

}
