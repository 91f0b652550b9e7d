/*
 * Sets up the profile screen subclass in three stages. It supplies shared helper singletons and
 * the push-notification extra before the parent's onCreate runs. It binds layout views and
 * fragments once the content view is set. It reroutes selected parent methods onto the main thread
 * or a background executor. Control runs onCreate, then init_ (helpers and extras), then
 * super.onCreate, then setContentView, then onViewChanged, then setupBase and init, so those two
 * parent methods see the bound fields. The nested builder creates intents that target this class
 * and can carry the notification id.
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
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.ProfileFriendsFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.NewestProfileResultFragment;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.BarChart;
import com.application.xeropan.views.LeagueExpandableView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SkillsExpandableView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

/**
 * The builder below always targets this subclass, so the injection and thread routing here apply
 * to every screen it starts.
 */
public final class NewProfileActivity_ extends NewProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra key for the push notification id; injectExtras_ and the builder's
     * notificationIdFromPush use the same literal, so a change here must be mirrored in both.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Per-instance notifier that collects this activity's view-changed listener; it is installed
     * as the current notifier only while init_ and super.onCreate run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration inside init_, and any made during
        // super.onCreate, lands on it rather than on whatever notifier was current; the previous
        // one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the helper fields and notificationIdFromPush are already
        // set when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires notifyViewChanged, which calls onViewChanged; view and
        // fragment fields stay null until this line.
        setContentView(R.layout.activity_new_profile);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each helper comes from a getInstance_ accessor given this context; the application
        // object comes from a static accessor.
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        // Extras are read last, after the helpers, from the intent that started the activity.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners after inflation so onViewChanged rebinds
        // fields to the new hierarchy; a second call rebinds them and runs setupBase and init
        // again.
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
     * Entry points for starting this screen; the source given here (context, framework fragment or
     * support fragment) decides who receives the result in startForResult.
     */
    public static NewProfileActivity_.IntentBuilder_ intent(Context context) {
        return new NewProfileActivity_.IntentBuilder_(context);
    }

    public static NewProfileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NewProfileActivity_.IntentBuilder_(fragment);
    }

    public static NewProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NewProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so an id pointing at a different
        // view type fails with ClassCastException at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every view field by id; an id missing from the inflated layout leaves its field
        // null.
        profileResultContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.profileResultContainer));
        barChart = ((BarChart) hasViews.internalFindViewById(R.id.barChart));
        expandableSkills = ((SkillsExpandableView) hasViews.internalFindViewById(R.id.expandableSkills));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        expandableLeague = ((LeagueExpandableView) hasViews.internalFindViewById(R.id.expandableLeague));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        statisticContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.statisticContainer));
        scrollViewRoot = ((LinearLayout) hasViews.internalFindViewById(R.id.scrollViewRoot));
        gapAfterLeague = hasViews.internalFindViewById(R.id.gapAfterLeague);
        // Fragments declared in the layout are resolved through the support fragment manager,
        // which returns null when no fragment has that id.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        profileResult = ((NewestProfileResultFragment) findSupportFragmentById(R.id.profileResult));
        profileFriends = ((ProfileFriendsFragment) findSupportFragmentById(R.id.profileFriends));
        starsFragment = ((EvaluationRatingFragment) findSupportFragmentById(R.id.starsFragment));
        // setupBase and then init run only after every field above is assigned, so they may use
        // views and fragments.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // No extras, or extras without the key, leave notificationIdFromPush at its previous
        // value, which is the field default on first launch.
        if (extras_!= null) {
            if (extras_.containsKey("notificationIdFromPush")) {
                // Bundle.getInt returns 0 when the key maps to a non-int value, so a wrong-typed
                // extra yields 0.
                notificationIdFromPush = ((int) extras_.getInt("notificationIdFromPush"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras whenever the intent is replaced, so a new push id overrides the old one;
        // a new intent without the key keeps the old id.
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Posts the parent's implementation to the main thread with zero delay; the call returns
        // at once and the work runs later on the main looper, even when called from the main
        // thread. The overrides through tutorial follow the same pattern, so worker threads can
        // call them to touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.hideXLoading(callback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.showNotification(notificationDTO);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.addTutorialLayer();
            }
        }, 0);
    }

    @Override
    void bindUi(final ProfileDTO profileDTO) {
        // Binding is posted to the main thread, so a caller on a background thread can pass a
        // profile without touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.bindUi(profileDTO);
            }
        }, 0);
    }

    @Override
    public void initTutorial() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.initTutorial();
            }
        }, 0);
    }

    @Override
    void tutorial() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewProfileActivity_.super.tutorial();
            }
        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushObjectIds) {
        // Runs the parent's work on the library's background executor; the call returns before
        // that work finishes. Any throwable is handed to the default uncaught-exception handler
        // instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewProfileActivity_.super.fetchPushMessages(pushObjectIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewProfileActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String name, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewProfileActivity_.super.setOption(name, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String name, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewProfileActivity_.super.setOption(name, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchProfile(final boolean withNoLoading) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewProfileActivity_.super.fetchProfile(withNoLoading);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setProfileTutorialCompleted() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewProfileActivity_.super.setProfileTutorialCompleted();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an intent aimed at this class; extras go through the parent builder's extra method
     * and come back typed as this builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewProfileActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor; both stay null for a plain
         * context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), NewProfileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), NewProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in priority order: support fragment, then framework fragment,
            // then an Activity context. A non-Activity context falls back to startActivity, which
            // drops requestCode. For example, a builder made from an application context starts
            // the screen, but no result will come back.
            if (fragmentSupport_ != null) {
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
            // The returned starter wraps the context for follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            // Stores the id under the same key injectExtras_ reads; the cast restores the builder
            // type for chaining.
            return ((NewProfileActivity_.IntentBuilder_) super.extra("notificationIdFromPush", notificationIdFromPush));
        }

    }

}
