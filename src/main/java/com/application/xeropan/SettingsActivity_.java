/*
 * Completes SettingsActivity with the AndroidAnnotations runtime wiring. onCreate injects the
 * singleton helpers and intent extras. It then inflates the settings layout, which fires a
 * view-changed callback that binds every view field, hooks the version label's long press, finds
 * the title bar fragment and finally calls setupBase and init. Parent methods that touch the UI
 * are queued to the main thread through UiThreadExecutor. Parent methods that do data or network
 * work run on BackgroundExecutor, and anything they throw goes to the default uncaught exception
 * handler. The nested IntentBuilder_ builds launch intents, optionally carrying a push
 * notification id.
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
import android.widget.ScrollView;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.SettingToggleView;
import com.application.xeropan.views.SettingsHeaderView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class SettingsActivity_ extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extras key written by IntentBuilder_.notificationIdFromPush and read by injectExtras_, so
     * both sides stay in step only while they share this constant.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Notifier owned by this activity; listeners registered while it is the current notifier are
     * called from every setContentView overload below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Order matters here. This notifier is made current before init_ so that the listener
     * registration inside init_ lands on it. The previous notifier is restored right after
     * super.onCreate so later registrations do not attach here. setContentView runs last, so all
     * injected fields already exist when onViewChanged calls setupBase and init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_settings);
    }

    /**
     * Lookup used by onViewChanged through HasViews; it delegates to Activity.findViewById, so an
     * id not in the current layout yields null.
     */
    @Override
    public <T extends View >T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills the bean fields from their getInstance_ accessors before super.onCreate runs, so the
     * parent's onCreate can already use them; extras are read last.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        analyticsManager = AnalyticsManager_.getInstance_(this);
        injectExtras_();
    }

    /**
     * The notifier fires only after super.setContentView has installed the layout, so the lookups
     * in onViewChanged can find the new views. Replacing the content again rebinds every view
     * field and runs setupBase and init once more; the other two overloads behave the same.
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
     * Each overload records a different launcher, and that launcher decides which component
     * receives the result in IntentBuilder_.startForResult.
     */
    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    public static SettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SettingsActivity_.IntentBuilder_(fragment);
    }

    public static SettingsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SettingsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Casting a null lookup does not throw, so a view id missing from the layout leaves its field
     * null. Only versionLabel is checked before a listener is attached to it. The title bar is
     * found through the support fragment manager. setupBase and then init run only after every
     * field has been assigned, so both may rely on the bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        chooseLanguage = ((SettingLinkView) hasViews.internalFindViewById(R.id.chooseLanguage));
        islandSounds = ((SettingToggleView) hasViews.internalFindViewById(R.id.islandSounds));
        lessonSounds = ((SettingToggleView) hasViews.internalFindViewById(R.id.lessonSounds));
        questionnaire = ((SettingLinkView) hasViews.internalFindViewById(R.id.questionnaire));
        rateUs = ((SettingLinkView) hasViews.internalFindViewById(R.id.rateUs));
        joinBetaTester = ((SettingLinkView) hasViews.internalFindViewById(R.id.joinBetaTester));
        facebookShare = ((SettingLinkView) hasViews.internalFindViewById(R.id.facebookShare));
        facebookLike = ((SettingLinkView) hasViews.internalFindViewById(R.id.facebookLike));
        eMail = ((SettingLinkView) hasViews.internalFindViewById(R.id.eMail));
        job = ((SettingLinkView) hasViews.internalFindViewById(R.id.job));
        knowledgeBase = ((SettingLinkView) hasViews.internalFindViewById(R.id.knowledgeBase));
        eMailSeparator = ((LinearLayout) hasViews.internalFindViewById(R.id.eMailSeparator));
        jobSeparator = ((LinearLayout) hasViews.internalFindViewById(R.id.jobSeparator));
        memorySeparator = ((LinearLayout) hasViews.internalFindViewById(R.id.memorySeparator));
        privacyPolicy = ((SettingLinkView) hasViews.internalFindViewById(R.id.privacyPolicy));
        termsAndConditions = ((SettingLinkView) hasViews.internalFindViewById(R.id.termsAndConditions));
        buildLabel = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.buildLabel));
        memoryLabel = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.memoryLabel));
        versionLabel = ((SettingsHeaderView) hasViews.internalFindViewById(R.id.versionLabel));
        practiceReminder = ((SettingToggleView) hasViews.internalFindViewById(R.id.practiceReminder));
        followPushController = ((SettingToggleView) hasViews.internalFindViewById(R.id.followPushController));
        root = ((ScrollView) hasViews.internalFindViewById(R.id.root));
        if (versionLabel!= null) {
            // A long press on the version header opens the chat; returning true marks the event as
            // consumed.
            versionLabel.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    SettingsActivity_.this.openChat();
                    return true;
                }

            }
            );
        }
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    /**
     * Returns null when no support fragment is attached under the id.
     */
    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * notificationIdFromPush keeps its current value when the intent has no extras or lacks the
     * key; it is overwritten only when the key is present.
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
     * Re-reads the extras whenever a new intent is set, so a later intent carrying the key updates
     * notificationIdFromPush, while one without it leaves the old value in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * This and the following UI wrappers queue the parent implementation on the main thread with
     * zero delay and return at once. Callers from worker threads can therefore invoke them
     * directly, but they cannot observe the effect on return.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean beforeDismiss) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.hideXLoading(doneCallback, beforeDismiss);
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean beforeDismiss) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.hideFullScreenLoading(doneCallback, beforeDismiss);
            }

        }
        , 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.addTutorialLayer();
            }

        }
        , 0);
    }

    /**
     * Binding the fetched settings into the views is queued to the main thread like the other UI
     * wrappers, so it can be called from the background work of fetchSettings.
     */
    @Override
    void bindSettings() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.bindSettings();
            }

        }
        , 0);
    }

    /**
     * Profile and option notifications are marshalled to the main thread, so background callbacks
     * may call them without switching threads themselves.
     */
    @Override
    public void notifyEmailChange(final ProfileDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.notifyEmailChange(user);
            }

        }
        , 0);
    }

    @Override
    public void notifyOptionSetted(final String actionId, final OptionsDTO options) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.notifyOptionSetted(actionId, options);
            }

        }
        , 0);
    }

    @Override
    public void notifyRefreshUser(final ProfileDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.notifyRefreshUser(user);
            }

        }
        , 0);
    }

    /**
     * This and the following wrappers run the parent implementation on a BackgroundExecutor worker
     * and return before that work starts. Results come back only through passed callbacks or later
     * UI calls. A throwable is handed to the default uncaught exception handler instead of
     * propagating to the caller.
     */
    @Override
    public void fetchPushMessages(final ArrayList notifications) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.fetchPushMessages(notifications);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Three setOption overloads exist; this one and the String-value one report through a Retrofit
     * Callback, while the boolean one below takes none.
     */
    @Override
    public void setOption(final String optionId, final int state, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.setOption(optionId, state, callback);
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
                    SettingsActivity_.super.setOption(optionId, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Settings loading runs off the main thread; the view update is expected to go through
     * bindSettings, which queues itself back to the main thread.
     */
    @Override
    void fetchSettings() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.fetchSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The new address is captured in a final parameter so the worker sees the value from the
     * moment of the call.
     */
    @Override
    public void updateEmail(final String eMail) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.updateEmail(eMail);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fire-and-forget variant: no callback is passed, so the caller learns nothing about the
     * outcome from this call.
     */
    @Override
    public void setOption(final String optionId, final boolean state) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.setOption(optionId, state);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Refreshing the user runs in the background; notifyRefreshUser is the UI-thread counterpart
     * for delivering the result.
     */
    @Override
    public void refreshUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingsActivity_.super.refreshUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Remembers which kind of fragment, if any, built the intent, so startForResult can route the
     * result back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Routing order is support fragment, then framework fragment, then an Activity context.
         * Any other context falls back to plain startActivity, where requestCode is ignored and no
         * result returns. The support fragment path does not pass lastOptions.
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
         * Stores the id under the key that injectExtras_ reads on the receiving side.
         */
        public SettingsActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

    }

}
