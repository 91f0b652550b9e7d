/*
 * Completes ShopActivity with the AndroidAnnotations runtime wiring. onCreate injects singleton
 * helpers and the push id extra, then inflates the fragment-container layout. The resulting
 * view-changed callback binds the container, finds the title bar fragment and calls setupBase and
 * then init, which installs the shop fragment. UI-facing parent methods are queued to the main
 * thread, while the notification, tutorial and option calls run on BackgroundExecutor with
 * throwables sent to the default uncaught exception handler. IntentBuilder_ creates launch intents
 * from a context or either fragment kind.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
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

import retrofit.Callback;

public final class ShopActivity_ extends ShopActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.notificationIdFromPush and injectExtras_; both must keep using
     * this constant.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Listeners registered while this notifier is current are called after each setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Swapping the notifier in before init_ makes the registration in init_ attach here, and
     * restoring it afterwards keeps other components off it. The layout is set only after
     * super.onCreate, so injected beans exist when init runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_fragment_container);
    }

    /**
     * Returns null for ids absent from the current layout, which onViewChanged then stores as is.
     */
    @Override
    public <T extends View >T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Beans are assigned before super.onCreate so the parent can use them there. Unlike the
     * settings screen, no analytics manager is injected.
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
     * Every overload notifies after super has installed the content; setting content again reruns
     * onViewChanged, which builds a fresh shop fragment through init.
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
     * The chosen overload determines which component later receives the activity result from
     * startForResult.
     */
    public static ShopActivity_.IntentBuilder_ intent(Context context) {
        return new ShopActivity_.IntentBuilder_(context);
    }

    public static ShopActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShopActivity_.IntentBuilder_(fragment);
    }

    public static ShopActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShopActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Only the container and the title bar are bound here. Calling init last ensures titleBar is
     * already looked up before ShopActivity.init uses it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    /**
     * Null when no support fragment carries the id.
     */
    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * The field changes only when the key is present; missing extras leave the previous value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
        }
    }

    /**
     * A replacement intent refreshes the push id if it carries the key.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * These wrappers queue the parent call on the main thread with zero delay and return
     * immediately, so worker-thread callers may use them.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean beforeDismiss) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopActivity_.super.hideXLoading(doneCallback, beforeDismiss);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean beforeDismiss) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopActivity_.super.hideFullScreenLoading(doneCallback, beforeDismiss);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopActivity_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    /**
     * From here on, the parent call runs on a worker thread and the wrapper returns at once.
     * Throwables go to the default uncaught exception handler rather than back to the caller.
     */
    @Override
    public void fetchPushMessages(final ArrayList notifications) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopActivity_.super.fetchPushMessages(notifications);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Completion is reported only through the passed Callback, since the wrapper itself returns
     * nothing.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Both setOption overloads on this screen take a Callback, the only way their outcome reaches
     * the caller.
     */
    @Override
    public void setOption(final String optionId, final int state, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopActivity_.super.setOption(optionId, state, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setOption(final String optionId, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopActivity_.super.setOption(optionId, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keeps at most one launching fragment, support or framework, so startForResult can return the
     * result to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShopActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShopActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ShopActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShopActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the framework fragment, then an Activity context.
         * Any other context starts the activity without a result, ignoring requestCode.
         * lastOptions is not forwarded on the support fragment path.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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
            return new PostActivityStarter(context);
        }

        /**
         * Writes the id under the key that injectExtras_ reads when the activity starts.
         */
        public ShopActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

    }

}
