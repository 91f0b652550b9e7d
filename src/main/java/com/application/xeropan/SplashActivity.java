/*
 * Runs the launch screen: it checks for a required update, signs the user in or shows a start
 * fragment, then opens the game screen. On the first onStart, init() sets up the splash view,
 * clears the badges and starts a country check. If the launching intent has extras, the Branch
 * deep-link parameters (openKey, lessonType, lessonId) are read before resume(). resume() asks the
 * server once whether an update is required, and start() then either downloads the profile or
 * shows the login fragment. startGame() chooses social login, the language and level chooser, or
 * the game activity, and passes it the deep-link fields. The update flags, gameStarted and the
 * shared startFragment carry state between these asynchronous callbacks.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.NewStartFragment;
import com.application.xeropan.fragments.NewStartFragment_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.game.IslandFallbackActivity_;
import com.application.xeropan.models.dto.CountryCheckDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.BadgeUtils;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.UiUtils;

import io.branch.referral.Branch;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends XActivity {
    LinkHelper linkHelper;

    /**
     * Values for openKey, which is read from a deep link and forwarded to the next screen; 0 means
     * no target.
     */
    public static int OPEN_APP_KEY = 1;
    public static int OPEN_SHOP_KEY = 2;
    public static int OPEN_INVITE_KEY = 3;
    public static int OPEN_LESSON_KEY = 4;
    public static int OPEN_PROFILE_KEY = 5;
    public static int OPEN_EXPRESSION_LEARNER_KEY = 6;
    public static int OPEN_FREE_SHOP_ITEMS_KEY = 7;
    public static int OPEN_START_PRACTICE_KEY = 8;
    /**
     * Scale the head image shrinks to in hideXLoading, so it ends at one fifth of its size.
     */
    public static float ANIMATION_SCALE = 0.2f;
    /**
     * Duration in milliseconds for the splash animations; the update panel's fade-in uses half of
     * it, 250 ms.
     */
    public static int ANIMATION_DURATION = 500;

    @ViewById
    RelativeLayout splashContainer;
    @ViewById
    LinearLayout updateContainer;
    @ViewById
    LinearLayout loadingContainer;

    @ViewById
    RelativeLayout loginFragment;


    @ViewById
    ImageView dokiHeadTitle;

    @ViewById
    RelativeLayout root;

    /**
     * Deep-link targets; these defaults open the app with no lesson, and they are overwritten only
     * by the Branch callback in onStart.
     */
    private int openKey = 0;
    private int lessonId = 0;
    private LessonType lessonType = LessonType.LESSON;

    /**
     * Guards against launching the game twice; startGame resets it to false when the app is not
     * visible so that a later call can try again.
     */
    private boolean gameStarted = false;

    private static final int FINISH_DELAY = 1000;

    /**
     * updateAvailable holds the last server answer, and updateChecked makes resume() query the
     * server only once until the update button clears it.
     */
    private boolean updateAvailable = false;
    private boolean updateChecked = false;

    void init() {
        // Offsets are derived from the screen height, for example 1920 gives 480 and -384; they
        // must be set before setupSplashscreen or hideXLoading read them.
        ANIMATION_DISTANCE = UiUtils.getHeight(this) / 4;
        ANIMATION_DISTANCE_MINUS = -(UiUtils.getHeight(this) / 5);

        linkHelper = new LinkHelper(this);
        app.getSettings().clearNotificationBadgeCount();
        BadgeUtils.clearBadge(this);

        root.setVisibility(View.VISIBLE);
        AnimationHelper.alphaFadeInAnimation(root, ANIMATION_DURATION);

        // updateAvailable is still false here, so the splash starts in its loading layout and
        // resume() switches it only if the server answers differently.
        setupSplashscreen(updateAvailable);

        Log.d("SCREEN_INFO", getResources().getConfiguration().screenWidthDp + "dp " + ", 1sdp = " + getResources().getDimension(R.dimen._1sdp) + "dp");

        Log.d("PUSH_MESSAGE_STARTED", getNotificationIdFromPush() + "");
        checkIsEuropeanCountry();

        // Set after setup so that later onStart calls neither repeat init() nor restart the flow.
        initialized = true;
        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.APP_START);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void resume() {

        if (!updateChecked) {
            checkForUpdates(new Callback<Boolean>() {
                @Override
                public void success(Boolean updateRequired, Response response) {
                    // The splash is redrawn only when the answer differs from the layout already
                    // shown, which avoids replaying the animation.
                    if (updateAvailable != updateRequired) {
                        setupSplashscreen(updateRequired);
                    }

                    updateAvailable = updateRequired;
                    updateChecked = true;
                    start();
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed check is treated as no update, so start() still runs.
                    updateAvailable = false;
                    updateChecked = true;
                    start();
                }
            });
        } else {
            start();
        }
    }

    private void start() {
        // When an update is required nothing else happens, and the update panel stays on screen
        // until the button is used.
        if (!updateAvailable) {
            if (app.getAccessToken() != null) {
                showXLoading();
                downloadUser();
            } else {
                showLogin();
            }
        }
    }

    @Override
    @UiThread
    public void showXLoading() {
        // Skipped when the start fragment came from the level chooser, so the splash is not put
        // back over it.
        if (!isAfterLevelChoose()) {
            dokiHeadTitle.setTranslationY(0);
            dokiHeadTitle.setScaleX(1);
            dokiHeadTitle.setScaleY(1);

            splashContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @UiThread
    public void hideXLoading() {

        // Moves the head up to ANIMATION_DISTANCE_MINUS while shrinking it to ANIMATION_SCALE;
        // both the end and cancel callbacks hide the container, so it never stays visible after
        // the animation.
        AnimatorSet set = new AnimatorSet();

            ObjectAnimator trans = ObjectAnimator.ofFloat(dokiHeadTitle, "translationY", dokiHeadTitle.getTranslationY(), ANIMATION_DISTANCE_MINUS);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(dokiHeadTitle, "scaleX", dokiHeadTitle.getScaleX(), ANIMATION_SCALE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(dokiHeadTitle, "scaleY", dokiHeadTitle.getScaleY(), ANIMATION_SCALE);

            set.setDuration(ANIMATION_DURATION);
            set.play(trans).with(scaleX).with(scaleY);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    splashContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    splashContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            set.start();

    }

    @Background
    public void downloadUser() {
        // A valid profile stores the token and user and calls startGame(true), which skips the
        // level-chosen check in startGame.
        webServerService.getProfile(new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO status, Response response) {
                if (status.isValid()) {
                    app.setAccessToken(status.getUser().getAccessToken());
                    app.setUser(status.getUser());
                    startGame(true);
                } else {
                    // The stored token is cleared before start() is offered again, because start()
                    // branches on that token.
                    app.setAccessToken(null);
                    getErrorHandler().failure(SplashActivity.this, new XErrorContainer(status.getErrors()).getErrorsMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            start();
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideXLoading();
                // The first listener retries the download and the second ends the process.
                getErrorHandler().failure(SplashActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadUser();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.exit(0);
                    }
                });
            }
        });
    }


    @Background
    public void checkIsEuropeanCountry() {
        // The result is stored only on success; a failed call leaves the previous value in app.
        webServerService.checkCountry(new Callback<CountryCheckDTO>() {
            @Override
            public void success(CountryCheckDTO status, Response response) {
                app.setIsEuCountry(status.isEuropeanCountry());
            }

            @Override
            public void failure(RetrofitError error) {
                //do nothing
            }
        });
    }

    /**
     * One fragment serves login, social login and the level chooser; showLogin and showSocialLogin
     * build it only while it is null, showLanguageAndLevelChooser always replaces it, and
     * isAfterLevelChoose and onActivityResult read it.
     */
    private NewStartFragment startFragment;

    @UiThread
    public void showLogin() {
        if (startFragment == null) {
            startFragment = NewStartFragment_.builder().stateParam(NewStartFragment.State.START).build();

            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
            tr.replace(R.id.loginFragment, startFragment);
            // commitAllowingStateLoss keeps the commit from throwing if the activity state has
            // already been saved when the UI-thread call runs.
            tr.commitAllowingStateLoss();
            hideXLoading();
        } else {
            hideXLoading();
        }
    }

    @UiThread
    public void showSocialLogin() {
        if (startFragment == null) {
            startFragment = NewStartFragment_.builder().stateParam(NewStartFragment.State.SOCIAL_LOGIN).build();

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
            t.replace(R.id.loginFragment, startFragment);
            t.commitAllowingStateLoss();
            hideXLoading();
        } else {
            hideXLoading();
        }
    }

    @UiThread
    public void startGame(boolean levelChosen) {
        Log.d("SplashActivity", "startGame");
        if (!gameStarted) {
            Log.d("SplashActivity", "startGame 3");
            trackAppOpen();

            // The locale is taken from the stored user before any next screen is opened.
            if (app.getStoredUser().getLanguageCode() != null) {
                app.changeLocale(app.getStoredUser().getLanguageCode());
            }

            // Users past the LEVEL_LIST_1 tutorial step whose registration status is
            // "not_registered" go to social login first.
            if (tutorialManager.getCurrentState().ordinal() > TutorialManager.State.LEVEL_LIST_1.ordinal() && app.getStoredUser().getRegistrationStatus().equals("not_registered")) {
                showSocialLogin();
                Log.d("SplashActivity", "startGame 4");
            } else if (!levelChosen && app.getSettings().getChosenLevel() == null) {
                showLanguageAndLevelChooser();
                Log.d("SplashActivity", "startGame 5");
            } else {
                if (app.getStoredUser().isRegistered() && app.getStoredUser().isTutorialSuccess()) app.getSettings().setAdShowing(true);
                gameStarted = true;

                // The game is launched only while the app is visible; otherwise gameStarted goes
                // back to false and this activity stays.
                if (CodeYardApplication.isActivityVisible()) {
                    if (app.isLowEndDevice()) {
                        // Low-end devices get the fallback screen in a new, cleared task; it
                        // receives no fromSplashScreen flag.
                        IslandFallbackActivity_.intent(this)
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .openKey(openKey)
                                .lessonId(lessonId)
                                .lessonType(lessonType)
                                .notificationIdFromPush(notificationIdFromPush)
                                .start();
                    } else {
                        // fromSplashScreen is false when the user arrived through the level
                        // chooser.
                        boolean fromSplashScreen = true;
                        if (isAfterLevelChoose()) {
                            fromSplashScreen = false;
                        }

                        Log.d("SplashActivity", "START " + lessonId);
                        if (lessonId == 0) {
                            Log.d("SplashActivity", "START " + lessonId);
                        }

                        GameActivity_.intent(this)
                                .openKey(openKey)
                                .fromSplashScreen(fromSplashScreen)
                                .lessonId(lessonId)
                                .notificationIdFromPush(notificationIdFromPush)
                                .lessonType(lessonType)
                                .start();
                    }
                }  else {
                    Log.d("SplashActivity", "already running");
                    gameStarted = false;
                }

                // finishAffinity closes this activity and those below it in the task, and only
                // after a launch was made.
                if (gameStarted) {
                    Log.d("SplashActivity", "finishing activity");
                    finishAffinity();
                } else {
                    Log.d("SplashActivity", "NOT finishing activity");
                }
            }
        }
    }

    @UiThread
    public void showLanguageAndLevelChooser() {
        startFragment = NewStartFragment_.builder().stateParam(NewStartFragment.State.LANGUAGE).build();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
        t.replace(R.id.loginFragment, startFragment);
        t.commitAllowingStateLoss();
        hideXLoading();
    }

    @Background
    void trackAppOpen() {
        // Sends the stored user's virtual cash, or 1 when the app or the stored user is null.
        userActionManager.sendUserAction(UserActionType.USER_ACTION_APP_OPEN,
                app != null && app.getStoredUser() != null ? app.getStoredUser().getVirtualCash() : 1);
    }

    private boolean initialized = false;

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("SplashActivity", "onStart");
        if (!initialized) {
            init();
            // Without extras the flow continues at once; with extras the Branch session is opened
            // first and resume() runs from its callback.
            if (getIntent().getExtras() == null) {

                resume();
            } else {
                // Reads the deep link parameters of the Branch session before continuing
                Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
                    @Override
                    public void onInitFinished(org.json.JSONObject referringParams, io.branch.referral.BranchError error) {
                        if (error == null) {
                            // When openKey is already set, the callback returns here, so the
                            // parameters are not parsed again and resume() is not called from this
                            // callback.
                            if (openKey != 0) {
                                return;
                            }
                            try {
                                // The openKey parameter is read as text and parsed; when it is
                                // absent or not a number, openKey falls back to 0, which means no
                                // target.
                                openKey = Integer.valueOf(String.valueOf(referringParams.get("openKey")));
                            } catch (JSONException | NumberFormatException e) {
                                openKey = 0;
                            }

                            // The codes "d", "g" and "t" map to DAILY, GRAMMAR and LESSON; any
                            // other code keeps the current lessonType, and a missing key sets
                            // LESSON.
                            try {
                                final String lType = referringParams.getString("lessonType");
                                if (lType != null) {
                                    switch (lType) {
                                        case "d":
                                            lessonType = LessonType.DAILY;
                                            break;
                                        case "g":
                                            lessonType = LessonType.GRAMMAR;
                                            break;
                                        case "t":
                                            lessonType = LessonType.LESSON;
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                lessonType = LessonType.LESSON;
                            }

                            try {
                                Log.d("SplashActivity", "PARSE");
                                // Parsed the same way as openKey, so "42" gives 42, and a missing
                                // or non-numeric value gives 0.
                                lessonId = Integer.valueOf(String.valueOf(referringParams.get("lessonId")));
                            } catch (JSONException | NumberFormatException e) {
                                lessonId = 0;
                                Log.d("SplashActivity", e.getMessage());
                            }
                            Log.d("SplashActivity", lessonId + " got");
                        }

                        // Runs even after a Branch error, with the fields left at their defaults.
                        resume();
                    }
                }, this.getIntent().getData(), this);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the stored intent is replaced; since initialized is already true, onStart does not
        // parse the new intent again.
        this.setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to whichever start fragment is current, if any.
        if (startFragment != null) {
            startFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @UiThread
    void setupSplashscreen(boolean isNeedToUpdate) {
        // In update mode the head moves up with an overshoot while the update panel slides up from
        // ANIMATION_DISTANCE below its place and fades in; otherwise the loading panel is shown
        // and the head fades in.
        if (isNeedToUpdate) {
            dokiHeadTitle.setVisibility(View.VISIBLE);
            updateContainer.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.GONE);

            AnimatorSet set = new AnimatorSet();

            ObjectAnimator trans = ObjectAnimator.ofFloat(dokiHeadTitle, "translationY", dokiHeadTitle.getTranslationY(), ANIMATION_DISTANCE_MINUS);
            ObjectAnimator transReverse = ObjectAnimator.ofFloat(updateContainer, "translationY", ANIMATION_DISTANCE, updateContainer.getTranslationY());
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(updateContainer, "alpha", 0, 1);

            trans.setInterpolator(new OvershootInterpolator());
            trans.setDuration(ANIMATION_DURATION);
            fadeIn.setDuration(ANIMATION_DURATION / 2);
            fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());

            set.play(trans).with(fadeIn).with(transReverse);
            set.start();
        } else {
            updateContainer.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);

            AnimationHelper.alphaFadeInAnimation(dokiHeadTitle);
        }
    }

    @Click(R.id.splashUpdateButton)
    public void updateButtonClicked() {
        // Opens the rating link and clears updateChecked, so that a later resume() asks the server
        // again.
        linkHelper.rateUsForSettings();
        updateChecked = false;
    }

    @Background
    protected void checkForUpdates(final Callback<Boolean> callback) {
        webServerService.checkForUpdates(new Callback<UpdateResponseDTO>() {
            @Override
            public void success(UpdateResponseDTO dto, Response response) {
                // A missing body counts as an update required.
                callback.success(dto != null ? dto.isUpdateRequired() : true, null);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    private boolean isAfterLevelChoose() {
        // True only when a start fragment exists and reports that it came from the level chooser.
        return startFragment != null && startFragment.isFromLevelChooser();
    }

    /**
     * Both are set in init() from the screen height and read by the splash animations.
     */
    public int ANIMATION_DISTANCE;
    public int ANIMATION_DISTANCE_MINUS;
}
