/*
 * GameActivity_ extends GameActivity and prepares it before the superclass onCreate runs: it fills
 * the injected singleton fields, copies intent extras into fields, restores selectedLevel and
 * subscribes to its own view-change notifier so each setContentView call runs setupBase. The
 * overridden operations do not run in the caller's thread. The UI ones are posted to the main
 * thread and the network or callback ones go to the background executor, and all of them then call
 * the GameActivity version. IntentBuilder_ writes extras under the same keys that injectExtras_
 * reads, so a builder-made intent fills exactly those fields.
 */
package com.application.xeropan.game;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * HasViews routes view lookups through internalFindViewById, and OnViewChangedListener lets this
 * activity receive the callback from its own notifier.
 */
public final class GameActivity_ extends GameActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Owned by this instance. The three setContentView overloads fire it, and init_ registers this
     * activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These key values equal the literal strings used in injectExtras_ and in the IntentBuilder_
     * extra methods, so the two sides stay in step.
     */
    public final static String IS_SHOW_LOGIN_EXTRA = "isShowLogin";
    public final static String LESSON_ID_EXTRA = "lessonId";
    public final static String FROM_SPLASH_SCREEN_EXTRA = "fromSplashScreen";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String LESSON_TYPE_EXTRA = "lessonType";
    public final static String OPEN_KEY_EXTRA = "openKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier globally makes the registration inside init_ land on
        // onViewChangedNotifier_ rather than on another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected managers, extras and restored selectedLevel
        // are already set when GameActivity's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was active before, so later components do not register on
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. Asking for the wrong view type fails with a ClassCastException at
        // the caller's assignment, not here.
        return (T)findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        // Extras are read before the saved state, and the two touch different fields, so neither
        // overwrites the other.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // Registers on onViewChangedNotifier_ because that notifier is the one installed at this
        // point.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the layout is attached, so setupBase can find its views. setupBase runs
        // again on every setContentView call.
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
     * Gets an intent builder to start GameActivity_.
     *
     * @param context
     *      An android context
     * @return
     *      An intent builder for GameActivity_
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

     public static IntentBuilder_ intent(Fragment fragment) {
         return new IntentBuilder_(fragment);
     }

     public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
         return new IntentBuilder_(fragment);
     }

    private void injectExtras_() {
        // Reads from whatever intent is current, which is why setIntent calls this again.
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, every extra-backed field keeps its prior value.
        if (extras_!= null) {
            // Each field changes only when its key is present. An extra missing from a later
            // intent leaves the value taken from an earlier one.
            if (extras_.containsKey("notificationIdFromPush")) {
                notificationIdFromPush = (extras_.getInt("notificationIdFromPush"));
            }
            if (extras_.containsKey("isShowLogin")) {
                isShowLogin = (extras_.getBoolean("isShowLogin"));
            }
            if (extras_.containsKey("openKey")) {
                openKey = (extras_.getInt("openKey"));
            }
            if (extras_.containsKey("lessonId")) {
                lessonId = (extras_.getInt("lessonId"));
            }
            if (extras_.containsKey("lessonType")) {
                    // The stored value must be a LessonType. Any other Serializable under this key
                    // throws ClassCastException.
                    lessonType = ((com.application.xeropan.models.enums.LessonType) extras_.getSerializable("lessonType"));
            }
            if (extras_.containsKey("fromSplashScreen")) {
                fromSplashScreen = (extras_.getBoolean("fromSplashScreen"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the newest intent. Keys absent from it keep their
        // old values.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedLevel is the only field this class persists across recreation.
        outState.putInt("selectedLevel", selectedLevel);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // getInt yields 0 when the key is absent. A bundle saved without selectedLevel
            // therefore resets it to 0.
            selectedLevel = (savedInstanceState.getInt("selectedLevel"));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupBase();
    }

    @Override
    public void checkNotifications() {
        // runTask queues the call on the main thread's handler with zero delay, so this method
        // returns before the superclass body runs, even when called from the main thread. Each
        // posted override below behaves the same way and runs in the order it was queued.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.checkNotifications();
            }
        }
        , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        // Not posted here: the superclass call reaches hideFullScreenLoading, which is posted once,
        // as showXLoading is, so a hide and a later show run in the order they were called.
        GameActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }
        , 0L);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showNotification(notification);
            }
        }
        , 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showPushes();
            }
        }
        , 0L);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.addTutorialLayer();
            }
        }
        , 0L);
    }

    @Override
    public void initViewPager() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.initViewPager();
            }
        }
        , 0L);
    }

    @Override
    public void showMapFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showMapFragment();
            }
        }
        , 0L);
    }

    @Override
    public void showProfileFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showProfileFragment();
            }
        }
        , 0L);
    }

    @Override
    public void showShopFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showShopFragment();
            }
        }
        , 0L);
    }

    @Override
    public void showLibraryFragment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showLibraryFragment();
            }
        }
        , 0L);
    }

    @Override
    public void showFragment(final BottomBarView.MenuItem menuItem) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showFragment(menuItem);
            }
        }
        , 0L);
    }

    @Override
    public void hideFragments() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.hideFragments();
            }
        }
        , 0L);
    }

    @Override
    public void showXLoading(final int fadeDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showXLoading(fadeDuration, alpha);
            }
        }
        , 0L);
    }

    @Override
    public void showOriginalLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showOriginalLoading();
            }
        }
        , 0L);
    }

    @Override
    public void hideOriginalLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.hideOriginalLoading();
            }
        }
        , 0L);
    }

    @Override
    public void showGameView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.showGameView();
            }
        }
        , 0L);
    }

    /**
     * Posted like the others, so statements after exit() in the caller run before the superclass
     * exit does.
     */
    @Override
    public void exit() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GameActivity_.super.exit();
            }
        }
        , 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        // Runs on a background pool with no delay and an empty serial key, so these tasks are not
        // ordered against one another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GameActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    // Without this, a throwable on the pool thread would not reach the app's crash
                    // handling. It is handed to the process-wide default handler instead.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GameActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Both setOption overloads take the same background path and differ only in passing an int or
     * a String value.
     */
    @Override
    public void setOption(final String key, final int Value, final retrofit.Callback<OptionsDTO> callBack) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GameActivity_.super.setOption(key, Value, callBack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void setOption(final String key, final String stringValue, final retrofit.Callback<OptionsDTO> callBack) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GameActivity_.super.setOption(key, stringValue, callBack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Package-private override, so only callers in this package get the off-main-thread behavior.
     * Any UI work inside the callback needs its own posting.
     */
    @Override
    void runCallback(final SimpleSuccessCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    GameActivity_.super.runCallback(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The Intent Builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these two fields. A context-only builder leaves
         * both null.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), GameActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GameActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context,
            // then a plain start. The result is delivered to whichever one launched the activity.
            if (fragmentSupport_!= null) {
                // This path passes no options bundle, so lastOptions is ignored for support
                // fragments.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller chain follow-up calls, such as a transition animation, on the
            // launching context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public IntentBuilder_ isShowLogin(boolean isShowLogin) {
            return super.extra("isShowLogin", isShowLogin);
        }

        public IntentBuilder_ openKey(int openKey) {
            return super.extra("openKey", openKey);
        }

        public IntentBuilder_ lessonId(int lessonId) {
            return super.extra("lessonId", lessonId);
        }

        public IntentBuilder_ lessonType(com.application.xeropan.models.enums.LessonType lessonType) {
            // Stored as a Serializable, matching the getSerializable read in injectExtras_.
            return super.extra("lessonType", lessonType);
        }

        public IntentBuilder_ fromSplashScreen(boolean fromSplashScreen) {
            return super.extra("fromSplashScreen", fromSplashScreen);
        }

    }

}
