/*
 * Extends the free-items shop activity with the wiring it needs. It fills its fields from string
 * resources, shared singletons, launch extras and saved state, binds its views, and sends a set of
 * its methods either to the main thread or to a background executor. During onCreate it makes its
 * own view notifier current, runs init_ (which registers the activity with that notifier), calls
 * the base onCreate, and then sets the layout. The layout's notification reaches onViewChanged,
 * which binds the recycler view and title bar before setupBase and init run. The rewarded flag
 * survives recreation through the saved-state bundle, and IntentBuilder_ builds launch intents
 * carrying the optional notification id.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

public final class ShopFreeItemsActivity_
extends ShopFreeItemsActivity
implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by IntentBuilder_.notificationIdFromPush, which writes it, and
     * injectExtras_, which reads it; both sides must use this same value.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    /**
     * Per-activity notifier; it learns of this activity only because init_ registers the activity
     * while this notifier is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the one it
        // displaced, so the registration inside init_ lands on this activity's notifier; the old
        // notifier is put back before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so resource strings, singletons, extras and the restored
        // rewarded flag are already in the fields when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout goes through the setContentView override below, which notifies
        // onViewChanged; views are therefore bound only after this call and never during
        // super.onCreate.
        setContentView(R.layout.activity_shop_free_items);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; a wrong view type shows up as a ClassCastException where the
        // caller assigns the result, not here.
        return ((T) findViewById(id));
    }

    /**
     * Order matters: resources and singletons come first, then extras, then saved state, so a
     * restored rewarded value is the last write before super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers on whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appId = resources_.getString(R.string.APP_ID);
        zoneId = resources_.getString(R.string.ZONE_ID);
        googleAdAppId = resources_.getString(R.string.GOOGLE_AD_APP_ID);
        videoForCoinAdUnitId = resources_.getString(R.string.VIDEO_FOR_COIN_AD_UNIT_ID);
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so each call reruns onViewChanged, including
        // setupBase and init, once per layout change.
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

    public static ShopFreeItemsActivity_.IntentBuilder_ intent(Context context) {
        return new ShopFreeItemsActivity_.IntentBuilder_(context);
    }

    public static ShopFreeItemsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ShopFreeItemsActivity_.IntentBuilder_(fragment);
    }

    public static ShopFreeItemsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShopFreeItemsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up through the notifying HasViews, which here is this activity itself.
        shopItemsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.shopItemsRecyclerView));
        // The title bar is a support fragment resolved through the support fragment manager; if
        // the layout holds no fragment with that id, titleBar is null.
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // setupBase and init run only after both fields are assigned, so they can use the bound
        // views.
        setupBase();
        init();
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return this.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Extras may be absent entirely, and a missing key leaves notificationIdFromPush at its
     * previous value, so a later intent without the key does not reset it.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps notificationIdFromPush in step with the newest intent; otherwise extras would be
        // read only once, in init_.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key is read back in restoreSavedInstanceState_, so the two strings must stay
        // identical.
        outState.putBoolean("rewarded", rewarded);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Bundle.getBoolean gives false when the key is missing.
            rewarded = savedInstanceState.getBoolean("rewarded");
        }
    }

    @Override
    public void checkNotifications() {
        // This and the following main-thread overrides wrap the base method in a Runnable that is
        // queued on the main thread with zero delay. Callers on any thread may use them, the call
        // returns before the base method runs, and the arguments are captured as final locals.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.checkNotifications();
            }
        }, 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback pulseLoadingCallback, final boolean loadError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.hideXLoading(pulseLoadingCallback, loadError);
            }
        }, 0);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback pulseLoadingCallback, final boolean loadError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.hideFullScreenLoading(pulseLoadingCallback, loadError);
            }
        }, 0);
    }

    @Override
    public void showNotification(final NotificationDTO message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.showNotification(message);
            }
        }, 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.showPushes();
            }
        }, 0);
    }

    @Override
    public void addTutorialLayer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.addTutorialLayer();
            }
        }, 0);
    }

    @Override
    void notifyUi(final List<ShopItemDTO> shopItemDTOs) {
        // The item list is handed to the main thread here, so the base notifyUi can touch the
        // recycler view whatever thread produced the list.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.notifyUi(shopItemDTOs);
            }
        }, 0);
    }

    @Override
    public void notifyOptionSetted(final String notification, final OptionsDTO optionsDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.notifyOptionSetted(notification, optionsDTO);
            }
        }, 0);
    }

    @Override
    public void notifyRefreshUser(final ProfileDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.notifyRefreshUser(user);
            }
        }, 0);
    }

    @Override
    public void showAd() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.showAd();
            }
        }, 0);
    }

    @Override
    public void adADFreeCoin(final AdColonyV4VCReward v4vcReward) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.adADFreeCoin(v4vcReward);
            }
        }, 0);
    }

    @Override
    void handleRewardVideoError(final RetrofitError retrofitError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.handleRewardVideoError(retrofitError);
            }
        }, 0);
    }

    @Override
    void setAdButtonEnabled(final VideoProvider videoProvider) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShopFreeItemsActivity_.super.setAdButtonEnabled(videoProvider);
            }
        }, 0);
    }

    @Override
    public void fetchPushMessages(final ArrayList ids) {
        // This and the following background overrides submit the base method to BackgroundExecutor
        // with no delay, so the caller returns at once while the work runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopFreeItemsActivity_.super.fetchPushMessages(ids);
                } catch (Throwable e) {
                    // Any Throwable from the base method goes to the default uncaught exception
                    // handler, so a failure on the background thread is reported like an uncaught
                    // one instead of vanishing inside the executor.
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
                    ShopFreeItemsActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The int, String and boolean setOption overloads each run their base version off the main
     * thread; only the int and String forms carry a callback.
     */
    @Override
    public void setOption(final String key, final int value, final retrofit.Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopFreeItemsActivity_.super.setOption(key, value, callback);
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
                    ShopFreeItemsActivity_.super.setOption(key, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchShopItems() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopFreeItemsActivity_.super.fetchShopItems();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setOption(final String key, final boolean value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopFreeItemsActivity_.super.setOption(key, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShopFreeItemsActivity_.super.refreshUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for intents that open this activity; it remembers which kind of caller
     * created it, so startForResult can route the result back to that caller.
     */
    public static class IntentBuilder_
    extends ActivityIntentBuilder<ShopFreeItemsActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the matching constructor; the Context
         * constructor leaves both null.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ShopFreeItemsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the launch context.
            super(fragment.getActivity(), ShopFreeItemsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShopFreeItemsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in priority order: support fragment, framework fragment, Activity
         * context, and otherwise a plain startActivity. For example, a builder made from a support
         * fragment with request code 7 calls that fragment's startActivityForResult, so the result
         * returns to the fragment; only this path leaves out lastOptions.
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
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up steps, such as a transition, on the
            // starting context.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under the key that injectExtras_ reads, so the launched activity sees it
         * in notificationIdFromPush.
         */
        public ShopFreeItemsActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

    }

}
