package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.CertificateTutorialView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

/**
 * Wires the annotated fields, extras and thread switching of CertificationActivity. This class
 * must be the one started, or none of that happens.
 */
public final class CertificationActivity_ extends CertificationActivity
        implements HasViews, OnViewChangedListener {

    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";

    /**
     * The same key is used by injectExtras_() and by IntentBuilder_.islandProgressionDTOS(), so
     * all three must stay in step.
     */
    public final static String ISLAND_PROGRESSION_DTOS_EXTRA = "islandProgressionDTOS";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during super.onCreate() go to this activity's notifier. The
        // previous notifier is put back afterwards so other screens are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services and extras are set before super.onCreate(), so base-class code already sees
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged() and so init(). The views are bound and loading starts
        // during onCreate().
        setContentView(R.layout.activity_certification);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. If a caller asks for the wrong view type, the
        // ClassCastException is thrown at the caller's assignment.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // At this point the current notifier is onViewChangedNotifier_, so this activity is
        // registered there.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = CodeYardApplication_.getInstance();
        this.notificationHelper = NotificationHelper_.getInstance_(this);
        this.userActionManager = UserActionManager_.getInstance_(this);
        this.tutorialManager = TutorialManager_.getInstance_(this);
        this.audioManager = XAudioManager_.getInstance_(this);
        this.webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies. Calling one again reruns init(), which adds
        // another touch listener and can fetch again.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and init() would then fail when it uses it.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        certificationTutorialView = ((com.application.xeropan.views.CertificateTutorialView) hasViews.internalFindViewById(R.id.certificationTutorialView));
        titleBar = ((com.application.xeropan.fragments.TitleBar) findSupportFragmentById(R.id.titleBar));
        // Base setup runs before init(), which relies on what XActivity prepares.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return this.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Keys that are absent leave their fields unchanged, so islandProgressionDTOS stays null and
     * init() fetches from the server.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush  = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(ISLAND_PROGRESSION_DTOS_EXTRA)) {
                // If the value stored under this key is not an ArrayList, this cast throws.
                islandProgressionDTOS  = ((java.util.ArrayList< com.application.xeropan.models.dto.IslandProgressionDTO> ) extras_.getSerializable(ISLAND_PROGRESSION_DTOS_EXTRA));
            }
        }
    }

    /**
     * The extras are re-read, but init() does not run again, so a new list is not shown until
     * something binds it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void checkNotifications() {
        // Hands the call to the main thread. The caller does not wait for it to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.showNotification(notification);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.addTutorialLayer();
            }
        }, 0);
    }

    @Override
    protected void bindCertifications(final List<IslandProgressionDTO> certifications) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.bindCertifications(certifications);
            }
        }, 0);
    }

    @Override
    protected void openWebView(final IslandProgressionItemDTO islandProgressionItem) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CertificationActivity_.super.openWebView(islandProgressionItem);
            }
        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList pushMessages) {
        // Runs on a background thread. Any throwable is passed to the default uncaught handler, so
        // failures surface there instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.fetchPushMessages(pushMessages);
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
                    CertificationActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Makes the base fetch run off the main thread. Its success callback reaches the list through
     * the UI-thread override of bindCertifications().
     */
    @Override
    protected void getIslandProgressionList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.getIslandProgressionList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getIslandProgressionItem(final int islandLevel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CertificationActivity_.super.getIslandProgressionItem(islandLevel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for this activity. startForResult() delivers through a support fragment
     * first, then a platform fragment, then the activity context.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CertificationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, or getActivity() gives no context to build the intent
            // with.
            super(fragment.getActivity(), CertificationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CertificationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat .startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        /**
         * The list travels as a Serializable extra, so every element must be serializable.
         */
        public IntentBuilder_ islandProgressionDTOS(ArrayList<IslandProgressionDTO> islandProgressionDTOS) {
            return super.extra(ISLAND_PROGRESSION_DTOS_EXTRA, islandProgressionDTOS);
        }
    }

}
