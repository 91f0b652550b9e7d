/*
 * Sets up the application and holds its shared state. onCreate runs these steps in order:
 * settings, the event bus, locale, analytics and crash reporting, image loading, fonts, foreground
 * tracking, a shared error handler and ads. One Settings instance, created first, backs the access
 * token, stored user, language, time in app and island values that the other methods read and
 * write. Locale changes go through changeLocale, which updates resources and the default Locale,
 * stores the language and posts a LocaleChangeEvent. Time spent in the app builds up through
 * saveTimeInApp and is sent to the server each time the app goes to the background.
 */
package com.application.xeropan.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LocaleChangeEvent;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.ErrorCallback;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.Foreground;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.UiUtils;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EApplication
public class CodeYardApplication extends MultiDexApplication {

    @Bean
    NotificationHelper notificationHelper;

    /**
     * Selects the stage endpoints instead of the live ones for WEB_ENDPOINT_ADDRESS and
     * ASSET_ENDPOINT_URL. Because this is a compile-time constant, changing it needs a rebuild.
     */
    public static final boolean STAGE_BUILD = false;
    public static final boolean MAP_DEVELOPER_BUILD = false;
    public static final boolean CONTENT_DEVELOPER_BUILD = false;

    public static final String WEB_ENDPOINT_ADDRESS_LIVE = "https://api.app.example:443/api/1/";
    public static final String ASSET_ADDRESS_LIVE = "https://s3.eu-central-1.amazonaws.com/example-assets/maps/android/test";
    public static final String WEB_ENDPOINT_ADDRESS_STAGE = "https://beta-api.app.example/api/1/";
    public static final String ASSET_ADDRESS_STAGE = "https://s3.eu-central-1.amazonaws.com/beta-example-assets/maps/android/test";

    /**
     * Read once when the class loads, so the system property must be set before then; setting it
     * later has no effect.
     */
    public static final String CHAT_ENDPOINT_ADDRESS = System.getProperty("CHAT_ENDPOINT_ADDRESS", "http://203.0.113.4");
    public static final String CERE_TTS_ENDPOINT_ADDRESS = System.getProperty("CERE_TTS_ENDPOINT_ADDRESS", "https://www.cereproc.com");
    public static final String IMAGES_ENDPOINT_ADDRESS = "";

    /**
     * With STAGE_BUILD false this resolves to the live address; the asset URL follows the same
     * switch. A JVM system property of the same name overrides each address (the stand-in server
     * sets them).
     */
    public static final String WEB_ENDPOINT_ADDRESS = System.getProperty("WEB_ENDPOINT_ADDRESS", STAGE_BUILD ? WEB_ENDPOINT_ADDRESS_STAGE : WEB_ENDPOINT_ADDRESS_LIVE);
    public static final String ASSET_ENDPOINT_URL = System.getProperty("ASSET_ENDPOINT_URL", STAGE_BUILD ? ASSET_ADDRESS_STAGE : ASSET_ADDRESS_LIVE);

    public static final String API_TOKEN = "";
    public static final String DAILY_LESSON_REQUEST_EXTENSION = "";

    /**
     * Master development switch; version display and analytics debug below copy its value at class
     * load.
     */
    public static final boolean DEVELOPMENT = false;
    public static final boolean DEVELOPMENT_FORCE_LOW_END_DEVICE = false;
    /**
     * Checked only when the low-end flag above is false; while this is true, isLowEndDevice
     * returns false without measuring memory.
     */
    public static final boolean DEVELOPMENT_FORCE_HIGH_END_DEVICE = true;
    public static final boolean DEVELOPMENT_SHOW_VERSION_NUMBER = DEVELOPMENT;
    public static final boolean DEVELOPMENT_ANALYTICS_DEBUG = DEVELOPMENT;
    public static final boolean DEVELOPMENT_SHOW_LOCAL_EXCEPTIONS = false;
    public static final boolean DEVELOPMENT_TUTORIAL_OVERRIDE = false;
    public static final TutorialManager.State DEVELOPMENT_TUTORIAL = TutorialManager.State.LESSON_CONTENT_1;
    public static final boolean DEVELOPMENT_SHOW_TEST_ADS = false;
    public static final boolean DEVELOPMENT_SHOW_ADS = true;
    public static final boolean DEVELOPMENT_SHOW_SPECIFIC_TESTS = false;
    public static final boolean DEVELOPMENT_START_TEST_ACTIVITY_ON_COIN_CLICKED = false;
    public static final ArrayList<Integer> DEVELOPMENT_SHOWING_TESTS = new ArrayList<Integer>(Arrays.asList(1));

    /**
     * Static, so shared by all activities; it holds whatever the latest activityResumed or
     * activityPaused call set.
     */
    private static boolean activityVisible;
    private Settings settings;
    private Tracker mTracker;
    private UserDTO user;
    private AppEventsLogger fbLogger;
    private ErrorCallback errorHandler;
    /**
     * Set once the single-message failure overload shows the login-authentication error. While
     * true, that overload shows nothing until setErrorMessageIsShowing(false) is called.
     */
    private boolean errorMessageIsShowing;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: getStoredUser, getCurrentLocale and changeLocale below all read
        // settings.
        settings = new Settings(this);
        // The bus is set up before changeLocale can run below, since changeLocale posts a
        // LocaleChangeEvent on it.
        ServiceBus.initialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplicationContext());

        // getCurrentLocale prefers the stored language and falls back to the resources' language,
        // so this acts only when a stored language differs. For example, stored "de" on an English
        // device triggers changeLocale("de").
        if(!getAppLocale().equals(getCurrentLocale())) {
            changeLocale(getCurrentLocale());
        }

        //set access token in case startup
        if (getStoredUser() != null && getSettings().getAccessToken() == null) {
            getSettings().setAccessToken(getStoredUser().getAccessToken());
        }

        Branch.getAutoInstance(this);
        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());

        Log.v("onCreate", "maxMemory:" + Long.toString(Runtime.getRuntime().maxMemory()));
        Log.v("onCreate", "memoryClass:" + Integer.toString(((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass()));

        Log.d("DISPLAY INFO", UiUtils.getDensityName(this));
        Log.d("DISPLAY INFO", getResources().getDisplayMetrics().widthPixels + " x " + getResources().getDisplayMetrics().heightPixels);
        Log.d("DISPLAY INFO", "dimen: " + getString(R.string.dimen_version));

        // Images are cached on disk only, decoded as RGB_565 (2 bytes per pixel instead of 4 for
        // ARGB_8888), scaled down by whole-number sample sizes and faded in over 1000 ms.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
                .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The memory cache is capped at 10% of the app's heap, and five threads load images in
        // parallel.
        ImageLoaderConfiguration pic_config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheSizePercentage(10)
                .defaultDisplayImageOptions(options)
                .threadPoolSize(5)
                .build();

        // ImageLoader is a singleton and must be initialised before any image is displayed.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(pic_config);

        // Views get the given default font unless they set the fontPath attribute.
        uk.co.chrisjenx.calligraphy.CalligraphyConfig.initDefault(new uk.co.chrisjenx.calligraphy.CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/RobotoRegular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        Foreground.init(this);
        Foreground.get().addListener(new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                Log.d("BACKGROUND", "app in foreground");
            }

            @Override
            public void onBecameBackground() {
                Log.d("BACKGROUND", "app in BACKGROUND");
                // Reports the accumulated in-app time each time the app leaves the screen.
                sendStatistic();
            }
        });

        // One shared handler, returned by getErrorHandler, turns failures into error dialogs
        // through notificationHelper. The overloads differ in title, message and which buttons get
        // listeners.
        errorHandler = new ErrorCallback() {
            // Shows the server's error messages with an OK button that has no listener and no
            // cancel text.
            @Override
            public void failure(final Context context, XErrorContainer xErrorContainer) {

                NotificationDTO notificationDTO = new NotificationDTO(NotificationType.ERROR_OCCURED, "crash_icon", getString(R.string.error), xErrorContainer.getErrorsMessage());
                notificationDTO.setOkText(getString(R.string.ok));
                notificationHelper.showMessage(context, notificationDTO, null, null);
            }

            // Shows a generic error; a retry button with the listener is added only when
            // retryListener is non-null, otherwise the dialog gets no listeners.
            @Override
            public void failure(Context context, RetrofitError retrofitError, View.OnClickListener retryListener) {
                NotificationDTO notificationDTO = new NotificationDTO(NotificationType.ERROR_OCCURED, "crash_icon", getString(R.string.error), getString(R.string.baseError));
                notificationDTO.setCancelText(getString(R.string.cancel));
                if (retryListener != null) {
                    notificationDTO.setOkText(getString(R.string.retry));
                    notificationHelper.showMessage(context, notificationDTO, retryListener, null);
                } else {
                    notificationHelper.showMessage(context, notificationDTO, null, null);
                }

            }

            // Both listeners must be non-null to get a retry button. If either is null, neither is
            // passed and the dialog falls back to the plain generic error.
            @Override
            public void failure(Context context, RetrofitError retrofitError, View.OnClickListener okListener, View.OnClickListener cancelListener) {
                NotificationDTO notificationDTO = new NotificationDTO(NotificationType.ERROR_OCCURED, "crash_icon", getString(R.string.error), getString(R.string.baseError));
                notificationDTO.setCancelText(getString(R.string.cancel));
                if (okListener != null && cancelListener != null) {
                    notificationDTO.setOkText(getString(R.string.retry));
                    notificationHelper.showMessage(context, notificationDTO, okListener, cancelListener);
                } else {
                    notificationHelper.showMessage(context, notificationDTO, null, null);
                }
            }

            // Uses the given message as both title and body; listener handling matches the
            // overload above.
            @Override
            public void failure(Context context, String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
                NotificationDTO notificationDTO = new NotificationDTO(NotificationType.ERROR_OCCURED, "crash_icon", message, message);
                notificationDTO.setCancelText(getString(R.string.cancel));
                if (okListener != null && cancelListener != null) {
                    notificationDTO.setOkText(getString(R.string.retry));
                    notificationHelper.showMessage(context, notificationDTO, okListener, cancelListener);
                } else {
                    notificationHelper.showMessage(context, notificationDTO, null, null);
                }
            }

            @Override
            public void failure(Context context, String message, View.OnClickListener retryListener) {
                // Skips every dialog while the login-authentication error is marked as showing, so
                // repeated calls show it once until the flag is reset.
                if(!errorMessageIsShowing) {
                    NotificationDTO notificationDTO = new NotificationDTO(NotificationType.ERROR_OCCURED, "crash_icon", getString(R.string.error), message);
                    notificationDTO.setCancelText(getString(R.string.cancel));
                    if (retryListener != null) {
                        notificationDTO.setOkText(getString(R.string.retry));
                        notificationHelper.showMessage(context, notificationDTO, retryListener, null);
                    } else {
                        notificationHelper.showMessage(context, notificationDTO, null, null);
                    }

                    // Only this exact string sets the flag; message must be non-null or equals
                    // throws, and other messages leave the flag unchanged.
                    if(message.equals(getResources().getString(R.string.loginAuthError))) errorMessageIsShowing = true;

                }
            }
        };

        com.google.android.gms.ads.MobileAds.initialize(this, getResources().getString(R.string.GOOGLE_AD_APP_ID));

        // Ad audio is set to a quarter of full volume only on SDK 18 and above; older devices keep
        // the SDK's default.
        if(Build.VERSION.SDK_INT >= 18) {
            com.google.android.gms.ads.MobileAds.setAppVolume(0.25f);
        }

    }

    /**
     * Null until onCreate has run.
     */
    public Settings getSettings() {
        return this.settings;
    }

    public String getAccessToken() {
        return getSettings().getAccessToken();
    }

    public void setAccessToken(String accessToken) {
        getSettings().setAccessToken(accessToken);
    }

    /**
     * Reads the persisted user from settings, not the in-memory user field that setUser fills.
     */
    public UserDTO getStoredUser() {
        return settings.getUser();
    }

    /**
     * Null or invalid users are ignored, leaving the current token and stored user unchanged. For
     * a valid user the token is saved before the user is persisted.
     */
    public void setUser(UserDTO user) {
        if (user != null && user.isValid()) {
            setAccessToken(user.getAccessToken());
            this.user = user;
            settings.setUser(this.user);
        }
    }

    public String getAndroidId() {
        return android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Installs the extra dex files before any other code runs, so classes outside the main dex can
     * load during onCreate.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Lazily creates one Tracker from the global_tracker XML config; synchronized so concurrent
     * first calls do not create two. Advertising ID collection is switched on once, at creation.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    /**
     * Same lazy, synchronized pattern: one logger per application instance.
     */
    synchronized public AppEventsLogger getFacebookLogger() {

        if (fbLogger == null) {
            fbLogger = AppEventsLogger.newLogger(this);
        }
        return fbLogger;
    }

    /**
     * Adds value, which may be negative, to the stored total; for example, stored 120 plus 30
     * stores 150. sendStatistic passes a negative amount to subtract what it sent.
     */
    public void saveTimeInApp(long value) {
        long actualTime = settings.getTimeInApp();
        long timeInApp = actualTime + value;
        settings.storeTimeInApp(timeInApp);
    }

    public void clearTimeInApp() {
        settings.storeTimeInApp(0L);
    }

    @Override
    public void onLowMemory() {
        Log.d("ON LOW MEMORY", "low memory warning");
        super.onLowMemory();
    }

    public void onTrimMemory(int level) {
        Log.d("ON TRIM MEMORY", "called...");
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.d("ON TRIM MEMORY", "app goes down...");
        }
        super.onTrimMemory(level);
    }

    /**
     * Reads the stored time once and sends it only when it lies in 1..99998. Values of 0,
     * negative, or 99999 and above are discarded by clearTimeInApp without sending. On failure the
     * total is kept, so it is sent again on the next call.
     */
    public void sendStatistic() {
        final long actualTime = getSettings().getTimeInApp();

        Log.d("SEND STATISTIC", "time: " + actualTime);

        if (actualTime > 0 && actualTime < 99999) {

            // The request runs asynchronously, so more time can be added before the response
            // arrives.
            WebServerService_.getInstance_(getBaseContext()).sendUserAction(UserActionType.USER_ACTION_TIME_INAPP, actualTime, new Callback<UserDTO>() {
                @Override
                public void success(UserDTO userDTO, Response response) {
                    // Removes only the sent time, keeping time added after the request left.
                    saveTimeInApp(-actualTime);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("TIME SENDING FAIL", error.toString());
                }
            });
        } else {
            clearTimeInApp();
        }

    }

    public ErrorCallback getErrorHandler() {
        return errorHandler;
    }

    /**
     * Each forcing flag overrides the memory check: the low flag forces true, and the high flag,
     * when the low one is off, forces false.
     */
    public boolean isLowEndDevice() {
        return DEVELOPMENT_FORCE_LOW_END_DEVICE || (!DEVELOPMENT_FORCE_HIGH_END_DEVICE && isLowEndDeviceNeeded());
    }

    public boolean isLowEndDeviceNeeded() {
        // Low end means a per-app heap class of 64 MB or less, or under 512 MB of device RAM. For
        // example, class 128 with 2048 MB total gives false, while class 64 gives true.
        return getMemoryClass() <= 64 || getTotalMemory() < 512;
    }

    public int getMemoryClass() {
        return ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * Converts ActivityManager's byte total to megabytes by two integer divisions; for example,
     * 2147483648 bytes becomes 2048.
     */
    public long getTotalMemory() {
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem; //bytes
        totalMemory /= 1024;
        totalMemory /= 1024;
        return totalMemory;
    }

    /**
     * Applies a language code to the application resources and the JVM default Locale, stores the
     * code in settings and notifies listeners with a LocaleChangeEvent.
     */
    public void changeLocale(String language) {

        Resources res = getApplicationContext().getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();


        Locale locale = Locale.getDefault();

        if (language != null && language.length() != 0) {

            // A code with a dash is read as language plus region, dropping the first character
            // after the dash, so "pt-rBR" becomes Locale("pt", "BR"). Without a dash, "hu" becomes
            // Locale("hu").
            if (language.indexOf('-') != -1) {
                final String[] arr = language.split("-");
                locale = new Locale(arr[0], arr[1].substring(1));
            } else {
                locale = new Locale(language);
            }

        } else {
            // Null or empty input falls back to the current default Locale, but that input is
            // still what gets saved to settings below.
            locale = Locale.getDefault();
        }

       // SDK 24 and above use setLocale; older versions assign the deprecated public field.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        Locale.setDefault(locale);
        Log.d("LOCALE_CHANGE", "" + language + " - " + conf.locale);


        // updateConfiguration changes the shared resources in place, so strings loaded afterwards
        // use the new locale; views already inflated are not refreshed by this call.
        res.updateConfiguration(conf, dm);
        settings.setLanguage(language);
        ServiceBus.triggerEvent(new LocaleChangeEvent());
    }

    /**
     * Stored language if any, otherwise the language of the current resources configuration.
     */
    public String getCurrentLocale(){
        return  settings.getLanguage() != null? settings.getLanguage() : getAppLocale();
    }


    /**
     * Sets the locale on the application's resources configuration without touching settings, the
     * default Locale or the event bus, unlike changeLocale. The configuration object is edited in
     * place and then applied.
     */
    public static void forceLocale(Context context, Locale locale) {
        Configuration configuration;

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            configuration = context.getApplicationContext().getResources().getConfiguration();
            configuration.setLocale(locale);
       } else {
            configuration = context.getApplicationContext().getResources().getConfiguration();
            configuration.locale = locale;
       }

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.getApplicationContext().createConfigurationContext(configuration);
            context.getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else {
            Resources resources = context.getApplicationContext().getResources();
            resources.updateConfiguration(configuration, null);
        }

    }

    /**
     * Returns only the language part of the resources locale, for example "en" for English (US).
     */
    public String getAppLocale(){
        return getResources().getConfiguration().locale.getLanguage();
    }


    /**
     * Reapplies the stored user's language code whenever a configuration change leaves the
     * resources in another language. Any exception is caught and printed so it cannot crash the
     * app.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {

            if(getStoredUser() != null && getStoredUser().getLanguageCode() != null && !getAppLocale().equals(getStoredUser().getLanguageCode())){
               changeLocale(getStoredUser().getLanguageCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static Locale getLocale(Configuration config){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else{
            return config.locale;
        }

    }

    /**
     * Reapplies the current language, posting LocaleChangeEvent again even when nothing changed.
     */
    public void refreshCurrentLocale() {
        Log.d("LOCALE_CHANGE", "refresh - " + getCurrentLocale());
        changeLocale(getCurrentLocale());
    }

    public void remoteLog(String tag, String message) {
    }

    public void setLastVisitedIsland(int map) {
        settings.setLastVisitedIsland(map);
    }

    public int getCurrentIsland() {
        // getStoredUser must not be null here. The last visited island is used only after the
        // tutorial succeeded and its flow ended, and only if it is not negative.
        return getStoredUser().isTutorialSuccess() && settings.isTutorialFlowEnd() && settings.getLastVisitedIsland() >= 0 ? settings.getLastVisitedIsland() : getStoredUser().getCurrentIsland();
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public String getCereProcToken() {
        return "YOUR_CEREPROC_TOKEN";
    }

    public void setIsEuCountry(boolean value) {
        settings.setIsEuCountry(value);
    }

    public boolean isEuCountry() {
        return settings.isEuCountry();
    }

    /**
     * Resetting this to false lets the single-message error overload show the login-authentication
     * error again.
     */
    public void setErrorMessageIsShowing(boolean errorMessageIsShowing) {
        this.errorMessageIsShowing = errorMessageIsShowing;
    }
}
