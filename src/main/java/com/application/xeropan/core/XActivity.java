/*
 * Base activity that the app's screens share. It ties each screen to the event bus, to a local
 * "pushEvent" broadcast and to a Facebook callback manager. It wraps the base context with the
 * stored language and owns a full-screen loading overlay and a tutorial layer, both held in fields
 * and built lazily. Pending push notification ids are downloaded in the background, each result is
 * rebroadcast locally, and whichever activity is resumed turns it into a HUD update or a queued
 * message. Profile options and the end of the tutorial are sent to the server as nested option
 * maps.
 */
package com.application.xeropan.core;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.application.xeropan.NewProfileActivity;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.android.Settings;
import com.application.xeropan.core.event.PushNotificationReceived;
import com.application.xeropan.fragments.LoginRecommendationFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.IslandFallbackActivity;
import com.application.xeropan.game.SceneManager;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.ErrorCallback;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.ExceptionHandler;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.PulseLoadingView_;
import com.application.xeropan.views.tutorial.TutorialLayer;
import com.application.xeropan.views.tutorial.TutorialLayer_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.Subscribe;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity
public class XActivity extends AppCompatActivity {
    private static boolean initImageLoader = true;

    @App
    public CodeYardApplication app;

    @Bean
    public WebServerService webServerService;

    @Bean
    public TutorialManager tutorialManager;

    @Bean
    public XAudioManager audioManager;

    @Bean
    public NotificationHelper notificationHelper;

    /**
     * Set to true on the first onPause and never reset, so it reads false only until the activity
     * has been paused once.
     */
    private boolean isFirstInitDone = false;

    private Thread.UncaughtExceptionHandler exceptionHandler;

    private ProgressDialog progress;
    /**
     * Set in onResume and read in onPause through timeMeasureEnd, so each resumed span is measured
     * separately.
     */
    private long startTime = 0;

    private static boolean discSpaceEnabled = true;

    /**
     * Holds the overlay while it is shown. It is null when no overlay is up, and the hide methods
     * set it back to null.
     */
    protected PulseLoadingView loadingView;
    /**
     * Lazily built tutorial overlay; null means none is attached.
     */
    TutorialLayer tutorialLayer;

    /**
     * Runs once the views are in place. The splash screen is excluded from the
     * pending-notification check.
     */
    @AfterViews
    public void setupBase() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }



        if (!(this instanceof SplashActivity))
            checkNotifications();
    }

    /**
     * Defaults to 0 when the launching intent carries no such extra; clearNotificationIdFromPush
     * sets it back to 0.
     */
    @Extra
    public int notificationIdFromPush;

    @Bean
    public UserActionManager userActionManager;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Paired with the unregister in onDestroy, so this activity gets bus events for its whole
        // lifetime.
        ServiceBus.register(this);

        // Created before any onActivityResult can arrive, because onActivityResult forwards every
        // result to it.
        callbackManager = com.facebook.CallbackManager.Factory.create();

        // Only built here. It is registered in onResume and unregistered in onPause, so it
        // receives broadcasts only while this activity is in front.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("LOCAL_BRAODCAST", "catched!");
                NotificationDTO dto = (NotificationDTO) intent.getSerializableExtra("push");

                showNotification(dto);
            }
        };

        // Installed per activity and cleared in onDestroy only while it is still the current
        // process-wide handler.
        exceptionHandler = new ExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        try {
            // Errors from setting the flag are printed and ignored, so onCreate always completes.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        if (Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler)
            Thread.setDefaultUncaughtExceptionHandler(null);
        // Releases the audio players before the bus link and the activity itself go away.
        audioManager.clearPlayerList();
        System.gc();
        ServiceBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Bus path for a push that has already been decoded; it ends in the same showNotification as
     * the local broadcast.
     */
    @Subscribe
    public void onPushNotificationReceived(PushNotificationReceived pushNotificationReceived) {
        Log.d("GCM_", "catched! " + getClass().getName());
        showNotification(pushNotificationReceived.getNotification());
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied first and the font wrapper wraps the result, so both act on the
        // context this activity uses.
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(updateBaseContextLocale(newBase)));
    }

    private void timeMeasureStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Should call when user close/hide application view
     */
    protected void timeMeasureEnd() {
        // Integer division truncates, so 2,999 ms is saved as 2 seconds.
        long timeSeconds = (System.currentTimeMillis() - startTime) / 1000L;
        ((CodeYardApplication) getApplication()).saveTimeInApp(timeSeconds);
    }

    @UiThread
    public void checkNotifications() {
        // Nothing happens without a logged-in user or without stored ids.
        if (app.getStoredUser() == null)
            return;

        if (app.getSettings().getPushNotifications() == null || app.getSettings().getPushNotifications().size() == 0)
            return;

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        fetchPushMessages(app.getSettings().getPushNotifications());
        app.getSettings().storePushNotifications(null);
    }

    public void showXLoading() {
        // Defaults to a 200 ms fade-in at full opacity.
        showXLoading(200);
    }

    public void showXLoading(int time) {
        showXLoading(time, 1f);
    }

    public void showXLoading(final int time, final float transparency) {
        showFullScreenLoading(time, transparency);
    }

    /**
     * The first call builds the overlay. Later calls only change the alpha and the fade-in time of
     * the overlay that is already shown.
     */
    public void showFullScreenLoading(final int time, final float transparency) {
        Log.d("X_LOADING", "show " + toString());
        if (loadingView == null) {
            loadingView = PulseLoadingView_.build(this, time, transparency);
        } else {
            loadingView.setAlpha(transparency);
            loadingView.setFadeInAnimDuration(time);
        }
    }

    public void hideXLoading(PulseLoadingView.DoneCallback callback) {
        // Defaults to an animated hide.
        hideXLoading(callback, true);
    }

    @UiThread
    public void hideXLoading(PulseLoadingView.DoneCallback callback, boolean animated) {
        hideFullScreenLoading(callback, animated);
    }

    @UiThread
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, boolean animated) {
        Log.d("X_LOADING", "hide " + toString());
        if (loadingView != null) {
            // The field is cleared right away while the old view finishes hiding, so the next show
            // builds a fresh overlay.
            loadingView.hide(callback, animated);
            loadingView = null;
        } else if (callback != null) {
            // With no overlay up the callback runs at once, so callers always get onDone.
            callback.onDone();
        }
    }

    public void hideXLoading() {
        hideXLoading(null);
    }



    /**
     * Shares loadingView with the loading overlay, which is why hideExitLayer hides it through
     * hideXLoading.
     */
    public void showExitLayer() {
        if (loadingView == null) {
            loadingView = PulseLoadingView_.build(this, false);
        } else {
            // An existing overlay is reused and only its pulse animation is stopped.
            loadingView.stopPulseAnim();
        }
    }

    public void hideExitLayer() {
        hideXLoading();
    }

    public ErrorCallback getErrorHandler() {
        return app.getErrorHandler();
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Below API 16 the older method name is the only one available.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }


    @UiThread
    public void showNotification(NotificationDTO dto) {
        // A null notification or a notification with no type is ignored.
        if (dto == null || dto.getType() == null)
            return;

        // CEO messages and new-lesson notices only update the HUD of the game or island-fallback
        // screen. On other screens, or while the HUD is null, they are dropped.
        if (dto.getType().equals(NotificationType.CEO_MESSAGE)) {
            if (this instanceof GameActivity) {
                if (((GameActivity) this).getHud() != null)
                    ((GameActivity) this).getHud().showRefreshedCeoMessage(dto);
            } else if (this instanceof IslandFallbackActivity) {
                if (((IslandFallbackActivity) this).getHud() != null)
                    ((IslandFallbackActivity) this).getHud().showRefreshedCeoMessage(dto);
            }
        } else if (dto.getType().equals(NotificationType.NEW_LESSON)) {
            if (this instanceof GameActivity) {
                if (((GameActivity) this).getHud() != null)
                    ((GameActivity) this).getHud().showMotivationalTasksAfterBind();
            } else if (this instanceof IslandFallbackActivity) {
                if (((IslandFallbackActivity) this).getHud() != null)
                    ((IslandFallbackActivity) this).getHud().showMotivationalTasksAfterBind();
            }
        } else {
            // Every other type is marked as a push, put at the front of the helper's queue and
            // shown. On the profile screen a level-up type also refreshes the profile.
            dto.setIsPush(true);
            notificationHelper.addMessageToFistPlace(dto);
            notificationHelper.showMessage(this, true);

            if (this instanceof NewProfileActivity) {
                if (dto.getType().isLevelUp()) {
                    ((NewProfileActivity) this).refreshProfile();
                }
            }
        }
    }

    public void showNotification(NotificationDTO notification, View.OnClickListener listener, View.OnClickListener failListener) {
        notificationHelper.showMessage(this, notification, listener, failListener);
    }

    public TutorialManager getTutorialManager() {
        // Falls back to a lookup when injection left the field null.
        if (tutorialManager == null) {
            tutorialManager = TutorialManager_.getInstance_(this);
        }
        return tutorialManager;
    }

    public void finishWithOk() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Background
    public void fetchPushMessages(ArrayList notificationIds) {
        List<Promise> promises = new ArrayList<Promise>();

        for (Object obj : notificationIds) {
            int id = -1;
            try {
                id = Integer.parseInt(obj.toString());
                if (id > 0) {
                    promises.add(downloadNotification(id));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        addNotifications(promises);
    }

    private Promise downloadNotification(int id) {
        final org.jdeferred.Deferred d = new org.jdeferred.impl.DeferredObject();
        // Each request settles its own deferred, so the returned promise tracks a single id.
        WebServerService_.getInstance_(this).getNotification(id, notificationCallback(d));
        return d.promise();
    }

    private retrofit.Callback<NotificationDTO> notificationCallback(final org.jdeferred.Deferred d) {
        return new retrofit.Callback<NotificationDTO>() {
            @Override
            public void success(NotificationDTO notificationDTO, Response response) {
                d.resolve(notificationDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure resolves with null instead of rejecting. The combined promise in
                // addNotifications then still completes when some downloads fail, and the null
                // results are dropped by the instanceof check.
                d.resolve((Object) null);
            }
        };
    }

    public void addNotifications(List<Promise> promises) {
        Promise[] array = new Promise[promises.size()];
        promises.toArray(array);

        DeferredManager p = new org.jdeferred.impl.DefaultDeferredManager();

        // An empty list does nothing, since there are no promises to combine.
        if (array != null && array.length != 0) {
            p.when(array)
            .then(new org.jdeferred.DoneCallback<org.jdeferred.multiple.MultipleResults>() {
                @Override
                public void onDone(org.jdeferred.multiple.MultipleResults results) {
                    for (int i = 0; i < results.size(); i++) {
                        if (results.get(i).getResult() instanceof NotificationDTO) { // case when callback response success response
                            // Only notifications without errors are broadcast. They reach
                            // whichever activity has mMessageReceiver registered, which is the
                            // resumed one.
                            if (((NotificationDTO) results.get(i).getResult()).getErrors() == null || ((NotificationDTO) results.get(i).getResult()).getErrors().size() == 0) {
                                Intent intent = new Intent("pushEvent");
                                intent.putExtra("push", ((NotificationDTO) results.get(i).getResult()));
                                android.support.v4.content.LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                            }
                        }

                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with activityPaused in onPause.
        CodeYardApplication.activityResumed();

        ActivityManager.TaskDescription taskIconRemoveRetainStateDescription = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the recent-apps entry gets the app name, no icon and the logo
            // colour.
            taskIconRemoveRetainStateDescription = new ActivityManager.TaskDescription(getString(R.string.app_name), null, getResources().getColor(R.color.xeropanLogoBlue));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(taskIconRemoveRetainStateDescription);
        }

        timeMeasureStart();
        Log.d("LOCAL_BRAODCAST", "register");
        // Registered here and unregistered in onPause, so only a resumed activity turns
        // "pushEvent" broadcasts into notifications.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("pushEvent"));
        // Shows messages already waiting in the helper's queue each time the screen comes back.
        showPushes();
    }

    private BroadcastReceiver mMessageReceiver;

    @Override
    protected void onPause() {
        CodeYardApplication.activityPaused();
        isFirstInitDone = true;
        audioManager.stopAll();
        notificationHelper.stopNotifications();
        Log.d("LOCAL_BRAODCAST", "UNregister");
        // Must mirror the registration in onResume, as the receiver is registered again on every
        // resume.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        timeMeasureEnd();

        super.onPause();
    }

    @UiThread
    public void showPushes() {
        // Passes false while the game scene or the island is on screen, and true in every other
        // case.
        if ((this instanceof GameActivity && SceneManager.getInstance().getCurrentSceneType() == SceneManager.SceneType.SCENE_GAME) ||
        (this instanceof IslandFallbackActivity && ((IslandFallbackActivity) this).isIslandShown())) {
            notificationHelper.showMessage(this, false);
        } else {
            notificationHelper.showMessage(this, true);
        }


    }

    @UiThread
    public void addTutorialLayer() {
        // The old layer is cleared before a new one is built, so at most one layer stays on the
        // decor view.
        if (tutorialLayer != null) {
            tutorialLayer.clearDecorView();
        }
        tutorialLayer = TutorialLayer_.build(this, true);
    }

    public boolean isHaveTutorialLayer() {
        return (tutorialLayer != null);
    }

    public TutorialLayer getTutorialLayer() {
        if (tutorialLayer == null){
            tutorialLayer = TutorialLayer_.build(this, true);
        }
        return (tutorialLayer);
    }

    /**
     * Does nothing when no layer exists.
     */
    public void setTutorialClickable(boolean tutorialClickable) {
        if (tutorialLayer != null) {
            tutorialLayer.setHandleTouch(tutorialClickable);
            tutorialLayer.setClickable(tutorialClickable);
        }
    }

    public void removeTutorialLayer() {
        if (tutorialLayer != null) {
            tutorialLayer.clearDecorView();
            tutorialLayer = null;
        }
    }

    public void removeTutorialLayerAnimated() {
        // Requires an existing layer. It fades out over 300 ms and is removed whether the
        // animation ends or is cancelled.
        tutorialLayer.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeTutorialLayer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeTutorialLayer();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public boolean isFirstInitDone() {
        return isFirstInitDone;
    }

    @Background
    public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
        // Both requests run together. The callback succeeds only when the profile and the options
        // both come back. Otherwise it gets a failure.
        final DeferredManager p = new org.jdeferred.impl.DefaultDeferredManager();
        p
                .when(updateProfileOnServerTutorialComplete(), setTutorialFlowEndOption())
                .then(new org.jdeferred.DoneCallback<org.jdeferred.multiple.MultipleResults>() {
                    @Override
                    public void onDone(org.jdeferred.multiple.MultipleResults results) {
                        // Index 0 is the profile and index 1 is the options, matching the order
                        // passed to when(). A failed request resolved with null and fails these
                        // instanceof checks.
                        if (results.get(0).getResult() instanceof ProfileDTO && results.get(1).getResult() instanceof OptionsDTO) {
                            if (callback != null)
                                callback.success((ProfileDTO) results.get(0).getResult(), null);
                        } else { // in case when callback response fail response
                            if (callback != null)
                                callback.failure(RetrofitError.unexpectedError(null, new IllegalStateException("Tutorial end request failed")));
                        }
                    }
                });
    }

    public Promise updateProfileOnServerTutorialComplete() {
        final org.jdeferred.Deferred d = new org.jdeferred.impl.DeferredObject();
        webServerService.updateTutorialComplete(new retrofit.Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                d.resolve(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // Resolves with null instead of rejecting, so endTutorial's combined promise
                // always completes.
                d.resolve((Object) null);
            }
        });
        return d.promise();
    }

    public Promise setTutorialFlowEndOption() {
        final org.jdeferred.Deferred d = new org.jdeferred.impl.DeferredObject();
        HashMap<String, String> option = new HashMap<String, String>();
        // Sends the body {"option": {"tutorial_flow_end": "true"}}.
        option.put("tutorial_flow_end", String.valueOf(true));
        HashMap<String, HashMap<String, String>> options = new HashMap<String, HashMap<String, String>>();
        options.put("option", option);
        webServerService.setOption(options, new retrofit.Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
                d.resolve(optionsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                d.resolve((Object) null);
            }
        });
        return d.promise();
    }

    public boolean isRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // True when any running task's base activity has this app's package name, compared
            // without regard to case.
            if (context.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }

        return false;
    }

    public void setOption(String key, int value) {
        // Fire-and-forget form whose callback ignores both the result and any error.
        setOption(key, String.valueOf(value), new retrofit.Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO options, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void setOption(String key, String value) {
        setOption(key, value, new retrofit.Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO options, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Background
    public void setOption(String key, int value, retrofit.Callback<OptionsDTO> callback) {
        setOption(key, String.valueOf(value), callback);
    }

    @Background
    public void setOption(String key, String value, retrofit.Callback<OptionsDTO> callback) {
        // Wraps a single key in the "option" map. For example, key "k" with value 5 is sent as
        // {"option": {"k": "5"}}.
        HashMap<String, String> option = new HashMap<String, String>();
        option.put(key, value);
        HashMap<String, HashMap<String, String>> options = new HashMap<String, HashMap<String, String>>();
        options.put("option", option);
        webServerService.setOption(options, callback);

    }

    public int getNotificationIdFromPush() {
        return notificationIdFromPush;
    }

    public void clearNotificationIdFromPush() {
        // Sets the field back to its no-extra value of 0.
        notificationIdFromPush = 0;
    }

    public void loginRecommendationFragmentResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragmentsList = getSupportFragmentManager().getFragments();
        // Results are forwarded to every LoginRecommendationFragment currently in the fragment
        // manager.
        for (Fragment fragment : fragmentsList) {
            if (fragment instanceof LoginRecommendationFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private Context updateBaseContextLocale(Context context) {
        String language = new Settings(context).getLanguage();
        // With no stored language the context is used unchanged.
        if (language == null) {
            return context;
        }
        Locale locale = new Locale(language);
        // Also changes the process-wide default locale, so it affects formatting outside this
        // activity too.
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public TitleBar getTitleBar() {
        // Null when the layout has no fragment with the titleBar id.
        return (TitleBar) getSupportFragmentManager().findFragmentById(R.id.titleBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on so that Facebook login flows started from this activity get
        // their response.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    protected com.facebook.CallbackManager callbackManager;

    public com.facebook.CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
