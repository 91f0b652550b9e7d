/*
 * Extends the screenshot-sharing activity with field wiring, extras, view notification and thread
 * routing. onCreate makes its own notifier current and runs init_, which fills singletons and
 * extras and registers with that notifier. It then calls the base onCreate, restores the previous
 * notifier and sets the layout, whose notification calls onViewChanged and so setupBase and init.
 * shareScreenshotOnFacebook is moved to the main thread and several base methods to a background
 * executor. IntentBuilder_ puts the screenshot and notification id into the launch intent.
 */
package com.application.xeropan;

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

public final class ShowScreenShotActivity_
        extends ShowScreenShotActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key written by IntentBuilder_.screenshot and read by injectExtras_ into the
     * screenshot field.
     */
    public final static String SCREENSHOT_EXTRA = "screenshot";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for this one, so the registration at the end of init_
        // targets it; the displaced notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras, including the screenshot bytes, are in place before super.onCreate and well
        // before init uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override, which notifies onViewChanged and starts
        // setupBase and init; init then works with the screenshot that init_ injected.
        setContentView(R.layout.activity_show_screenshot);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Fills the inherited singleton fields, then the extras, then registers for view
     * notifications; no resources or saved state are read here.
     */
    private void init_(Bundle savedInstanceState) {
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so every layout change reruns setupBase and init,
        // and with them the share flow.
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

    public static ShowScreenShotActivity_.IntentBuilder_ intent(Context context) {
        return new ShowScreenShotActivity_.IntentBuilder_(context);
    }

    public static ShowScreenShotActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShowScreenShotActivity_.IntentBuilder_(fragment);
    }

    public static ShowScreenShotActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShowScreenShotActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Both keys are optional, and a missing key leaves its field unchanged; without
     * SCREENSHOT_EXTRA, screenshot keeps its previous value, which is null on a fresh instance.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(SCREENSHOT_EXTRA)) {
                screenshot = extras_.getByteArray(SCREENSHOT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound here; the layout notification only starts the base setup and init.
        setupBase();
        init();
    }

    @Override
    public void checkNotifications() {
        // Like the other main-thread overrides, this queues the base method on the main thread
        // with zero delay, so a caller on any thread returns before the method runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback pulseLoadingCallback, final boolean loadError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_.super.hideXLoading(pulseLoadingCallback, loadError);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback pulseLoadingCallback, final boolean loadError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_.super.hideFullScreenLoading(pulseLoadingCallback, loadError);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_.super.showNotification(message);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_.super.addTutorialLayer();
            }
        }, 0);
    }

    @Override
    public void shareScreenshotOnFacebook() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShowScreenShotActivity_.super.shareScreenshotOnFacebook();
            }
        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList ids) {
        // The background overrides hand the base method to BackgroundExecutor with no delay; any
        // Throwable goes to the default uncaught exception handler rather than being lost in the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShowScreenShotActivity_.super.fetchPushMessages(ids);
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
                    ShowScreenShotActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShowScreenShotActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final String value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShowScreenShotActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder for launch intents; the constructor used decides which caller startForResult goes
     * through.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ShowScreenShotActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ShowScreenShotActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ShowScreenShotActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShowScreenShotActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Routing order is support fragment, then framework fragment, then Activity context, and
         * otherwise a plain start that discards the request code. For example, a builder made from
         * an Application context with code 3 reaches the last branch, so no result is delivered.
         * Only the support-fragment path leaves out lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Writes the id under the key that injectExtras_ reads into notificationIdFromPush.
         */
        public ShowScreenShotActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        /**
         * Puts the bytes under SCREENSHOT_EXTRA, which injectExtras_ copies into screenshot on the
         * launched activity.
         */
        public ShowScreenShotActivity_.IntentBuilder_ screenshot(byte[] screenshot) {
            return super.extra(SCREENSHOT_EXTRA, screenshot);
        }

    }

}
