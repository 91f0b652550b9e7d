package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LanguageSelection;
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

/**
 * Subclass that binds the views, the title bar fragment, singletons and the push-notification extra
 * around LanguagesActivity. It also moves the marked methods onto the main thread or a background
 * thread.
 */
public final class LanguagesActivity_
    extends LanguagesActivity
    implements HasViews, OnViewChangedListener
{

    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers this activity as listener on it. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the singletons and the extra are set when the base class
        // starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which fills the views and titleBar before init()
        // uses them.
        setContentView(R.layout.activity_languages);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        // No state is restored on recreation; only the intent extra is read.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant re-binds the view fields after a layout change.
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

    public static LanguagesActivity_.IntentBuilder_ intent(Context context) {
        return new LanguagesActivity_.IntentBuilder_(context);
    }

    public static LanguagesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LanguagesActivity_.IntentBuilder_(fragment);
    }

    public static LanguagesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LanguagesActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // setupBase runs before init, and both run only once views exist.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or without the key, notificationIdFromPush keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent injects its extra again; an absent key leaves the old value.
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Queued to the main thread, so the super call runs after this method returns, even when
        // called on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void showXLoading(final int time, final float transparency) {
        // changeLanguage shows the loading view from its background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showXLoading(time, transparency);
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean gradient) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.hideXLoading(callback, gradient);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean gradient) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.hideFullScreenLoading(callback, gradient);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO dto) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showNotification(dto);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList dtos) {
        // Runs on a background thread. Any Throwable goes to the default uncaught handler instead
        // of being lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.fetchPushMessages(dtos);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        // The super call runs in the background; the callback is passed on unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.endTutorial(callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void setOption(final String identifier, final int optionId, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.setOption(identifier, optionId, callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void setOption(final String identifier, final String option, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.setOption(identifier, option, callback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    void languageChanged(final LanguageSelection languageSelection, final ProfileDTO profileDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LanguagesActivity_.super.languageChanged(languageSelection, profileDTO);
            }

        }
        , 0);
    }

    @Override
    void changeLanguage(final LanguageSelection languageSelection) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LanguagesActivity_.super.changeLanguage(languageSelection);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    /**
     * Builds launch intents; the only extra is the push notification id.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LanguagesActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LanguagesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached to an activity, because that activity becomes the
            // context.
            super(fragment.getActivity(), LanguagesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LanguagesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a platform fragment, then an activity, so
            // the result returns to the one that launched.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot receive a result, so requestCode is unused here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public LanguagesActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

    }

}
