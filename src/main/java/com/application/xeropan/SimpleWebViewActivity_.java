/*
 * Wires SimpleWebViewActivity to AndroidAnnotations: it fills service fields and intent extras
 * before the base onCreate, then binds the web view and title bar and calls init once a content
 * view is set. Several base-class methods are rerouted. UI work is posted through
 * UiThreadExecutor, while server and option calls run on BackgroundExecutor, and any throwable
 * from them goes to the default uncaught-exception handler. The static intent factories return an
 * IntentBuilder_ that writes extras under the same keys injectExtras_ reads, so a launcher and
 * this activity agree on names only through these constants.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XWebView;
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

public final class SimpleWebViewActivity_ extends SimpleWebViewActivity implements HasViews, OnViewChangedListener {

    /**
     * Shared keys: the builder writes with them and injectExtras_ reads with them, so changing one
     * value here changes both sides together.
     */
    public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public static final String TITLE_EXTRA = "title";
    public static final String URL_EXTRA = "url";
    public static final String SHARE_URL_EXTRA = "shareUrl";
    public static final String SHARE_HASH_EXTRA = "shareHash";
    public static final String CUSTOM_HTML_EXTRA = "customHtml";
    public static final String HIDE_COIN_EXTRA = "hideCoin";
    /**
     * Belongs to this instance; it collects the listener registered in init_ and fires it from
     * every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so that registrations made during init_ and the base
        // onCreate land on it; the previous notifier is put back afterwards so later registrations
        // elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so that services and extras are already set when the base
        // class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so init sees both the injected extras
        // and the bound views.
        setContentView(R.layout.activity_simple_webview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T is taken from the caller's target type, and a mismatched view
        // class fails only at the assignment.
        return ((T) findViewById(id));
    }

    /**
     * Registers for view changes first, then fills the service fields from their singletons, and
     * finally reads the extras, which overwrite the field defaults.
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
     * Every overload notifies after the base call, so views are bound whichever form is used;
     * calling any of them again rebinds the views and runs init a second time.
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
     * Builder for a launch from a plain context; the activity is started later by the builder's
     * start methods.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The web view comes from the inflated layout and the title bar from the support fragment
        // manager; setupBase runs before init, so the base setup is in place when the page starts
        // loading.
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // A missing bundle leaves every field at its default; inside the bundle, only keys that
        // are present overwrite their fields, so absent strings stay null and hideCoin stays
        // false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(SHARE_URL_EXTRA)) {
                shareUrl = extras_.getString(SHARE_URL_EXTRA);
            }
            if (extras_.containsKey(SHARE_HASH_EXTRA)) {
                shareHash = extras_.getString(SHARE_HASH_EXTRA);
            }
            if (extras_.containsKey(CUSTOM_HTML_EXTRA)) {
                customHtml = extras_.getString(CUSTOM_HTML_EXTRA);
            }
            if (extras_.containsKey(HIDE_COIN_EXTRA)) {
                hideCoin = extras_.getBoolean(HIDE_COIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras, but init is not called again, so the page already
        // shown does not change; keys missing from the new intent keep their old values.
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // The base implementation is handed to the main thread through UiThreadExecutor with an
        // empty id and no delay, since it touches views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SimpleWebViewActivity_.super.checkNotifications();
            }

        }, 0L);
    }

    /**
     * Same main-thread handoff as above, so hiding the loader from the web view client's callbacks
     * still touches views on the UI thread.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SimpleWebViewActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SimpleWebViewActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }, 0L);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SimpleWebViewActivity_.super.showNotification(notification);
            }

        }, 0L);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SimpleWebViewActivity_.super.showPushes();
            }

        }, 0L);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SimpleWebViewActivity_.super.addTutorialLayer();
            }

        }, 0L);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushArray) {
        // Runs the base method on BackgroundExecutor, and the override returns to the caller
        // before it finishes; a throwable is passed to the default uncaught-exception handler
        // instead of being lost in the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SimpleWebViewActivity_.super.fetchPushMessages(pushArray);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Also runs in the background, so the callback's timing depends on the base method, not on
     * this wrapper.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> handler) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SimpleWebViewActivity_.super.endTutorial(handler);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * The int and String overloads of setOption are wrapped the same way; overload resolution on
     * the value's type picks one of them.
     */
    @Override
    public void setOption(final String name, final int value, final Callback<OptionsDTO> handler) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SimpleWebViewActivity_.super.setOption(name, value, handler);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void setOption(final String name, final String value, final Callback<OptionsDTO> handler) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SimpleWebViewActivity_.super.setOption(name, value, handler);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Collects extras into an intent and remembers where the launch comes from; for a fragment
     * source the context is the fragment's activity, taken when the builder is created.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<SimpleWebViewActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SimpleWebViewActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SimpleWebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SimpleWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in this order: support fragment, then platform fragment, then
            // activity context, and finally a plain startActivity. On the last path requestCode is
            // dropped, so no result comes back, and the support fragment path does not pass
            // lastOptions.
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
            // Returned so that the caller can chain a transition after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching key constant and returns the builder for
         * chaining; a value that is never set leaves its key absent, so injectExtras_ keeps that
         * field's default.
         */
        public SimpleWebViewActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public SimpleWebViewActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public SimpleWebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public SimpleWebViewActivity_.IntentBuilder_ shareUrl(String shareUrl) {
            return super.extra(SHARE_URL_EXTRA, shareUrl);
        }

        public SimpleWebViewActivity_.IntentBuilder_ shareHash(String shareHash) {
            return super.extra(SHARE_HASH_EXTRA, shareHash);
        }

        public SimpleWebViewActivity_.IntentBuilder_ customHtml(String customHtml) {
            return super.extra(CUSTOM_HTML_EXTRA, customHtml);
        }

        public SimpleWebViewActivity_.IntentBuilder_ hideCoin(boolean hideCoin) {
            return super.extra(HIDE_COIN_EXTRA, hideCoin);
        }

    }

}
