/*
 * Drives the game screen's heads-up display: the coin, star, XP and level-chooser counters along
 * the top, an optional login recommendation strip above them, and a corner area where a professor
 * icon opens a daily-challenge bubble and a second icon opens a queue of CEO messages. bind
 * receives a HudVM, BottomBarView and GameController, fills the counters and shows the header.
 * When the header's show animation ends, showMotivationalTask reveals the corner, and
 * bindMotivationalFragment fetches daily challenges from WebServerService and feeds them to two
 * MotivationalTasksFragment instances found by tag in the activity's fragment manager. This
 * fragment also serves as the challenge fragment's controllers, so taps inside the bubble come
 * back here as backPressed, showNextBubble, collectCoin and startAction. Many boolean flags carry
 * state between these callbacks, and most visibility changes land when an animation ends rather
 * than when a method returns.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.ShopActivity_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.CoinsUpdatedEvent;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.models.dto.DailyChallengeItemDTO;
import com.application.xeropan.models.dto.DailyChallengesDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.BubbleContentType;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.MotivationalTaskActions;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.BubbleBackPressController;
import com.application.xeropan.presentation.CeoMessageType;
import com.application.xeropan.presentation.HideBubbleController;
import com.application.xeropan.presentation.LoginRecommendationController;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.presentation.MotivationalTaskInfoController;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CounterAnimationHelper;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.SquareRelativeLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.jdeferred.DoneCallback;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_game_hud)
public class GameHudFragment extends Fragment implements ActionController, BubbleBackPressController, HideBubbleController, MotivationalController {
    /**
     * Request codes handed to linkHelper by startAction for the like, follow and survey links;
     * onActivityResult here only calls super, so nothing in this class reads them back.
     */
    public static int FACEBOOK_LIKE_RESULT_CODE = 34535;
    public static int TWITTER = 31411;
    public static int SURVEY_RESULT_CODE = 2101;
    /**
     * Duration in milliseconds of the AnimatorSets and fades here, so bubble slides, icon fades
     * and the green background each take 300 ms.
     */
    private final int ANIM_TIME = 300;
    /**
     * Used both for the header slide in hideLoginRecommendation and for the professor image
     * crossfade in bindMotivationalFragment.
     */
    private final int LOGIN_RECOMMENDATION_OUT_ANIM_TIME = 400;
    /**
     * Delay before the first professor-icon shake after the bubble closes or the corner appears,
     * and also the start offset given to repeats of the corner's show animation.
     */
    private final int SHAKE_ANIM_TIME_SHORT = 5000;
    /**
     * Period of the repeating shakeProfIcon loop: once started, the icon shakes every 20 seconds
     * while the bubble is closed.
     */
    private final int SHAKE_ANIM_TIME_LONG = 20000;
    /**
     * Fragment-manager tags; lookups by these tags, not the stored fields, decide whether each
     * child fragment is present.
     */
    private final String MOTIVATIONAL_TASK_TAG = "MOTIVATIONAL_TASK_TAG";
    private final String CEO_TAG = "CEO_TAG";
    private final String LOGIN_RECOMMENDATION_TAG = "LOGIN_RECOMMENDATION_TAG";

    /**
     * Bounds in sp for the auto-sized stars, coins and level texts set in init; the XP text uses
     * dimension resources in px instead.
     */
    private static final int HUD_MIN_TEXT_SIZE = 6;
    private static final int HUD_MAX_TEXT_SIZE = 13;

    @Bean
    TutorialManager tutorialManager;
    /**
     * True between showHud and hideHud; startShop refuses to open the shop unless it is set.
     */
    private boolean isVisible = false;
    private boolean dailyTaskIsShowedWhenAppOpened = false;
    /**
     * The one-shot 5 second timer started by startCountdownForShakeAnim; the cleanup paths cancel
     * it together with the handler loop.
     */
    private CountDownTimer shakeCountdown;
    /**
     * Starts at STOP; pause and resume only move between PLAY and PAUSE, so from STOP only
     * instantPause changes it.
     */
    private DogNotificationState isDogNotificationRun = DogNotificationState.STOP;
    /**
     * Created fresh in showMotivationalTask and null until then, so hideMotivBubble and the
     * countdown cannot post the shake loop before the corner has been shown once.
     */
    private Handler handler;
    /**
     * When cleared by disableNextShow, the next bind skips showHud once and sets it back to true;
     * showMotivationalTask also refuses to run while it is false.
     */
    private boolean isShowOnNextBind = true;
    private boolean dailyLessonShowed = false;
    @Bean
    AnalyticsManager analyticsManager;
    @Bean
    NotificationHelper notificationHelper;

    @ViewById
    RelativeLayout root;
    @ViewById
    RelativeLayout hudHeader;
    @ViewById
    LinearLayout pipe;
    @ViewById
    SquareRelativeLayout profIconContainer;
    @ViewById
    SquareRelativeLayout ceoIconContainer;
    @ViewById
    LinearLayout motivationalContainer;
    @ViewById
    LinearLayout ceoMessageContainer;
    @ViewById
    LinearLayout greenBackground;
    @ViewById
    ImageView docIcon;
    @ViewById
    ImageView ceoIcon;
    @ViewById
    RelativeLayout starHud;
    @ViewById
    RelativeLayout xpHud;
    @ViewById
    RelativeLayout xcHud;
    @ViewById
    RelativeLayout levelChooserHud;
    @ViewById
    FrameLayout loginRecommendationContainer;
    @ViewById
    TextSwitcher indicatorCounterTextSwitcher;
    @ViewById
    TextSwitcher ceoIndicatorCounterTextSwitcher;
    @ViewById
    PercentRelativeLayout motivationalTasksAndCeoMessageContainer;
    @ViewById
    TextView stars;
    @ViewById
    TextView levelName;
    @ViewById
    TextView coins;
    @ViewById
    TextView currentXP;
    @ViewById
    CircularProgressView progressView;
    /**
     * Kept so removeMotivationalTaskFragment can remove the instance it added; other code reaches
     * the fragment through getMotivationalTasksFragment by tag.
     */
    private MotivationalTasksFragment motivationalTasksFragment;
    /**
     * Second MotivationalTasksFragment, used only for CEO messages in fragment_container_2.
     */
    private MotivationalTasksFragment ceoMessageFragment;
    private boolean motivationalFragmentIsAdded = false;
    /**
     * True while the challenge bubble is open; show and hide set it before their animations start,
     * so toggles read the target state rather than the on-screen one.
     */
    private boolean motivationalBubbleIsVisible = false;
    private boolean ceoFragmentIsAdded = false;
    private boolean ceoFragmentIsVisible = false;
    /**
     * These four self-references are what addMotivationalFragment and
     * setMotivationalFragmentControllers hand to the challenge fragment, so its callbacks arrive
     * in backPressed, showNextBubble, collectCoin, hideMotivationalBubble and startAction below.
     */
    private BubbleBackPressController bubbleBackPressController = this;
    private MotivationalController motivationalController = this;
    private HideBubbleController hideBubbleController = this;
    private ActionController actionController = this;

    private LinkHelper linkHelper;
    private String challengeInstrictions = "";
    /**
     * Set when collectCoin shows the close message; the next backPressed then fetches the next
     * start message, and the flag is cleared only if one arrives.
     */
    private boolean isCloseBubble = false;
    /**
     * CEO message queue; index 0 is the message shown in the bubble and the one marked read when
     * it is dismissed.
     */
    private List<NotificationDTO> ceoNotificationDTOs;
    /**
     * Number on the CEO icon badge; set from the queue size and lowered by
     * decrementCeoIndicatorCounter only after the server confirms a read.
     */
    private int ceoIndicatorCount = 0;
    /**
     * Value of the professor badge: 4 on a fresh start message, dropped to 3 by the first icon tap
     * or by backPressed.
     */
    private int indicatorCount;
    /**
     * Latest challenge data used by showMotivationalBubble; showNextBubble and the close-message
     * path of collectCoin set it to null so the next open only replays the animation.
     */
    private DailyChallengesDTO dailyChallengesDTO;
    private boolean isInfoclicled = false;
    /**
     * Set by showRefreshedCeoMessage so showMotivationalTask leaves the CEO message container as
     * it is; hideCeoBubble clears it.
     */
    private boolean ceoMessageBindFromPush = false;
    /**
     * Pending request from showMotivationalTasksAfterBind, handed by showMotivationalTask into the
     * next bindMotivationalFragment call.
     */
    private boolean showMotivationalTasksAfterBind = false;
    private boolean motivationalFragmentBinded = false;
    /**
     * True while a bubble show or hide animation runs; the professor icon click ignores taps until
     * it clears.
     */
    private boolean bubbleAnimationIsPlaying = false;
    /**
     * Set by collectCoin so the next showMotivationalBubble rebinds the updated challenge list
     * instead of only replaying the animation.
     */
    private boolean isCoinCollected = false;
    /**
     * Set from outside via setIsLoadingEnded; if it is already true when challenges arrive,
     * bindMotivationalFragment shows the green background itself.
     */
    private boolean isLoadingEnded = false;
    /**
     * Set when challenges arrive; showGreenBackground consumes it once, so the green background is
     * checked at most once per bind on that path.
     */
    private boolean isMotivationalFragmentBinded = false;
    private List<DailyChallengeItemDTO> challenges;
    private MotivationalTaskInfoController motivationalTaskInfoController;
    private DailyChallengesDTO dailyChallengesDTOAfterBind;
    private boolean loginRecommendingIsVisible = false;
    private boolean loginRecommendationIsHidden = false;

    /**
     * Recreated in each showMotivationalTask; bindMotivationalFragment waits on both deferreds
     * before crossfading the professor image, so the new picture appears only after the corner's
     * show animation has ended.
     */
    private org.jdeferred.DeferredManager imageLoadingdeferredManager;
    private org.jdeferred.Deferred imageLoadingDeferred;
    private org.jdeferred.Deferred animationDeferred;
    /**
     * False from showMotivationalTask until challenges arrive, so taps on the professor icon do
     * nothing while data is loading.
     */
    private boolean isTapEnableOnProfIcon;

    @Bean
    public WebServerService webServerService;
    protected HudVM hudVM;
    protected GameController controller;
    private BottomBarView bottomBar;
    @App
    CodeYardApplication app;

    public interface StateChangeListener {
        void onOpen();

        void onClose();
    }


    /**
     * Runs after AndroidAnnotations injects the views. The whole fragment view starts GONE and
     * only bind makes it visible, so nothing shows before a HudVM is supplied.
     */
    @AfterViews
    void init() {
        this.getView().setVisibility(View.GONE);
        linkHelper = new LinkHelper(getContext());
        // A TextSwitcher asks its factory for both of its child views; each one is an
        // AutoResizeTextView filling the switcher and sized between the indicator and micro text
        // dimensions.
        indicatorCounterTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                AutoResizeTextView tv = new AutoResizeTextView(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                tv.setMaxTextSize(getResources().getDimension(R.dimen.GameHudFragment_indicator_text_size));
                tv.setMinTextSize(getResources().getDimension(R.dimen.text_micro));
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setLayoutParams(params);
                tv.resizeText();
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });

        // uniform auto-size text between the given minimum and maximum, step 1, in sp
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(stars, HUD_MIN_TEXT_SIZE, HUD_MAX_TEXT_SIZE, 1,
                TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(coins, HUD_MIN_TEXT_SIZE, HUD_MAX_TEXT_SIZE, 1,
                TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(levelName, HUD_MIN_TEXT_SIZE, HUD_MAX_TEXT_SIZE, 1,
                TypedValue.COMPLEX_UNIT_SP);
        // The XP sizes come from dimension resources already in px, hence COMPLEX_UNIT_PX; the int
        // casts drop any fraction of a pixel.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(currentXP, (int) getResources().getDimension(R.dimen._2ssp), (int) getResources().getDimension(R.dimen.hud_xp), 1,
                TypedValue.COMPLEX_UNIT_PX);
        // Same child factory for the CEO badge; unlike the professor badge it gets no in and out
        // animations below.
        ceoIndicatorCounterTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                AutoResizeTextView tv = new AutoResizeTextView(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                tv.setMaxTextSize(getResources().getDimension(R.dimen.GameHudFragment_indicator_text_size));
                tv.setMinTextSize(getResources().getDimension(R.dimen.text_micro));
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setLayoutParams(params);
                tv.resizeText();
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        // Both child fragments are added here; each add is skipped when a fragment with its tag
        // already exists.
        addCeoMessageFragment();
        addMotivationalFragment();
        // Only the professor badge animates when setText changes its number.
        indicatorCounterTextSwitcher.setInAnimation(getContext(), R.anim.image_switcher_in);
        indicatorCounterTextSwitcher.setOutAnimation(getContext(), R.anim.image_switcher_out);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on the UI thread via AndroidAnnotations. Stores the model, bottom bar and controller
     * that later handlers read, swaps the loading spinner for the counters and shows the header
     * unless disableNextShow asked to skip this one bind. showRecommendation requests the login
     * strip, which showOrHideLoginRecommendation may still refuse. The fragment view is made
     * visible only at the end, once everything is filled.
     */
    @UiThread
    public void bind(HudVM hudVM, BottomBarView beur, GameController controller, boolean showRecommendation) {
        this.hudVM = hudVM;
        this.controller = controller;
        this.bottomBar = beur;
        progressView.setVisibility(View.GONE);
        Log.d("PROGESS_VIEW", "binded");
        enable();
        stars.setVisibility(View.VISIBLE);
        starHud.setVisibility(View.VISIBLE);
        xcHud.setVisibility(View.VISIBLE);
        xpHud.setVisibility(View.VISIBLE);
        levelChooserHud.setVisibility(View.VISIBLE);
        updateCoins(hudVM.getCoins());
        currentXP.setText(String.valueOf(hudVM.getXp()));
        // The level label comes from a string resource named after the island id; for example
        // island 3 looks up "HudLevel_3" through UiUtils.getStringResName.
        levelName.setText(getResources().getString(UiUtils.getStringResName(getContext(), "HudLevel_" + hudVM.getIslandId())));
        stars.setText(hudVM.getStarsText());
        Log.d("GameHud bind", "" + isShowOnNextBind);
        // disableNextShow suppresses exactly one show: the flag is reset here so the following
        // bind shows the header again.
        if (isShowOnNextBind) {
            showHud();
        } else {
            isShowOnNextBind = true;
        }

        // Any press on the root closes whichever bubble is open, and returning false lets the same
        // touch still reach the views underneath.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (motivationalBubbleIsVisible) {
                        hideMotivBubble();
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ceoFragmentIsVisible) {
                        hideCeoBubble();
                    }
                }
                // pass along
                return false;
            }
        });

       showOrHideLoginRecommendation(showRecommendation);
        this.getView().setVisibility(View.VISIBLE);
    }



    /**
     * The request is dropped while tutorialManager does not allow the login recommendation. After
     * the strip fragment is added or removed, a one-shot layout listener on the coin view
     * positions the header once sizes are known, so its offset uses the measured strip height.
     */
    public void showOrHideLoginRecommendation(boolean showRecommendation) {
        Log.d("SHOW_OR_HIDE", "showOrHideLoginRecommendation " + showRecommendation);
        if (!tutorialManager.isPossibleShowLoginRecommendation()) {
            showRecommendation = false;
        }
        Log.d("SHOW_OR_HIDE", "showOrHideLoginRecommendation " + showRecommendation);
        if (showRecommendation) {
            addRecommendationFragment();
            loginRecommendingIsVisible = true;
        } else {
            loginRecommendingIsVisible = false;
            removeRecommendationFragment();
        }

        // The listener removes itself on its first layout pass, so each call of this method
        // positions the header exactly once.
        xcHud.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(xcHud, this);
                // The on-layout decision reads the stored user's flag again rather than the method
                // argument, gated by the same tutorial check.
                boolean hudY = app.getStoredUser().isLoginRecommending();
                if (!tutorialManager.isPossibleShowLoginRecommendation()) {
                    hudY = false;
                }
                Log.d("SHOW_OR_HIDE", "onGlobalLayout " + hudY);
                if (hudY) {
                    // Only when the strip had been closed through its controller does the header
                    // fade back to full alpha and the strip slide in again.
                    if(loginRecommendationIsHidden) {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(hudHeader, "alpha", 1);
                        anim.setDuration(ANIM_TIME);
                        anim.start();
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                hudHeader.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    // The header is pushed below the strip by its measured height; a 120 px tall
                    // strip puts the header's top at y = 120.
                    hudHeader.setY(loginRecommendationContainer.getMeasuredHeight());
                    AnimationHelper.alphaFadeInAnimation(hudHeader);
                    if(loginRecommendationIsHidden) {
                        Animation showRecommendation = AnimationUtils.loadAnimation(getActivity(), R.anim.recommendation_show);
                        showRecommendation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                loginRecommendationIsHidden = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        loginRecommendationContainer.startAnimation(showRecommendation);
                    }
                } else {
                    // Without the strip the header returns to the top; both y and translationY are
                    // zeroed because hideLoginRecommendation moves it through translationY.
                    hudHeader.setY(0);
                    hudHeader.setTranslationY(0);
                    hudHeader.requestLayout();
                    AnimationHelper.alphaFadeInAnimation(hudHeader);
                    // Coins are refreshed from the stored user only in this branch.
                    updateCoins(app.getStoredUser().getVirtualCash());
                }
            }
        });
    }

    /**
     * Opens the shop through the bottom bar only for a stored, registered user whose HUD model has
     * a menu, and only while the HUD is shown.
     */
    void startShop() {
        if (app.getStoredUser() != null && app.getStoredUser().isRegistered() && hudVM != null && hudVM.isHasMenu() && isVisible) {
            if (bottomBar != null) {
                bottomBar.shopClick();
            }
        }
    }

    void startLevelChooser() {
        if (bottomBar != null) {
            bottomBar.levelChooserClick();
        }
    }

    /**
     * Second half of a handshake with bindMotivationalFragment: once challenges have arrived,
     * loading-end shows the green background if any item changed status, then clears the flag so
     * the same bind is not checked twice.
     */
    public void showGreenBackground() {
        if(isMotivationalFragmentBinded) {
            if (isStatusChanged(dailyChallengesDTOAfterBind)) {
                showOrHideGreenBackground(true);
            }
            isMotivationalFragmentBinded = false;
        }
    }

    /**
     * Counts items whose status changed, but only when the response carries no start message; any
     * count above zero gives true, and a null item list gives false.
     */
    public boolean isStatusChanged(DailyChallengesDTO dailyChallengesDTO) {
        boolean isStatusChanged = false;
        if (dailyChallengesDTO.getDailyChallenges() != null) {
            int changeCount=0;
            for (DailyChallengeItemDTO dto : dailyChallengesDTO.getDailyChallenges()) {
                if(dailyChallengesDTO.getStartMessage() == null && dto.isStatusChanged()){
                    changeCount++;
                }
            }
            if(changeCount>0) {
                isStatusChanged = true;
            }
        }
        return isStatusChanged;
    }

    @UiThread
    public void showOrHideGreenBackground(boolean showGreenBackground) {
        // Margins scale with the professor icon height; a 144 px icon gives top 4, right 6 and
        // bottom 9 px after the int casts.
        int dogIconSize=docIcon.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) greenBackground.getLayoutParams();
        params.setMargins(0, (int) (dogIconSize * 0.0278), (int) (dogIconSize * 0.0417), (int) (dogIconSize * 0.0625));
        greenBackground.requestLayout();

        AnimatorSet animSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        // Showing is skipped while the bubble is open or the background is already visible, so the
        // success sound plays once per appearance.
        if(showGreenBackground) {
            if (greenBackground.getVisibility() != View.VISIBLE && !motivationalBubbleIsVisible) {
                EffectManager.playResource(getContext(), R.raw.success);
                pipe.setVisibility(View.VISIBLE);
                greenBackground.setVisibility(View.VISIBLE);
                animators.add(ObjectAnimator.ofFloat(pipe, "alpha", 0f, 1f));
                animators.add(ObjectAnimator.ofFloat(pipe, "scaleX", 0.5f, 1f));
                animators.add(ObjectAnimator.ofFloat(pipe, "scaleY", 0.5f, 1f));
                animators.add(ObjectAnimator.ofFloat(greenBackground, "alpha", 0f, 1f));
                animSet.playTogether(animators);
                animSet.setDuration(ANIM_TIME);
                animSet.start();
            }
        }
        else {
            // Hiding always runs the fade, even when the views are already hidden; they become
            // GONE only when the fade ends.
            animators.add(ObjectAnimator.ofFloat(pipe, "alpha", 1f, 0f));
            animators.add(ObjectAnimator.ofFloat(greenBackground, "alpha", 1f, 0f));
            animSet.playTogether(animators);
            animSet.setDuration(ANIM_TIME);
            animSet.start();
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    pipe.setVisibility(View.GONE);
                    greenBackground.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Hides without a deferred to notify.
     */
    void hideMotivBubble() {
        hideMotivBubble(null);
    }

    /**
     * Besides sliding the professor icon back and fading the bubble out, this restarts the idle
     * shake: the 20 second loop is posted and the 5 second countdown begins. The bubble flag
     * clears at once while bubbleAnimationIsPlaying stays true until the fade ends; the deferred,
     * when given, resolves then, which is what backPressed waits on.
     */
    @UiThread
    void hideMotivBubble(final org.jdeferred.Deferred deferred) {
        if (handler != null) {
            handler.postDelayed(shakeProfIcon, SHAKE_ANIM_TIME_LONG);
        }
        startCountdownForShakeAnim();
        bubbleAnimationIsPlaying = true;
        AnimatorSet animSet = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();

        animators.add(ObjectAnimator.ofFloat(motivationalContainer, "alpha", 1f, 0f));
        // The icon starts at the negative offset that showMotivationalBubble slid it to and
        // returns to 0.
        animators.add(ObjectAnimator.ofFloat(profIconContainer, "translationX", -1.0f * getResources().getDimension(R.dimen.GameHudFragment_prof_icon_negative_margin), 0f));

        final Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_pushed);

        motivationalBubbleIsVisible = false;
        animSet.playTogether(animators);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
        profIconContainer.startAnimation(shakeAnimation);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When motivationalContainer is null at the end, neither the playing flag nor the
                // deferred is touched.
                if (motivationalContainer != null) {
                    motivationalContainer.setVisibility(View.GONE);
                    bubbleAnimationIsPlaying = false;
                    if(deferred != null) {
                        deferred.resolve(true);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Hides the icon without animation; showMotivationalBubble makes it visible again with a fade.
     */
    @UiThread
    public void hideProfIconContainer() {
        profIconContainer.setVisibility(View.INVISIBLE);
        Log.d("HUD_LOG", "hideProfIconContainer");
    }

    /**
     * Stops pending shakes, closes the CEO bubble so only one bubble is open, and slides the
     * professor icon left while the bubble fades in. The content is then refreshed: with no stored
     * challenge data the fragment only replays its animation; with data lacking start and close
     * messages it rebinds the list if a coin was collected since, otherwise replays; with a start
     * or close message the content is left as is.
     */
    @UiThread
    public void showMotivationalBubble() {
        Log.d("HUD_LOG", "showMotivationalBubble");

        if (handler != null) {
            removeShakeProfAnimation();
        }
        if (shakeCountdown != null) {
            shakeCountdown.cancel();
        }

        bubbleAnimationIsPlaying = true;
        if (ceoFragmentIsVisible) {
            hideCeoBubble();
        }
        // The badge is revealed only for a non-zero count, so an indicatorCount of 0 keeps it
        // hidden.
        if (indicatorCounterTextSwitcher.getVisibility() != View.VISIBLE && indicatorCount != 0) {
            indicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
        }
        EffectManager.playResource(getContext(), R.raw.motivational_task_open_bubble_sound);

        AnimatorSet animSet = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        // A hidden icon, for example after hideProfIconContainer, is faded in as part of the same
        // set.
        if (profIconContainer.getVisibility() != View.VISIBLE) {
            profIconContainer.setVisibility(View.VISIBLE);
            animators.add(ObjectAnimator.ofFloat(profIconContainer, "alpha", 0f, 1f));
        }
        motivationalContainer.setVisibility(View.VISIBLE);
        animators.add(ObjectAnimator.ofFloat(motivationalContainer, "alpha", 0f, 1f));
        animators.add(ObjectAnimator.ofFloat(profIconContainer, "translationX", 0f, -1.0f * getResources().getDimension(R.dimen.GameHudFragment_prof_icon_negative_margin)));
        final Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_pushed);
        profIconContainer.startAnimation(shakeAnimation);
        motivationalBubbleIsVisible = true;
        animSet.playTogether(animators);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
        profIconContainer.startAnimation(shakeAnimation);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleAnimationIsPlaying = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Ensures the fragment exists before getMotivationalTasksFragment is used below; existence
        // is judged by tag.
        addMotivationalFragment();
        if (dailyChallengesDTO != null) {
            if (dailyChallengesDTO.getCloseMessage() == null && dailyChallengesDTO.getStartMessage() == null) {
                if (isCoinCollected) {
                    getMotivationalTasksFragment().bind(BubbleContentType.CHALLENGE_ITEMS, dailyChallengesDTO);
                    isCoinCollected = false;
                } else {
                    getMotivationalTasksFragment().playAnim();
                }
            }
        } else {
            getMotivationalTasksFragment().playAnim();
        }
    }

    /**
     * Stops the repeating shake loop by removing the pending post.
     */
    private void removeShakeProfAnimation() {
        if(handler != null) {
            handler.removeCallbacks(shakeProfIcon);
        }
    }

    /**
     * Fetches the next challenge set and shows it as a list in the bubble with the open sound; on
     * failure nothing changes.
     */
    public void showMotivationalBubbleAfterTutorial() {
        webServerService.getNextDailyChallenges(new Callback<DailyChallengesDTO>() {
            @Override
            public void success(DailyChallengesDTO dailyChallengesDTO, Response response) {
                addMotivationalFragment();
                getMotivationalTasksFragment().bind(BubbleContentType.CHALLENGE_ITEMS, dailyChallengesDTO);
                EffectManager.playResource(getContext(), R.raw.motivational_task_open_bubble_sound);
                countUncollectedTask(dailyChallengesDTO.getDailyChallenges());
                challenges = dailyChallengesDTO.getDailyChallenges();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Shakes the professor icon when the bubble is closed and the icon visible, then reposts
     * itself after 20 seconds whether or not it shook, so it keeps running until
     * removeShakeProfAnimation removes it. Without a context it skips the shake but still reposts.
     */
    private Runnable shakeProfIcon = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_lightly);
                if (!motivationalBubbleIsVisible && profIconContainer.getVisibility() == View.VISIBLE) {
                    profIconContainer.clearAnimation();
                    profIconContainer.startAnimation(shakeAnimation);
                }
            }
            handler.postDelayed(shakeProfIcon, SHAKE_ANIM_TIME_LONG);
            Log.d("Animation shake", "shake prof icon");
        }
    };

    /**
     * Adds the challenge fragment under MOTIVATIONAL_TASK_TAG when the tag lookup finds none, then
     * wires this fragment's controllers and the info controller into it. commit only schedules the
     * add, while the setters act on the new instance directly.
     */
    public void addMotivationalFragment() {
        if (!isMotivationalFragmentAdded()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            motivationalTasksFragment = MotivationalTasksFragment_.builder().build();
            transaction.add(R.id.fragment_container_1, motivationalTasksFragment, MOTIVATIONAL_TASK_TAG);
            // fragment open transition
            transaction.setTransition(4097);
            transaction.commit();
            motivationalTasksFragment.setBackPressController(bubbleBackPressController);
            motivationalTasksFragment.setMotivationalController(motivationalController);
            motivationalTasksFragment.setMotivationalTaskInfoController(motivationalTaskInfoController);
            motivationalTasksFragment.setActionController(actionController);
            motivationalFragmentIsAdded = true;
        }
    }

    /**
     * Rewires controllers on whatever fragment the manager holds under the tag, which need not be
     * the instance stored in motivationalTasksFragment.
     */
    public void setMotivationalFragmentControllers() {
        if (isMotivationalFragmentAdded()) {
            MotivationalTasksFragment motivationalTasksFragment = (MotivationalTasksFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MOTIVATIONAL_TASK_TAG);
            motivationalTasksFragment.setBackPressController(bubbleBackPressController);
            motivationalTasksFragment.setMotivationalController(motivationalController);
            motivationalTasksFragment.setMotivationalTaskInfoController(motivationalTaskInfoController);
            motivationalTasksFragment.setActionController(actionController);
        }
    }

    public boolean isMotivationalFragmentAdded() {
        boolean isAdded = false;
        if (getActivity().getSupportFragmentManager().findFragmentByTag(MOTIVATIONAL_TASK_TAG) != null) {
            isAdded = true;
        }
        return isAdded;
    }

    public MotivationalTasksFragment getMotivationalTasksFragment() {
        return (MotivationalTasksFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MOTIVATIONAL_TASK_TAG);
    }

    /**
     * Uses the boolean and the stored instance rather than a tag lookup, so it only removes a
     * fragment that addMotivationalFragment created in this instance.
     */
    public void removeMotivationalTaskFragment() {
        if (motivationalFragmentIsAdded) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(motivationalTasksFragment).commit();
            motivationalFragmentIsAdded = false;
        }
    }

    /**
     * Creates the strip fragment with a controller whose close hides the strip and marks it
     * hidden, which lets a later showOrHideLoginRecommendation slide it back in; coin updates from
     * the strip go through updateCoins. commitAllowingStateLoss lets the add go ahead after the
     * activity state has been saved. If the strip already exists its buttons are re-enabled
     * instead.
     */
    public void addRecommendationFragment() {

        if (!isRecommendationFragmentAdded()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            LoginRecommendationFragment loginRecommendationFragment = LoginRecommendationFragment_.builder().build();
            loginRecommendationFragment.setLoginRecommendationController(new LoginRecommendationController() {
                    @Override
                    public void closeLoginRecommendation() {
                        hideLoginRecommendation();
                        loginRecommendationIsHidden = true;
                    }

                    @Override
                    public void updateCoin(int amount) {
                        updateCoins(amount);
                    }

                });
            transaction.add(R.id.loginRecommendationContainer, loginRecommendationFragment, LOGIN_RECOMMENDATION_TAG);
            // fragment open transition
            transaction.setTransition(4097);
            transaction.commitAllowingStateLoss();
        } else {
            getRecommendationFragment().enableButtons();
        }
    }

    /**
     * Animates the coin text toward the new amount and posts CoinsUpdatedEvent on every call, even
     * when the amount is unchanged.
     */
    public void updateCoins(int virtualCash) {
        CounterAnimationHelper.animateCounterFromInitialValue(coins, virtualCash);
        ServiceBus.triggerEvent(new CoinsUpdatedEvent());
    }

    public LoginRecommendationFragment getRecommendationFragment() {
        return (LoginRecommendationFragment) getActivity().getSupportFragmentManager().findFragmentByTag(LOGIN_RECOMMENDATION_TAG);
    }

    /**
     * Looks up by tag, so it removes the strip whoever added it; with no strip it does nothing.
     */
    public void removeRecommendationFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(LOGIN_RECOMMENDATION_TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    public boolean isRecommendationFragmentAdded() {
        boolean isAdded = false;
        if (getActivity().getSupportFragmentManager().findFragmentByTag(LOGIN_RECOMMENDATION_TAG) != null) {
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Builds a second MotivationalTasksFragment for CEO messages; its controllers are set later in
     * setCeoMessageFragmentControllers, after challenges arrive, and both CEO views stay GONE
     * until messages exist.
     */
    public void addCeoMessageFragment() {
        if (!isCeoMessageFragmentAdded()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            ceoMessageFragment = MotivationalTasksFragment_.builder().build();
            transaction.add(R.id.fragment_container_2, ceoMessageFragment, CEO_TAG);
            // fragment open transition
            transaction.setTransition(4097);
            transaction.commit();
            ceoFragmentIsAdded = true;
            ceoMessageContainer.setVisibility(View.GONE);
            ceoIconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the CEO fragment with controllers separate from the challenge bubble. Its back press
     * dismisses the bubble and drops the head message, marking it read. showNextBubble re-enables
     * the fragment's OK button and then acts by message type, while collectCoin does nothing here.
     */
    public void setCeoMessageFragmentControllers() {
        if (isCeoMessageFragmentAdded()) {
            MotivationalTasksFragment ceoMessageFragment = (MotivationalTasksFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CEO_TAG);
            ceoMessageFragment.setBackPressController(new BubbleBackPressController() {
                @Override
                public void backPressed() {
                    hideCeoBubble();
                    removeCeoMessage();
                }
            });
            ceoMessageFragment.setMotivationalController(new MotivationalController() {
                @Override
                public void showNextBubble(CeoMessageType ceoMessageType) {
                    if (getCeoMessageFragment() != null) {
                        getCeoMessageFragment().enableOkButton();
                    }
                    switch (ceoMessageType) {
                        // Rate, invite and store messages drop the head message, close the bubble
                        // and leave the HUD for the linked screen or link.
                        case RATE_MESSAGE:
                            removeCeoMessage();
                            hideCeoBubble();
                            linkHelper.rateUs();
                            break;
                        case INVITE_MESSAGE:
                            removeCeoMessage();
                            hideCeoBubble();
                            ContactListActivity_.intent(getContext()).showProfileIsAllowed(true).start();
                            break;
                        case STORE_MESSAGE:
                            removeCeoMessage();
                            hideCeoBubble();
                            ShopActivity_.intent(getContext()).start();
                            break;
                        // A simple message marks the head read and advances: with two queued, the
                        // first OK shows the second, and the next OK empties the queue and hides
                        // both bubble and icon.
                        case SIMPLE_MESSAGE:
                            if (ceoNotificationDTOs.size() == 0) {
                                hideCeoBubble();
                                hideCeoIconContainer();
                            } else {
                                marNotificationRead(ceoNotificationDTOs.get(0).getId());
                                ceoNotificationDTOs.remove(0);
                                if (ceoNotificationDTOs.size() == 0) {
                                    hideCeoBubble();
                                    hideCeoIconContainer();
                                } else {
                                    if (getCeoMessageFragment() != null) {
                                        getCeoMessageFragment().bindCeo(ceoNotificationDTOs.get(0));
                                    }
                                }

                            }
                            break;
                        // Skipping passes true so that, once the hide animation ends, challenges
                        // are refetched with the end-of-challenge flag and the challenge bubble
                        // opens.
                        case SKIP_DAILY_CHALLENGES:
                            hideCeoBubble(true);
                            removeCeoMessage();
                            break;
                    }
                }

                @Override
                public void collectCoin(int dailyChallengeProgressItemId) {

                }
            });
        }
    }

    public boolean isCeoMessageFragmentAdded() {
        boolean isAdded = false;
        if (getActivity().getSupportFragmentManager().findFragmentByTag(CEO_TAG) != null) {
            isAdded = true;
        }
        return isAdded;
    }

    public MotivationalTasksFragment getCeoMessageFragment() {
        return (MotivationalTasksFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CEO_TAG);
    }

    /**
     * Runs off the UI thread via AndroidAnnotations and asks WebServerService for the day's
     * challenges, passing isEndOfChallenge through; showBubbleAfterBind opens the bubble when no
     * push id is pending. All work happens in the success callback; a failed request changes
     * nothing, so the professor icon stays untappable until a later bind succeeds.
     */
    @Background
    public void bindMotivationalFragment(boolean isEndOfChallenge, final boolean showBubbleAfterBind) {
        Log.d("HUD_LOG", "bindMotivationalFragment " + showBubbleAfterBind);

        webServerService.getDailyChallenges(isEndOfChallenge, new Callback<DailyChallengesDTO>() {
                @Override
                public void success(final DailyChallengesDTO dailyChallengesDTO, Response response) {
                    // Without an activity the fragment-manager lookups below cannot run, so the
                    // response is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    setMotivationalFragmentControllers();
                    setCeoMessageFragmentControllers();
                    // Two references are kept: dailyChallengesDTO feeds showMotivationalBubble and
                    // is cleared by later actions, while dailyChallengesDTOAfterBind stays for
                    // showGreenBackground.
                    GameHudFragment.this.dailyChallengesDTO = dailyChallengesDTO;
                    dailyChallengesDTOAfterBind = dailyChallengesDTO;
                    isMotivationalFragmentBinded = true;
                    // First half of the handshake with showGreenBackground: if loading has already
                    // ended, the status check happens here and the flag is reset; otherwise it is
                    // left to showGreenBackground through isMotivationalFragmentBinded.
                    if(isLoadingEnded) {
                        if (isStatusChanged(dailyChallengesDTO)) {
                            showOrHideGreenBackground(true);
                        }
                        isLoadingEnded = false;
                    }
                    motivationalBubbleIsVisible = false;
                    isTapEnableOnProfIcon = true;
                    profIconContainer.setVisibility(View.VISIBLE);
                    if (dailyChallengesDTO.getProfessorImageUrl() != null) {
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(dailyChallengesDTO.getProfessorImageUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                // The guard stops a later completed load from resolving the same
                                // deferred again; the crossfade waits for this and for
                                // animationDeferred, which the corner's show animation resolves
                                // when it ends.
                                if (!imageLoadingDeferred.isResolved()) {
                                    imageLoadingDeferred.resolve(true);
                                }
                                imageLoadingdeferredManager.when(imageLoadingDeferred.promise(), animationDeferred.promise()).done(new DoneCallback<org.jdeferred.multiple.MultipleResults>() {
                                    @Override
                                    public void onDone(org.jdeferred.multiple.MultipleResults result) {
                                        // Crossfades only when the current drawable is not already
                                        // a TransitionDrawable, so after the first swap later
                                        // loads leave the icon unchanged. The cast expects the old
                                        // drawable to be a BitmapDrawable.
                                        if (!(docIcon.getDrawable() instanceof TransitionDrawable)) {
                                            Bitmap oldImageBitmap; oldImageBitmap = ((BitmapDrawable) docIcon.getDrawable()).getBitmap();
                                            oldImageBitmap = ((BitmapDrawable) docIcon.getDrawable()).getBitmap();
                                            Drawable[] layers = {new BitmapDrawable(getResources(), oldImageBitmap), new BitmapDrawable(getResources(), loadedImage)};
                                            final TransitionDrawable transition = new TransitionDrawable(layers);
                                            docIcon.setImageDrawable(transition);
                                            transition.startTransition(LOGIN_RECOMMENDATION_OUT_ANIM_TIME);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });

                    }

                    addMotivationalFragment();
                    // Start message: shown as plain text with the badge set to 4. Close message:
                    // plain text with the badge hidden. Otherwise the list is shown and the badge
                    // counts unclaimed rewards.
                    if (dailyChallengesDTO.getStartMessage() != null) {
                        getMotivationalTasksFragment().bind(BubbleContentType.SIMPLE, dailyChallengesDTO);
                        indicatorCount = 4;
                        indicatorCounterTextSwitcher.setText(String.valueOf(indicatorCount));
                    } else if (dailyChallengesDTO.getCloseMessage() != null) {
                        getMotivationalTasksFragment().bind(BubbleContentType.SIMPLE, dailyChallengesDTO);
                        indicatorCounterTextSwitcher.setVisibility(View.GONE);
                    } else {
                        getMotivationalTasksFragment().bind(BubbleContentType.CHALLENGE_ITEMS, dailyChallengesDTO);
                        countUncollectedTask(dailyChallengesDTO.getDailyChallenges());
                        challenges = dailyChallengesDTO.getDailyChallenges();
                    }
                    // Whatever the branch above left, a badge that is not visible at this point is
                    // made visible and faded in.
                    if(indicatorCounterTextSwitcher.getVisibility() != View.VISIBLE) {
                        indicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
                        Animator animator = ObjectAnimator.ofFloat(indicatorCounterTextSwitcher, "alpha", 0, 1);
                        animator.setDuration(ANIM_TIME);
                        animator.start();
                    }

                    // On the first bind the server list is de-duplicated through a LinkedHashSet,
                    // keeping first-seen order under NotificationDTO equality. Later binds replace
                    // the queue with the server list, except that a queue holding exactly one
                    // entry is kept unchanged.
                    if(ceoNotificationDTOs == null) {
                        if (dailyChallengesDTO.getCeoMessages() != null && dailyChallengesDTO.getCeoMessages().size() > 0) {
                            ceoNotificationDTOs = new ArrayList<>(new LinkedHashSet<>(dailyChallengesDTO.getCeoMessages()));
                        } else {
                            ceoNotificationDTOs = new ArrayList<>();
                        }
                    }
                    else if(ceoNotificationDTOs.size() != 1) {
                        ceoNotificationDTOs.clear();
                        if(dailyChallengesDTO != null && dailyChallengesDTO.getCeoMessages() != null) {
                            ceoNotificationDTOs.addAll(dailyChallengesDTO.getCeoMessages());
                        }
                    }
                    // A non-zero id means the activity was opened from a push notification, which
                    // takes priority over auto-opening the challenge bubble.
                    if (((XActivity) getContext()).getNotificationIdFromPush() != 0) {

                        NotificationDTO notificationDTO = null;
                        int i = 0;
                         // Finds the pushed id and moves that message to the front: with ids 5, 9,
                         // 12 and push id 12, index 2 is removed and reinserted, giving 12, 5, 9.
                         // An id found at index 0 or not found leaves the order unchanged.
                         for (NotificationDTO dto : ceoNotificationDTOs) {
                            if (dto.getId() == ((XActivity) getContext()).getNotificationIdFromPush()) {
                                i = ceoNotificationDTOs.indexOf(dto);
                                notificationDTO = ceoNotificationDTOs.get(i);
                            }
                        }
                        if (i != 0) {
                            ceoNotificationDTOs.remove(i);
                            ceoNotificationDTOs.add(0, notificationDTO);
                        }
                        if(ceoNotificationDTOs.size() != 0) {
                            ceoIndicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
                            ceoIndicatorCount = ceoNotificationDTOs.size();
                            ceoIndicatorCounterTextSwitcher.setText(String.valueOf(ceoIndicatorCount));
                            showCeoIconContainer();
                            showCeoBubble();
                        } else {
                            hideCeoIconContainer();
                        }
                    }
                    else {
                        // Without a push, the challenge bubble opens by itself once the tutorial
                        // has reached ISLAND_1_3, and only if it was not already shown since the
                        // app opened.
                        if (tutorialManager.getCurrentState().getValue() >= (TutorialManager.State.ISLAND_1_3.getValue())) {
                            if (!app.getSettings().getDailyTaskIsShowedWhenAppOpened()) {
                                showOrHideGreenBackground(false);
                                showMotivationalBubble();
                            }
                        }
                        ceoIndicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
                        ceoIndicatorCount = ceoNotificationDTOs != null ? ceoNotificationDTOs.size() : 0;
                        ceoIndicatorCounterTextSwitcher.setText(String.valueOf(ceoIndicatorCount));

                        // With queued CEO messages the icon shows with its bubble closed; with
                        // none it is hidden at once.
                        if (ceoIndicatorCount != 0) {
                            showCeoIconContainer();
                            hideCeoBubble();
                        } else {
                            ceoIconContainer.setVisibility(View.GONE);
                        }
                        // Opens the bubble when it was requested before the data arrived, and
                        // clears that request.
                        if (showBubbleAfterBind) {
                            showMotivationalBubble();
                            showMotivationalTasksAfterBind = false;
                        }
                    }

                    // Marks the auto-open as done and records that a bind completed, so
                    // showMotivationalTasksAfterBind opens the bubble immediately from then on;
                    // the push id is then cleared so the next bind does not jump to the same
                    // message.
                    app.getSettings().setDailyTaskIsShowedWhenAppOpened(true);
                    motivationalFragmentBinded = true;
                    ((XActivity)getContext()).clearNotificationIdFromPush();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

    }

    /**
     * Marks the head message read on the server and drops it locally; expects ceoNotificationDTOs
     * to be non-null, a case removeCeoMessageFromList checks for.
     */
    public void removeCeoMessage() {
        if (ceoNotificationDTOs.size() != 0) {
            marNotificationRead(ceoNotificationDTOs.get(0).getId());
            ceoNotificationDTOs.remove(0);
        }
    }

    /**
     * Called after a confirmed read: a count of 3 becomes 2 and is shown, while at 1 the badge is
     * hidden and the count itself stays 1.
     */
    public void decrementCeoIndicatorCounter() {
        if (ceoIndicatorCount < 2) {
            ceoIndicatorCounterTextSwitcher.setVisibility(View.INVISIBLE);
        } else {
            ceoIndicatorCount--;
            ceoIndicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
            ceoIndicatorCounterTextSwitcher.setText(String.valueOf(ceoIndicatorCount));
        }
    }

    /**
     * Shows the professor and CEO icon area and starts a fresh bind. It runs only when the next
     * show is enabled, bind has supplied a HUD model, and the learning tab is selected (or there is
     * no bottom bar, as on the fallback island); otherwise it does nothing.
     */
    @UiThread
    public void showMotivationalTask() {
        Log.d("HUD_LOG", "showMotivationalTask " + isShowOnNextBind);
        if (isShowOnNextBind && hudVM != null && (bottomBar == null || bottomBar.getSelectedItem().equals(BottomBarView.MenuItem.LEARNING))) {
            isTapEnableOnProfIcon = false;
            indicatorCounterTextSwitcher.setVisibility(View.INVISIBLE);

            ceoIconContainer.setVisibility(View.GONE);
            // The container's tag records whether it has been shown; null or false means hidden,
            // and hideMotivationalTask sets it back to false so the show animation plays again
            // next time.
            if (motivationalTasksAndCeoMessageContainer.getTag() == null || !(boolean) motivationalTasksAndCeoMessageContainer.getTag()) {
                motivationalTasksAndCeoMessageContainer.setVisibility(View.VISIBLE);
                motivationalTasksAndCeoMessageContainer.setTag(true);
                motivationalTasksAndCeoMessageContainer.clearAnimation();
                Animation showDogNotification = AnimationUtils.loadAnimation(getActivity(), R.anim.show_dog_notification);
                showDogNotification.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        motivationalTasksAndCeoMessageContainer.setVisibility(View.VISIBLE);
                        motivationalTasksAndCeoMessageContainer.setAlpha(1f);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!motivationalBubbleIsVisible) {
                            startCountdownForShakeAnim();
                        }
                        // Ending the show animation releases the professor image crossfade in
                        // bindMotivationalFragment; the guard keeps it from being resolved twice.
                        if(!animationDeferred.isResolved()) {
                            animationDeferred.resolve(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Any repeat of the show animation waits 5 seconds first.
                        animation.setStartOffset(SHAKE_ANIM_TIME_SHORT);
                    }
                });
                motivationalTasksAndCeoMessageContainer.startAnimation(showDogNotification);
            }
            motivationalContainer.setVisibility(View.INVISIBLE);
            // A CEO bubble bound from a push stays as it is; otherwise the CEO message starts
            // hidden.
            if(!ceoMessageBindFromPush) {
                ceoMessageContainer.setVisibility(View.INVISIBLE);
            }
            if(handler != null) {
                removeShakeProfAnimation();
            }
            if (shakeCountdown != null) {
                shakeCountdown.cancel();
            }
            // A new Handler and new deferreds per call mean the next crossfade again waits for
            // this call's show animation.
            handler = new Handler();
            removeShakeProfAnimation();
            imageLoadingdeferredManager = new org.jdeferred.impl.DefaultDeferredManager();
            animationDeferred = new org.jdeferred.impl.DeferredObject();
            imageLoadingDeferred = new org.jdeferred.impl.DeferredObject();

            // The pending after-bind request is handed over; bindMotivationalFragment clears it
            // once it opens the bubble.
            bindMotivationalFragment(false, showMotivationalTasksAfterBind);

            profIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps count only when the fragment exists, challenges have arrived, the
                    // corner is visible and no bubble animation runs; each valid tap fades out the
                    // green background and toggles the bubble, and the first tap after a start
                    // message drops the badge from 4 to 3.
                    if (isMotivationalFragmentAdded() && isTapEnableOnProfIcon && motivationalTasksAndCeoMessageContainer.getVisibility() == View.VISIBLE && !bubbleAnimationIsPlaying) {
                        showOrHideGreenBackground(false);
                        if (indicatorCount == 4) {
                            indicatorCount = 3;
                            indicatorCounterTextSwitcher.setText(String.valueOf(indicatorCount));
                        }
                        if (motivationalBubbleIsVisible) {
                            hideMotivBubble();
                        } else {
                            showMotivationalBubble();
                        }
                    }
                }
            });
            showOrHideCeoMessage();
        }
    }

    /**
     * Starts a one-shot 5 second timer whose interval equals its length, with an empty onTick;
     * when it finishes it shakes the closed, visible professor icon once and then posts
     * shakeProfIcon, which shakes again at once and then every 20 seconds.
     */
    public void startCountdownForShakeAnim() {
        final Animation shakeAnimation =AnimationUtils.loadAnimation(getContext(), R.anim.shake_lightly);
        shakeCountdown = new CountDownTimer(SHAKE_ANIM_TIME_SHORT,SHAKE_ANIM_TIME_SHORT) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (profIconContainer != null && !motivationalBubbleIsVisible && profIconContainer.getVisibility() == View.VISIBLE) {
                    profIconContainer.clearAnimation();
                    profIconContainer.startAnimation(shakeAnimation);
                }
                if (handler != null) {
                    handler.post(shakeProfIcon);
                }
                Log.d("Animation shake", "in countdown");
            }

        }.start();
    }

    /**
     * Runs off the UI thread; the CEO badge is lowered only after the server confirms, and a
     * failure leaves it as is.
     */
    @Background
    public void marNotificationRead(final int id) {
        webServerService.markNotificationAsRead(id, new Callback<NotificationDTO>() {
            @Override
            public void success(NotificationDTO notificationDTO, Response response) {
                decrementCeoIndicatorCounter();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Same effect as removeCeoMessage but tolerates a null or empty queue.
     */
    void removeCeoMessageFromList() {
        if (ceoNotificationDTOs != null && ceoNotificationDTOs.size() != 0) {
            marNotificationRead(ceoNotificationDTOs.get(0).getId());
            ceoNotificationDTOs.remove(0);
        }

    }

    /**
     * Closes the challenge bubble first, so only one bubble is open, then slides the CEO icon
     * left. The message container fades in and the head of the queue is bound only when the slide
     * ends, so an empty queue shows the container without new content.
     */
    @UiThread
    void showCeoBubble() {
        if (motivationalBubbleIsVisible) {
            hideMotivBubble();
        }
        if(ceoIconContainer.getVisibility() != View.VISIBLE) {
            ceoIconContainer.setVisibility(View.VISIBLE);
        }

        AnimatorSet animSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        animators.add(ObjectAnimator.ofFloat(ceoIconContainer, "translationX", 0f, -1.0f * getResources().getDimension(R.dimen.GameHudFragment_prof_icon_negative_margin)));
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_pushed);
        ceoIconContainer.startAnimation(shakeAnimation);
        ceoFragmentIsVisible = true;
        animSet.playTogether(animators);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ceoMessageContainer.setVisibility(View.VISIBLE);
                Animator anim = ObjectAnimator.ofFloat(ceoMessageContainer, "alpha", 0, 1);
                anim.setDuration(ANIM_TIME);
                anim.start();
                if(ceoNotificationDTOs.size() > 0) {
                    getCeoMessageFragment().bindCeo(ceoNotificationDTOs.get(0));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @UiThread
    void hideCeoBubble() {
        hideCeoBubble(false);
    }

    /**
     * Acts only when the CEO icon is shown and its bubble is flagged open. The bubble fades while
     * the icon slides back; at the end the container becomes GONE, an empty queue also hides the
     * icon, and bindDailyTask refetches challenges with the end-of-challenge flag and opens the
     * challenge bubble.
     */
    @UiThread
    void hideCeoBubble(final boolean bindDailyTask) {
        if (ceoIconContainer.getVisibility() == View.VISIBLE && ceoFragmentIsVisible) {
            // Clearing this lets the next showMotivationalTask hide the CEO message container
            // again.
            ceoMessageBindFromPush = false;
            AnimatorSet animSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();

            animators.add(ObjectAnimator.ofFloat(ceoMessageContainer, "alpha", 1f, 0f));
            animators.add(ObjectAnimator.ofFloat(ceoIconContainer, "translationX", -1.0f * getResources().getDimension(R.dimen.GameHudFragment_prof_icon_negative_margin), 0f));

            Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_pushed);
            ceoFragmentIsVisible = false;
            animSet.playTogether(animators);
            animSet.setDuration(ANIM_TIME);
            animSet.start();
            ceoIconContainer.startAnimation(shakeAnimation);

            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ceoMessageContainer.setVisibility(View.GONE);
                    if(ceoNotificationDTOs != null) {
                        if (ceoNotificationDTOs.size() == 0) {
                            hideCeoIconContainer();
                        }
                    }
                    if (bindDailyTask) {
                        bindMotivationalFragment(true, true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Fades the icon in only from a non-visible state, so repeated calls do not restart the fade.
     */
    @UiThread
    public void showCeoIconContainer() {
        if (ceoIconContainer.getVisibility() != View.VISIBLE) {
            AnimatorSet animSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            ceoIconContainer.setVisibility(View.VISIBLE);
            animators.add(ObjectAnimator.ofFloat(ceoIconContainer, "alpha", 0f, 1f));
            animSet.playTogether(animators);
            animSet.setDuration(ANIM_TIME);
            animSet.start();
        }
    }

    /**
     * clearAnimation stops a running shake before the fade; the view becomes GONE only when the
     * fade ends.
     */
    @UiThread
    public void hideCeoIconContainer() {
        if (ceoIconContainer.getVisibility() == View.VISIBLE) {
            ceoIconContainer.clearAnimation();
            AnimatorSet animSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();

            animators.add(ObjectAnimator.ofFloat(ceoIconContainer, "alpha", 1f, 0f));
            animSet.playTogether(animators);
            animSet.setDuration(ANIM_TIME);
            animSet.start();
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ceoIconContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Adds a message received while the HUD is running to the front of the queue unless one with
     * the same id is already queued; a queue of two plus a new id becomes three with the new one
     * first. The badge shows the queue size, and the icon appears if the badge was hidden.
     */
    public void showRefreshedCeoMessage(NotificationDTO notificationDTO) {
        ceoMessageBindFromPush = true;
        if(ceoNotificationDTOs == null) {
            ceoNotificationDTOs = new ArrayList<>(new LinkedHashSet<NotificationDTO>());
            ceoNotificationDTOs.add(notificationDTO);
        }
        else {
            int i = 0;
            for(NotificationDTO dto : ceoNotificationDTOs) {
                if(dto.getId() ==notificationDTO.getId()) {
                    i++;
                }
            }
            if(i == 0) {
                ceoNotificationDTOs.add(0, notificationDTO);
            }
        }
        ceoIndicatorCount = ceoNotificationDTOs.size();
        if(ceoIndicatorCounterTextSwitcher.getVisibility() != View.VISIBLE && ceoIndicatorCount > 0) {
            showCeoIconContainer();
            ceoIndicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
        }
        ceoIndicatorCounterTextSwitcher.setText(String.valueOf(ceoIndicatorCount));
    }

    /**
     * Installs the CEO icon click handler, which toggles the CEO bubble once the CEO fragment
     * exists.
     */
    void showOrHideCeoMessage() {
        ceoIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCeoMessageFragmentAdded()) {
                    if (ceoFragmentIsVisible) {
                        hideCeoBubble();
                    } else {
                        showCeoBubble();
                    }
                }
            }
        });
    }

    /**
     * Opens the bubble now if a bind has finished; otherwise records the wish, which
     * showMotivationalTask passes to the next bindMotivationalFragment.
     */
    public void showMotivationalTasksAfterBind() {
        if (motivationalFragmentBinded) {
            showMotivationalBubble();
        } else {
            showMotivationalTasksAfterBind = true;
        }

    }

    /**
     * Slides the strip out and moves the header up by the strip's measured height, so a 120 px
     * strip gives the header a translationY of -120. The strip's buttons are disabled as the
     * animation starts, and the visible flag is cleared even when the strip was not shown.
     */
    public void hideLoginRecommendation() {
        if(loginRecommendingIsVisible) {
            Animation hideRecommendation = AnimationUtils.loadAnimation(getActivity(), R.anim.recommendation_hide);
            hideRecommendation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    getRecommendationFragment().disableButtons();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loginRecommendationContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            loginRecommendationContainer.startAnimation(hideRecommendation);

            AnimatorSet animSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(hudHeader, "translationY", loginRecommendationContainer.getMeasuredHeight() * -1));
            animSet.playTogether(animators);
            animSet.setDuration(LOGIN_RECOMMENDATION_OUT_ANIM_TIME);
            animSet.start();

        }
        loginRecommendingIsVisible = false;
    }

    /**
     * Disables the header counters and their clicks, stops the shake timers and animates the
     * header out; its views become GONE when the animation ends. A negative animTime keeps the
     * resource's duration and leaves the professor and CEO corner alone, while zero or more sets
     * the duration and also hides that corner. A visible login strip is hidden with the same
     * duration.
     */
    @UiThread
    public void hideHud(int animTime) {
        if(shakeCountdown != null) {
            shakeCountdown.cancel();
        }
        if(handler != null) {
            removeShakeProfAnimation();
        }
        Log.d("HUD_STATE", "HIDE");
        isVisible = false;
        xcHud.setOnClickListener(null);
        starHud.setOnClickListener(null);
        xpHud.setOnClickListener(null);
        levelChooserHud.setOnClickListener(null);
        xcHud.setClickable(false);
        starHud.setClickable(false);
        xpHud.setClickable(false);
        levelChooserHud.setClickable(false);
        if(getRecommendationFragment() != null) {
            getRecommendationFragment().disableButtons();
        }
        Animation hideHud = AnimationUtils.loadAnimation(getActivity(), R.anim.hud_hide);
        if(animTime >= 0) {
            hideHud.setDuration(animTime);
            hideMotivationalTask();
        }

        hudHeader.startAnimation(hideHud);
        hideHud.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hudHeader.setVisibility(View.GONE);
                xcHud.setVisibility(View.GONE);
                starHud.setVisibility(View.GONE);
                xpHud.setVisibility(View.GONE);
                levelChooserHud.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if(loginRecommendingIsVisible) {
            Animation hideRecommendationHud = AnimationUtils.loadAnimation(getActivity(), R.anim.hud_hide);
            hideRecommendationHud.setDuration(hideHud.getDuration());
            loginRecommendationContainer.startAnimation(hideRecommendationHud);
            hideRecommendationHud.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loginRecommendationContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Hides with the resource's own duration and keeps the corner area.
     */
    @UiThread
    public void hideHud() {
        hideHud(-1);
    }

    /**
     * Does nothing while the info flag is set or before the header view exists. Otherwise restores
     * clicks and visibility, then animates the header in; when that ends the professor and CEO
     * corner is shown if it is not visible yet, which starts showMotivationalTask and with it the
     * challenge fetch. A visible login strip shares the same animation, and otherwise its buttons
     * are disabled.
     */
    @UiThread
    public void showHud() {
        Log.d("HUD_STATE", "SHOW");
        if (!isInfoclicled && hudHeader != null) {
            Log.d("HUD_STATE", "REALLY SHOW");
            xcHud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShop();
                }
            });
            starHud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStarInfo();
                }
            });
            xpHud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showXpInfo();
                }
            });
            levelChooserHud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLevelChooser();
                }
            });
            xcHud.setClickable(true);
            starHud.setClickable(true);
            xpHud.setClickable(true);
            levelChooserHud.setClickable(true);
            if (getRecommendationFragment() != null) {
                getRecommendationFragment().enableButtons();
            }
            isVisible = true;
            // hideHud sets these GONE when its animation ends.
            hudHeader.setVisibility(View.VISIBLE);
            xcHud.setVisibility(View.VISIBLE);
            starHud.setVisibility(View.VISIBLE);
            xpHud.setVisibility(View.VISIBLE);
            levelChooserHud.setVisibility(View.VISIBLE);
            Animation showHud = AnimationUtils.loadAnimation(getActivity(), R.anim.hud_show);

            hudHeader.startAnimation(showHud);
            showHud.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (motivationalTasksAndCeoMessageContainer.getVisibility() != View.VISIBLE) {
                        showMotivationalTask();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            hudHeader.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (loginRecommendingIsVisible) {
                loginRecommendationContainer.setVisibility(View.VISIBLE);
                loginRecommendationContainer.startAnimation(showHud);
                loginRecommendationContainer.setLayoutAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loginRecommendationContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                if(getRecommendationFragment() != null) {
                    getRecommendationFragment().disableButtons();
                }
            }
        }
    }

    /**
     * Replaces any current info bar with the star info; a failure while building or showing it is
     * printed and ignored.
     */
    private void showStarInfo() {
        notificationHelper.clear();
        try {
            notificationHelper.showInfoBar(notificationHelper.build(getContext(), NotificationType.HUD_STAR_INFO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * XP counterpart of showStarInfo, with the same clearing and error handling.
     */
    private void showXpInfo() {
        notificationHelper.clear();
        try {
            notificationHelper.showInfoBar(notificationHelper.build(getContext(), NotificationType.HUD_XP_INFO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the info flag is set. Resets the shown tag so the next showMotivationalTask
     * animates in again, hides the CEO message and any open challenge bubble, then animates the
     * corner out if it is visible with non-zero alpha; without an activity it is made INVISIBLE at
     * once, and a non-visible corner is set GONE. The shake loop is removed when the hide
     * animation ends or repeats.
     */
    @UiThread
    public void hideMotivationalTask() {
        if(!isInfoclicled) {
            if (motivationalTasksAndCeoMessageContainer != null) {
                motivationalTasksAndCeoMessageContainer.setTag(false);
                ceoMessageContainer.setVisibility(View.GONE);
                if (motivationalBubbleIsVisible) {
                    hideMotivBubble();
                }
                motivationalTasksAndCeoMessageContainer.clearAnimation();
                if (motivationalTasksAndCeoMessageContainer.getVisibility() == View.VISIBLE) {
                    if (motivationalTasksAndCeoMessageContainer.getAlpha() != 0) {
                        if (getActivity() == null) {
                            motivationalTasksAndCeoMessageContainer.setVisibility(View.INVISIBLE);
                        } else {
                            Animation hideDogNotification = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_dog_notification);
                            hideDogNotification.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    motivationalTasksAndCeoMessageContainer.setVisibility(View.INVISIBLE);
                                    motivationalTasksAndCeoMessageContainer.setAlpha(0);
                                    if (handler != null) {
                                        handler.removeCallbacks(shakeProfIcon);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                    motivationalTasksAndCeoMessageContainer.setVisibility(View.INVISIBLE);
                                    motivationalTasksAndCeoMessageContainer.setAlpha(0);
                                    if (handler != null) {
                                        handler.removeCallbacks(shakeProfIcon);
                                    }
                                }
                            });
                            motivationalTasksAndCeoMessageContainer.startAnimation(hideDogNotification);

                        }
                    }
                } else {
                    motivationalTasksAndCeoMessageContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setTutorialOpenCallback(StateChangeListener listener) {
    }

    /**
     * Forces PAUSE from any state, including STOP.
     */
    public void instantPause() {
        isDogNotificationRun = DogNotificationState.PAUSE;
    }

    /**
     * pause and resume only swap PLAY and PAUSE, leaving STOP as it is.
     */
    public void pause() {
        if (isDogNotificationRun.equals(DogNotificationState.PLAY)) {
            isDogNotificationRun = DogNotificationState.PAUSE;
        }
    }

    public void resume() {
        if (isDogNotificationRun.equals(DogNotificationState.PAUSE)) {
            isDogNotificationRun = DogNotificationState.PLAY;
        }
    }

    /**
     * Loading state: spinner on, stars off, corner hidden and bottom bar disabled; bind turns the
     * spinner off and re-enables the bottom bar.
     */
    @UiThread
    public void clear() {
        Log.d("PROGESS_VIEW", "loading");
        progressView.setVisibility(View.VISIBLE);
        stars.setVisibility(View.GONE);
        hideMotivationalTask();
        if(bottomBar != null) {
            bottomBar.disable();
        }

    }

    /**
     * Icon size as 24 percent of the screen width; a 1080 px wide screen gives 259.2.
     */
    public float getMainIconSize() {
        return getResources().getDisplayMetrics().widthPixels * 0.24f;
    }

    public void disableNextShow() {
        isShowOnNextBind = false;
    }

    public void enableNextShow() {
        isShowOnNextBind = true;
    }

    public void setDailyLessonShowed() {
        dailyLessonShowed = true;
    }

    @UiThread
    public void closeMenu() {

    }

    /**
     * As the challenge fragment's back-press controller this runs off the UI thread, while
     * hideMotivBubble posts its own work to the UI thread. When the bubble shows a close message,
     * the next start message is fetched and bound only after both the hide animation and the
     * request finish, and the badge becomes 3. If the response has no start message, that wait
     * never completes and isCloseBubble stays set.
     */
    @Override
    @Background
    public void backPressed() {
        if (motivationalBubbleIsVisible) {
            final org.jdeferred.DeferredManager deferredManager = new org.jdeferred.impl.DefaultDeferredManager();
            final org.jdeferred.Deferred hideDeferred = new org.jdeferred.impl.DeferredObject();
            final org.jdeferred.Deferred webserviceDeferred = new org.jdeferred.impl.DeferredObject();

            hideMotivBubble(hideDeferred);
            if (isCloseBubble) {
                webServerService.getDailyChallenges(false, new Callback<DailyChallengesDTO>() {
                    @Override
                    public void success(DailyChallengesDTO dailyChallengesDTO, Response response) {
                        if(dailyChallengesDTO.getStartMessage() != null) {
                            webserviceDeferred.resolve(dailyChallengesDTO);
                            indicatorCount = 3;
                            indicatorCounterTextSwitcher.setText(String.valueOf(indicatorCount));
                            isCloseBubble = false;
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
                deferredManager.when(webserviceDeferred.promise(), hideDeferred.promise()).done(new DoneCallback<org.jdeferred.multiple.MultipleResults>() {
                    @Override
                    public void onDone(org.jdeferred.multiple.MultipleResults result) {
                        addMotivationalFragment();
                        getMotivationalTasksFragment().bind(BubbleContentType.SIMPLE, (DailyChallengesDTO) result.get(0).getResult());
                    }
                });
            }
        }
    }

    /**
     * Called by the challenge fragment to move on; fetches the next challenge set, binds it as a
     * list with the bubble sound and recounts the badge. The stored data is set to null so the
     * next showMotivationalBubble only replays the animation.
     */
    @Override
    @Background
    public void showNextBubble(CeoMessageType ceoMessageType) {
        webServerService.getNextDailyChallenges(new Callback<DailyChallengesDTO>() {
            @Override
            public void success(DailyChallengesDTO dailyChallengesDTO, Response response) {
                addMotivationalFragment();
                getMotivationalTasksFragment().bind(BubbleContentType.CHALLENGE_ITEMS, dailyChallengesDTO);
                EffectManager.playResource(getContext(), R.raw.motivational_task_open_bubble_sound);
                countUncollectedTask(dailyChallengesDTO.getDailyChallenges());
                challenges = dailyChallengesDTO.getDailyChallenges();
                GameHudFragment.this.dailyChallengesDTO = null;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Waits through RunTask with 1200 before asking the server to collect the reward, then updates
     * coins and the stored user and recounts the badge. A response with neither message is stored
     * and flagged so the next bubble open rebinds it; a close message is shown at once and sets
     * isCloseBubble so backPressed fetches the following start message.
     */
    @Override
    @Background
    public void collectCoin(final int id) {
        RunTask.startTask(1200, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                webServerService.collectDailyChallengeReward(id, new Callback<DailyChallengesDTO>() {
                    @Override
                    public void success(DailyChallengesDTO dailyChallengesDTO, Response response) {
                        updateCoins(dailyChallengesDTO.getUser().getVirtualCash());
                        app.setUser(dailyChallengesDTO.getUser());
                        countUncollectedTask(dailyChallengesDTO.getDailyChallenges());
                        if (dailyChallengesDTO.getCloseMessage() == null && dailyChallengesDTO.getStartMessage() == null) {
                            GameHudFragment.this.dailyChallengesDTO = dailyChallengesDTO;
                            isCoinCollected = true;
                        }
                        if (dailyChallengesDTO.getCloseMessage() != null) {
                            GameHudFragment.this.dailyChallengesDTO = null;
                            addMotivationalFragment();
                            getMotivationalTasksFragment().bind(BubbleContentType.SIMPLE, dailyChallengesDTO);
                            isCloseBubble = true;
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
            }
        });
    }

    /**
     * Counts items whose reward is not yet claimed; three items with one claimed show 2 on the
     * badge, and zero or a null list hides the badge.
     */
    void countUncollectedTask(List<DailyChallengeItemDTO> dailyChallengeItemDTOs) {
        int i = 0;
        if (dailyChallengeItemDTOs != null) {
            for (DailyChallengeItemDTO dto : dailyChallengeItemDTOs) {
                if (!dto.isRewardClaimed()) {
                    i++;
                }
            }
        }
        if (i != 0) {
            indicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
            indicatorCounterTextSwitcher.setText(String.valueOf(i));
        } else {
            indicatorCounterTextSwitcher.setVisibility(View.GONE);
        }

    }

    /**
     * Controller hook for the challenge fragment; it only hides when the bubble is open, so
     * repeated calls have no further effect.
     */
    @Override
    public void hideMotivationalBubble() {
        if (motivationalBubbleIsVisible) {
            hideMotivBubble();
        }
    }

    public enum DogNotificationState {
        PLAY,
        PAUSE,
        STOP
    }

    public boolean isInfoClicked() {
        return isInfoclicled;
    }

    public void setInfoClicked(boolean infoClicked) {
        this.isInfoclicled = infoClicked;
    }

    /**
     * Builds the info text by appending each challenge instruction followed by two breaks, so
     * instructions A and B give "A<br><br>B<br><br>". It expects challenges to have been filled by
     * a bind, showNextBubble or showMotivationalBubbleAfterTutorial.
     */
    public String createInfoMessage() {
        challengeInstrictions = "";
        for (DailyChallengeItemDTO dailyChallengeItemDTO : challenges) {
            challengeInstrictions += dailyChallengeItemDTO.getChallengeInstruction() + "<br><br>";
        }
        return challengeInstrictions;

    }

    public void setMotivationalTaskInfoController(MotivationalTaskInfoController motivationalTaskInfoController) {
        this.motivationalTaskInfoController = motivationalTaskInfoController;
    }

    /**
     * Read by bindMotivationalFragment, which shows the green background itself when this is
     * already true as challenges arrive.
     */
    public void setIsLoadingEnded(boolean isLoadingEnded) {
        this.isLoadingEnded = isLoadingEnded;
    }

    public void setIsMotivationalFragmentBinded(boolean isMotivationalFragmentBinded) {
        this.isMotivationalFragmentBinded = isMotivationalFragmentBinded;
    }

    /**
     * Parses actionType case-insensitively into MotivationalTaskActions, so "open_shop" becomes
     * OPEN_SHOP; a name matching no constant makes valueOf throw IllegalArgumentException before
     * the bubble is touched. The bubble is then closed and the action routed either through the
     * bottom bar, when one was bound, or by starting an activity or a link.
     */
    @Override
    public void startAction(String actionType) {
        MotivationalTaskActions motivationalTaskActions = MotivationalTaskActions.valueOf(actionType.toUpperCase(Locale.ENGLISH));

        hideMotivBubble();
        switch (motivationalTaskActions) {
            case SOLVE_DAILY_LESSONS:
                if (bottomBar != null) { bottomBar.libraryClick(); }
                break;
            case SOLVE_DAILY_LESSONS_PERFECTLY:
                if (bottomBar != null) { bottomBar.libraryClick(); }
                break;
            case OPEN_OTHERS:
                SettingsActivity_.intent(getContext()).start();
                break;
            case OPEN_SHOP:
                if (bottomBar != null) { bottomBar.shopClick(); }
                break;
            case OPEN_PROFILE:
                if (bottomBar != null) { bottomBar.profileClick(); }
                break;
            case WATCH_AN_ADD_VIDEO_IN_SHOP:
                if (bottomBar != null) { bottomBar.shopClick(); }
                break;
            case SOLVE_EXPRESSION_LEARNER_TESTS:
                ExpressionLearnerActivity_.intent(getContext()).start();
                break;
            case SOLVE_AN_EXPRESSION_CATEGORY_TEST:
                ExpressionLearnerActivity_.intent(getContext()).scrollToCategories(true).pulseCategoryIcons(true).start();
                break;
            case COLLECT_ACTIVE_VOCABS_WITH_EXPRESSION_CATEGORY_TEST:
                ExpressionLearnerActivity_.intent(getContext()).scrollToCategories(true).pulseCategoryIcons(true).start();
                break;
            case BUY_EXPRESSION_CATEGORY_AND_SOLVE_TEST_FROM_IT:
                ExpressionLearnerActivity_.intent(getContext()).scrollToCategories(true).pulseCategoryIcons(true).start();
                break;
            case COLLECT_STARS:
                // Several task types only pulse the controller's indicator; these paths need bind
                // to have supplied a controller.
                controller.indicatorPulseAnim(false);
                break;
            case MOVE_TO_NEXT_ISLAND:
                if (bottomBar != null) { bottomBar.levelChooserClick(); }
                break;
            case SOLVE_GRAMMAR_LESSONS_PERFECTLY:
                // Grammar and exercise screens open for the current island taken from hudVM.
                GrammarActivity_.intent(getContext()).level(hudVM.getIslandId()).start();
                break;
            case DO_EXERCISE_TEST:
                ContentActivity_.intent(getContext()).title(getResources().getString(R.string.gameHudItem_PRACTICE)).lessonType(LessonType.EXERCISE).id(hudVM.getIslandId()).start();
                break;
            case INVITE_FRIEND:
                ContactListActivity_.intent(getContext()).showProfileIsAllowed(true).start();
                break;
            case SOLVE_GRAMMAR_LESSONS:
                GrammarActivity_.intent(getContext()).level(hudVM.getIslandId()).start();
                break;
            // The social and rating actions record completion both as an activity option and in
            // app settings before opening the link with the request code declared at the top.
            case LIKE_US_ON_FACEBOOK:
                ((XActivity) getActivity()).setOption("facebook_liked", 1);
                app.getSettings().setUserLikedOnFacebook(true);
                linkHelper.openFacebookForLike(FACEBOOK_LIKE_RESULT_CODE);
                break;
            case RATE_APPLICATION:
                ((XActivity) getActivity()).setOption("rating_complete", 1);
                app.getSettings().setRatingCompleted(true);
                linkHelper.rateUs();
                break;
            case FOLLOW_US_ON_TWITTER:
                ((XActivity) getActivity()).setOption("twitter_followed", 1);
                app.getSettings().setUserFollowedOnTwitter(true);
                linkHelper.twitterFollow(TWITTER);
                break;
            case FILL_SURVEY:
                app.getSettings().setSurveyCompleted(true);
                linkHelper.openSurvey(SURVEY_RESULT_CODE);
                break;
            case SOLVE_THEMATIC_LESSONS:
                controller.indicatorPulseAnim(false);
                break;
            case SOLVE_THEMATIC_LESSONS_PERFECTLY:
                controller.indicatorPulseAnim(false);
                break;
            case PRACTICE_SOME_TIME:
                controller.indicatorPulseAnim(false);
                if (bottomBar != null) { bottomBar.libraryClick(); }
                break;
            case COLLECT_STARS_FROM_GRAMMAR_OR_THEMATIC_LESSONS:
                controller.indicatorPulseAnim(false);
                if (bottomBar != null) { bottomBar.libraryClick(); }
                break;
            case SOLVE_ALL_LESSONS_IN_ONE_THEMATIC:
                controller.indicatorPulseAnim(false);
                break;
            case SOLVE_ALL_LESSONS_IN_ONE_GRAMMAR_CATEGORY:
                GrammarActivity_.intent(getContext()).level(hudVM.getIslandId()).start();
                break;
            case COLLECT_ACTIVE_VOCABS_WITH_EXPRESSION_TEST:
                ExpressionLearnerActivity_.intent(getContext()).scrollToCategories(false).start();
                break;
            case FOLLOW_YOUR_FRIEND:
                ContactListActivity_.intent(getContext()).showProfileIsAllowed(true).start();
                break;
            case SOLVE_AGAIN_RESOLVED_ISLAND_OR_GRAMMAR_LESSON:
                controller.indicatorPulseAnim(false);
                break;
        }
    }

    /**
     * Stops the shake timers when the fragment stops; they start again only through the paths that
     * schedule them, such as hideMotivBubble or the corner's show animation.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(handler != null) {
            removeShakeProfAnimation();
        }
        if(shakeCountdown != null) {
            shakeCountdown.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isHudVisible() {
        return isVisible;
    }

    public void enable() {
        if(bottomBar != null) {
            bottomBar.enable();
        }
    }

    public void disable() {
        if (bottomBar != null) {
            bottomBar.disable();
        }
    }

    public void setShowOnNextBind(boolean showOnNextBind) {
        this.isShowOnNextBind = showOnNextBind;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    /**
     * A login started from the profile removes the login strip; other login contexts leave it in
     * place.
     */
    @Subscribe
    public void onUserLoggedInEvent(UserLoggedInEvent event) {
        if (event.getLoginContext().equals(UserLoggedInEvent.LoginContext.PROFILE)) {
            removeRecommendationFragment();
        }
    }

}
