/*
 * Runs the onboarding screen through four stages (start, language choice, level choice and social
 * login) by sliding header and content panels sideways and swapping the title shown in one shared
 * text switcher. The `state` field holds the current stage and nextPartial reads it to choose the
 * next one, while the stateParam argument can open the flow at a later stage. Each entry button
 * records a LoginState and then goes through showGDPRDialog, which either continues at once or, in
 * EU countries, first collects consent choices into hashMapOption; sendOptions posts them in the
 * background once a user and token are stored. Choosing a level persists it and calls
 * loginTutorialUser, which either updates an existing user's level option and language or logs in
 * a tutorial user, and then starts the game. Coupon redemption raises the coin count shown on the
 * social buttons, and onActivityResult routes returning activities to the matching login handling.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.application.xeropan.CreditsActivity_;
import com.application.xeropan.NewLoginDescribeActivity;
import com.application.xeropan.NewLoginDescribeActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.IslandFallbackActivity;
import com.application.xeropan.game.SceneManager;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.game.scenes.LoginScene;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.dto.OptionDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.CouponType;
import com.application.xeropan.models.enums.LanguageSelection;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager.CTAEvent;
import com.application.xeropan.net.AnalyticsManager.Screen;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.utils.CustomTypefaceSpan;
import com.application.xeropan.utils.DialogWithCheckBoxManager;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.BaseLoginButtonView;
import com.application.xeropan.views.FlagImageView;
import com.application.xeropan.views.PulseLoadingView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_new_start)
public class NewStartFragment extends BaseLoginFragment {
    /**
     * Duration in milliseconds shared by the panel slides, the flag fades and the next-button
     * slide. It is static and not final, so a change here affects every later animation in every
     * instance.
     */
    public static int ANIM_TIME = 300;
    /**
     * Shows the chosen flag over the doctor image. Its image views come from the factory set in
     * initLanguageChooser, and it stays at alpha 0 until the language panel has finished sliding
     * in.
     */
    @ViewById
    ImageSwitcher chosenLanguageIcon;

    /**
     * initLanguageChooser fills these two rows alternately: flags at even indexes go to the top
     * row and flags at odd indexes go to the bottom row.
     */
    @ViewById
    LinearLayout topLanguageSelector;
    @ViewById
    LinearLayout bottomLanguageSelector;

    /**
     * Continue button of the language stage. initPartials pushes it down by the display height,
     * and showNextButton slides it back to translationY 0 after the first accepted flag tap.
     */
    @ViewById
    LinearLayout next;

    /**
     * The three level buttons. disableLevelChooserButtons turns all of them off as soon as one is
     * chosen, so only one level choice reaches loginTutorialUser.
     */
    @ViewById
    RelativeLayout beginnerContainer;
    @ViewById
    RelativeLayout advancedContainer;
    @ViewById
    RelativeLayout professionalContainer;

    /**
     * Label of the language stage's continue button. It is auto-resized in initLanguageChooser and
     * re-labelled in localeChange.
     */
    @ViewById
    AutoResizeTextView continueButtonText;

    /**
     * Header and content pairs for the later stages. initPartials parks each pair one display
     * width to the right. Each show method then slides the outgoing pair one width to the left
     * while sliding the incoming pair to translation 0.
     */
    @ViewById
    RelativeLayout levelChooserContent;
    @ViewById
    RelativeLayout levelChooserHeader;

    @ViewById
    RelativeLayout languageChooserContent;
    @ViewById
    RelativeLayout languageChooserHeader;

    @ViewById
    RelativeLayout socialLoginContent;

    @ViewById
    RelativeLayout socialLoginHeader;

    @ViewById
    AutoResizeTextView beginnerText;
    @ViewById
    AutoResizeTextView advancedText;
    @ViewById
    AutoResizeTextView professionalText;

    /**
     * Spinners that chooseLevel shows in place of the tapped level's label while the tutorial
     * login runs.
     */
    @ViewById
    CircularProgressView beginnerLoadingView;
    @ViewById
    CircularProgressView advancedLoadingView;
    @ViewById
    CircularProgressView professionalLoadingView;

    /**
     * Optional starting stage. When it is null or START the welcome stage appears. Any other value
     * makes initPartials hide the start panels and open that stage once the loading overlay has
     * finished hiding.
     */
    @FragmentArg
    State stateParam;

    /**
     * Content of the start stage. setLevelChooserContentHeight also uses its measured height to
     * decide whether the level buttons must shrink.
     */
    @ViewById
    RelativeLayout startContent;

    @ViewById
    PercentRelativeLayout textContainer;

    @ViewById
    PercentRelativeLayout imageContainer;

    /**
     * Holds the new-user start button. registratedUserTextIsClicked slides it out to the left, and
     * newStartBackButtonIsClicked brings it back.
     */
    @ViewById
    PercentRelativeLayout startButtonContainer;

    /**
     * Holds the returning-user login buttons. It starts one display width to the right and slides
     * in or out, the opposite way from startButtonContainer.
     */
    @ViewById
    PercentRelativeLayout startLogInButtonsContainer;

    @ViewById
    RelativeLayout startHeader;

    @ViewById
    AutoResizeTextView newStartText;

    @ViewById
    AutoResizeTextView startRegistratedUserText;

    /**
     * Its measured size sets the margins and size of each chosenLanguageIcon image, and
     * setupLanguage swaps its drawable for each language.
     */
    @ViewById
    ImageView doctor;

    /**
     * Fades in when the returning-user buttons appear and fades out when the user goes back to the
     * welcome buttons.
     */
    @ViewById
    LinearLayout newStartBackButton;

    /**
     * recalculateBaseContainerHeights sizes it as a square whose side is 53 percent of the display
     * width.
     */
    @ViewById
    ImageView socialDocImage;

    /**
     * Start-screen social buttons. setSocialLoginButtonsEnabled disables them during a login and
     * resets them afterwards.
     */
    @ViewById
    BaseLoginButtonView startFacebookLoginButton;

    @ViewById
    BaseLoginButtonView startGoogleLoginButton;

    @ViewById
    PercentRelativeLayout docContainer;

    @ViewById
    PercentRelativeLayout animatedRelativeLayout;

    @ViewById
    AutoResizeTextView creditsText;

    /**
     * Numeric string that initSocialLogin turns into userXc with Integer.parseInt. A value that is
     * not an integer throws NumberFormatException there.
     */
    @StringRes
    String registrationXcPack;

    /**
     * Passed unparsed as the value label of loginWithoutRegistrationButton.
     */
    @StringRes
    String loginWithoutRegistrationXcPack;

    /**
     * Social-page buttons that show the userXc coin value. notifyUiAfterCoupon refreshes that
     * value after a coupon is redeemed.
     */
    @ViewById
    BaseLoginButtonView googleLoginButton;

    @ViewById
    BaseLoginButtonView facebookLoginButton;

    @ViewById
    BaseLoginButtonView couponButton;

    /**
     * Opens NewLoginDescribeActivity for the WHY_LOGIN_REQUEST result, which onActivityResult
     * handles.
     */
    @ViewById
    TextView whyLoginButton;

    /**
     * Continues without an account through loginWithoutRegistrationClicked.
     */
    @ViewById
    BaseLoginButtonView loginWithoutRegistrationButton;

    @ViewById
    ImageView creditsButton;

    /**
     * Shared title area for every stage. setTitleInTextSwitcher builds its text, and the factory
     * in initPartials makes the two text views it switches between.
     */
    @ViewById
    TextSwitcher textSwitcher;

    /*
    *  height of a smaller level chooser button related to its parent height
    * */
    private static final float SMALLER_LEVEL_CHOSSER_BUTTON_HEIGHT_SCALE = 0.28f;


    /*
    * bottom margin of a smaller level chooser button related to its parent height
    * */
    private static final float SMALLER_LEVEL_CHOSSER_MARGIN_SCALE = 0.05f;


    /**
     * Filled by initLanguageChooser with one FlagImageView for each LanguageSelection value, the
     * app locale's flag at index 0. setSelected walks this list to highlight the chosen flag.
     */
    ArrayList<FlagImageView> flags = new ArrayList<>();

    /**
     * Current stage. It starts as START, each show method sets it, and nextPartial reads it to
     * pick the next stage.
     */
    protected State state = State.START;

    /**
     * Set in initPartials only when the current locale string is exactly "en".
     */
    private boolean isEnglish = false;

    /**
     * True between onResume and onPause.
     */
    private boolean isVisible = false;
    private boolean docTalked = false;

    /**
     * Set by chooseLevel before loginTutorialUser runs, whose callbacks read its name().
     * isFromLevelChooser reports whether it has been set.
     */
    private Level chosenLevel;

    /**
     * Last language passed to setSelected. It stays null until a flag has been accepted.
     */
    LanguageSelection selectedId = null;

    /**
     * Set to true when a fadeViewToAlpha animation starts and to false when one ends or is
     * cancelled. onFlagClicked ignores selection while it is true. It is a single flag, so when
     * fades overlap the first one to end clears it.
     */
    private boolean isPlayingAnimation = false;

    private GameController controller;

    /**
     * Coin value shown on the Facebook and Google social buttons. initSocialLogin sets it from
     * registrationXcPack, and each non-discount coupon adds to it.
     */
    private int userXc;

    private boolean docTalkingStopped = false;

    /**
     * Default display, read in initPartials. Its width and height set the off-screen offsets used
     * by all panel slides.
     */
    private Display display;

    /**
     * Real pixel size from Display.getSize. Only the width is used, for sizing the doc image.
     */
    private int displayWidth;
    private int displayHeight;

    private OnNextClickListener onNextClickListener;
    /**
     * Consent choices keyed by option id, each value being "true" or "false" from String.valueOf.
     * The GDPR dialog's next callback fills it. If the dialog was never shown it stays empty, and
     * sendOptions then sends nothing.
     */
    private HashMap<String, String> hashMapOption;

    /**
     * Request code for NewLoginDescribeActivity. onActivityResult checks it before any other code.
     */
    public static final int WHY_LOGIN_REQUEST = 500;

    /**
     * Input dialog opened by couponButton. Both of its callbacks cancel it.
     */
    Dialog couponDialog;

    /**
     * Rebuilt on every EU consent prompt. Its views are removed on next, on cancel and in
     * onDestroy.
     */
    private DialogWithCheckBoxManager dialogWithCheckBoxManager;

    @Bean
    AnalyticsManager analyticsManager;

    /**
     * Localized name of the tapped language, set by trackCta. localeChange puts it in the title,
     * and loginTutorialUser sends level and language updates for an existing user only when it is
     * non-null.
     */
    private String selectedLanguage;
    /**
     * Created in initPartials. It closes the consent dialog and shows coupon error messages.
     */
    private SimplePopupHelper simplePopupHelper;
    /**
     * Path the flow continues with after the consent step. The start button and the two
     * start-screen social buttons set it before calling showGDPRDialog.
     */
    private LoginState loginState;
    private boolean acceptAllItemsInGDPRDialog;

    /**
     * Stages in the order nextPartial walks them: START, then LANGUAGE, then LEVEL. SOCIAL_LOGIN
     * is entered through showSocialLogin, which nextPartial does not call.
     */
    public enum State {
        START, LANGUAGE, LEVEL, SOCIAL_LOGIN
    }

    /**
     * Recorded before the consent step so that the same continuation runs after the dialog, or
     * directly outside the EU.
     */
    public enum LoginState {
        FACEBOOK, GOOGLE, NEW_USER
    }

    /**
     * name() of the chosen value is stored in settings and sent as the value of the "chosen_level"
     * option.
     */
    public enum Level {
        BEGINNER, ADVANCED, PROFESSIONAL
    }


    public void setController(GameController controller) {
        this.controller = controller;
    }

    @AfterViews
    void initPartials() {
        // String equality, so a locale such as "en_US" leaves isEnglish false.
        isEnglish = app.getCurrentLocale().equals("en");

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        hashMapOption = new HashMap<>();
        simplePopupHelper = new SimplePopupHelper();

        // Park every later-stage panel one display width to the right. The show methods slide them
        // to 0 from there; without this offset they would overlap the start panels on the first
        // frame.
        levelChooserHeader.setTranslationX(display.getWidth());
        languageChooserHeader.setTranslationX(display.getWidth());
        socialLoginHeader.setTranslationX(display.getWidth());
        startLogInButtonsContainer.setTranslationX(display.getWidth());

        levelChooserContent.setTranslationX(display.getWidth());
        languageChooserContent.setTranslationX(display.getWidth());
        socialLoginContent.setTranslationX(display.getWidth());

        // Keep the continue button below the screen until a flag has been chosen.
        next.setTranslationY(display.getHeight());

        // getSize gives the real pixel size, which recalculateBaseContainerHeights later scales.
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Each view the switcher alternates between is inflated from a layout, fills the switcher,
        // is centred and spans several lines.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The view is inflated with a null parent, so the layout's root parameters are not
                // applied and are replaced with the FrameLayout parameters set below.
                AppCompatTextView textView = (AppCompatTextView) inflater.inflate(R.layout.view_login_text_switcher, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                textView.setSingleLine(false);
                textView.setLayoutParams(params);
                // Adds 3sp of extra line spacing, converted to pixels for the current screen
                // density, with no line-height multiplier.
                textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, getResources().getDisplayMetrics()), 1f);
                return textView;
            }
        });

        // Every setText call cross-animates the old title out and the new one in, using the same
        // animations as the flag icon switcher.
        textSwitcher.setInAnimation(getContext(), R.anim.image_switcher_in);
        textSwitcher.setOutAnimation(getContext(), R.anim.image_switcher_out);

        // The stage is reset to START even when stateParam jumps ahead, because the show methods
        // called later set their own stage.
        state = State.START;

        float subTextMinValue = getResources().getDimension(R.dimen.new_start_fragment_text_tiny);
        float subTextMaxValue = getResources().getDimension(R.dimen.new_start_fragment_button_title_text);

        float registratedTextMinSize = getResources().getDimension(R.dimen.new_start_fragment_text_tiny);
        float registratedTextMaxSize = getResources().getDimension(R.dimen.new_start_fragment_text_medium);


        // When opening at a later stage, the start panels are hidden at once. The stage itself
        // opens only in hideXLoading's done callback, so its slide begins after the overlay is
        // gone.
        if (stateParam != null && stateParam != State.START)
            switch (stateParam) {
                case LANGUAGE:
                    startHeader.setVisibility(View.GONE);
                    startContent.setVisibility(View.GONE);
                    ((XActivity) getActivity()).hideXLoading(new PulseLoadingView.DoneCallback() {
                        @Override
                        public void onDone() {
                            showLanguageChooser();
                        }
                    });
                    break;
                case LEVEL:
                    startHeader.setVisibility(View.GONE);
                    startContent.setVisibility(View.GONE);
                    ((XActivity) getActivity()).hideXLoading(new PulseLoadingView.DoneCallback() {
                        @Override
                        public void onDone() {
                            showLevelChooser();
                        }
                    });
                    break;
                case SOCIAL_LOGIN:
                    startHeader.setVisibility(View.GONE);
                    startContent.setVisibility(View.GONE);
                    ((XActivity) getActivity()).hideXLoading(new PulseLoadingView.DoneCallback() {
                        @Override
                        public void onDone() {
                            showSocialLogin();
                        }
                    });
                    break;
                default:
            }
        else {
            ((XActivity) getActivity()).hideXLoading();
            // The welcome stage shows the welcome title and subtitle straight away.
            setTitleInTextSwitcher(getResources().getString(R.string.NewStartFragment_WelcomeText_title), getResources().getString(R.string.NewStartFragment_WelcomeText_subTitle));
        }

        // Each start-screen social button first disables both social buttons so that a second tap
        // cannot start a parallel login. It then records the provider and goes through the consent
        // step; cancelling that dialog resets both buttons.
        startFacebookLoginButton.bind(BaseLoginButtonView.ButtonType.Facebook, null, getResources().getString(R.string.startScreen_facebook), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSocialLoginButtonsEnabled(false);
                loginState = LoginState.FACEBOOK;
                showGDPRDialog();
            }
        });

        startGoogleLoginButton.bind(BaseLoginButtonView.ButtonType.Google, null, getResources().getString(R.string.startScreen_google), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSocialLoginButtonsEnabled(false);
                loginState = LoginState.GOOGLE;
                showGDPRDialog();
            }
        });

        // Fit the welcome and returning-user labels between their minimum and maximum text sizes.
        resizeText(newStartText, subTextMinValue, subTextMaxValue);

        resizeText(startRegistratedUserText, registratedTextMinSize, registratedTextMaxSize);

        // The underline flag is OR-ed in, so any paint flags already set on the view are kept.
        underlineTextView(startRegistratedUserText);

        registerGCM();


        app.getSettings().clearLastVisitedIsland();
    }


    /**
     * Start-screen Google path, reached after the consent step. The caller has already disabled
     * the buttons, so this method only tracks the event, shows the overlay and begins the
     * inherited startConnect flow.
     */
    void googleLoginClicked() {
        analyticsManager.trackEvent(CTAEvent.START_SCREEN_GOOGLE);
        Log.d("GOOGLE LOGIN", "clicked");
        getXActivity().showXLoading();
        startConnect();
    }

    /**
     * Start-screen Facebook path, reached after the consent step. It shows the overlay and then
     * runs the inherited showKeyHash and logInWithFacebook in that order.
     */
    void facebookLoginClicked() {
        analyticsManager.trackEvent(CTAEvent.START_SCREEN_FACEBOOK);
        Log.d("FACEBOOK LOGIN", "clicked");
        getXActivity().showXLoading();
        showKeyHash();
        logInWithFacebook();
    }

    /**
     * Receives a login result and runs on the UI thread. For a valid user it stores the access
     * token and user, applies the login settings and sends the consent choices; for a null or
     * invalid user it hides the overlay and shows the auth error.
     */
    @Override
    @UiThread
    public void notifyLoggedIn(UserDTO user) {
        if (user != null && user.isValid()) {
            Log.d("LOGGED_IN-->", "success");
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);
            setLoginSettings(user);

            // The consent choices were gathered before login started, and they are sent here (or after
            // the tutorial login), after the user and access token have been stored.
            sendOptions(hashMapOption);

            // A user who has finished the tutorial leaves onboarding; the call made depends on the
            // hosting activity, and any other host gets no call here. Otherwise nextPartial
            // continues from the current stage, for example from START to the language chooser.
            if (user.isTutorialSuccess()) {
                if (getXActivity() instanceof SplashActivity) ((SplashActivity) getActivity()).startGame(false);
                else if (getXActivity() instanceof GameActivity) ((GameActivity) getXActivity()).showIsland();
                else if (getXActivity() instanceof IslandFallbackActivity)
                    ((IslandFallbackActivity) getXActivity()).showIslandFragment();
            } else {
                nextPartial();
            }
        } else {
            getXActivity().hideXLoading();
            getXActivity().getErrorHandler().failure(getActivity(), getResources().getString(R.string.loginAuthError), null);
        }
    }

    /**
     * New-user entry. It records NEW_USER so that the consent step ends in nextPartial.
     */
    @Click
    void start() {
        loginState = LoginState.NEW_USER;
        showGDPRDialog();
    }

    /**
     * Outside the EU the dialog is skipped and the recorded loginState runs directly, leaving
     * hashMapOption as it is. Inside the EU a dialog is built with a system item checked by
     * default, a marketing item unchecked and an accept-all item, and the flow continues only from
     * its next button.
     */
    private void showGDPRDialog() {
        if(!app.isEuCountry()) {
            switch (loginState) {
                case GOOGLE:
                    googleLoginClicked();
                    break;
                case FACEBOOK:
                    facebookLoginClicked();
                    break;
                case NEW_USER:
                    nextPartial();
                    break;
            }
        } else {
            // Only items with a non-empty option id are copied into hashMapOption. The system item
            // ("opt_in_system") and the marketing item ("opt_in_marketing") set one here.
            dialogWithCheckBoxManager = new DialogWithCheckBoxManager.Builder()
                    .setTitle(getResources().getString(R.string.GDPR_Dialog_Title))
                    .setMessage(getResources().getString(R.string.GDPR_Dialog_Message))
                    .setNextButtonText(getResources().getString(R.string.GDPR_Dialog_Next_Button))
                    .setCancelButtonText(getResources().getString(R.string.GDPR_Dialog_Cancel_Button))
                    .addDialogItem(new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX,
                            getResources().getString(R.string.GDPR_Dialog_System_Requirement_Link), true)
                            .setOptionId("opt_in_system")
                            .setClickableText(getResources().getString(R.string.GDPR_Dialog_System_Requirement_Clickable_Text_Key))
                            .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                            .setClickableStringCallback(new ClickableStringCallback() {
                                @Override
                                public void execute() {
                                    // The clickable part of the system item opens a web page
                                    // titled and addressed by string resources, with the coin
                                    // display hidden, and slides it in from the right.
                                    SimpleWebViewActivity_.intent(getActivity())
                                            .title(getResourcesForString().getString(R.string.GDPR_Dialog_System_Requirement_Title))
                                            .url(getResourcesForString().getString(R.string.GDPR_Dialog_System_Requirement_Url))
                                            .hideCoin(true)
                                            .start();
                                    getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                                }
                            })
                            .faded()
                            .build())
                    .addDialogItem(new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX,
                                    getResources().getString(R.string.GDPR_Dialog_Marketing_Requirement_Link), false)
                                    .setOptionId("opt_in_marketing")
                                    .setBottomPadding(Math.round(getResources().getDimension(R.dimen.gdpr_dialog_bottom_padding_small_margin)))
                                    .faded()
                                    .build()
                    )
                    .addDialogItem(new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX,
                            getResources().getString(R.string.GDPR_Dialog_AcceptAll), false)
                            .withTopDivider()
                            .setDividerBottomMargin(Math.round(getResources().getDimension(R.dimen.gdpr_dialog_divider_bottom_margin)))
                            .acceptAllItem()
                            .setClickableStringCallback(new ClickableStringCallback() {
                                @Override
                                public void execute() {
                                    // Tapping the accept-all text is handled by the dialog manager
                                    // itself.
                                    dialogWithCheckBoxManager.handleAcceptAllTextClick();
                                }
                            })
                            .build()
                    )
                    .setNextButtonListener(new DialogWithCheckBoxManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                        // The checked state of each item is stored as a string under its id, so
                        // repeating the prompt overwrites earlier answers key by key. The dialog
                        // is then closed, its views removed, and the recorded path continued.
                        @Override
                        public void onNext(List<DialogItemVM> items) {
                            for(DialogItemVM item : items) {
                                if(item instanceof DialogItemWithCheckBoxVM && optionIdIsValid((DialogItemWithCheckBoxVM)item)) {
                                    hashMapOption.put(((DialogItemWithCheckBoxVM) item).getOptionId(), String.valueOf(((DialogItemWithCheckBoxVM) item).isChecked()));
                                }
                            }
                            simplePopupHelper.closeDialogs();
                            analyticsManager.trackEvent(CTAEvent.START_SCREEN_START);
                            dialogWithCheckBoxManager.removeAllViews();
                            switch (loginState) {
                                case GOOGLE:
                                    googleLoginClicked();
                                    break;
                                case FACEBOOK:
                                    facebookLoginClicked();
                                    break;
                                case NEW_USER:
                                    nextPartial();
                                    break;
                            }
                        }
                    })
                    .setCancelCallback(new DialogWithCheckBoxManager.DialogWithCheckBoxHandler.DialogCancelCallback() {
                        // Cancel restores both start social buttons so the user can try again. For
                        // the new-user path nothing else changes and the stage stays put.
                        @Override
                        public void onCancel() {
                            startFacebookLoginButton.resetButton();
                            startGoogleLoginButton.resetButton();
                            dialogWithCheckBoxManager.removeAllViews();
                        }
                    })
                    .build();
            simplePopupHelper.showDialogWithCheckBox(getActivity(), dialogWithCheckBoxManager, false);
        }
    }

    /**
     * True only for an id that is neither null nor empty; for example "opt_in_marketing" gives
     * true and "" gives false.
     */
    public boolean optionIdIsValid(DialogItemWithCheckBoxVM item) {
        return item.getOptionId() != null && !TextUtils.isEmpty(item.getOptionId());
    }

    /**
     * Runs on a background thread and sends nothing when the map is empty. The body has the form
     * {"option": {"opt_in_system": "true", "opt_in_marketing": "false"}}. On success only these
     * two ids are copied into settings, other ids are ignored, and a failure changes nothing.
     */
    @Background
    protected void sendOptions(HashMap<String, String> hashMapOption) {
        if (hashMapOption.entrySet().size() > 0) {
            HashMap<String, HashMap<String, String>> wrapperHashMap = new HashMap<>();
            wrapperHashMap.put("option", hashMapOption);
            webServerService.setOption(wrapperHashMap, new Callback<OptionsDTO>() {
                @Override
                public void success(OptionsDTO optionsDTO, Response response) {
                    if(optionsDTO.getOptions() != null) {
                        for(OptionDTO option : optionsDTO.getOptions()) {
                            if(option.getOption().equals("opt_in_system"))
                                app.getSettings().setUserOptionInSystem(option.getValue());
                            else if(option.getOption().equals("opt_in_marketing"))
                                app.getSettings().setUserOptionInMarketing(option.getValue());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

    }

    /**
     * Hides the overlay and advances one stage: START goes to language and LANGUAGE goes to level.
     * SOCIAL_LOGIN goes to the island in the way that suits the host, and LEVEL causes no move.
     */
    private void nextPartial() {
        getXActivity().hideXLoading();
        if (state.equals(State.START)) {
            showLanguageChooser();
        } else if (state.equals(State.LANGUAGE)) {
            showLevelChooser();
        } else if (state.equals(State.SOCIAL_LOGIN)) {
            if (getXActivity() instanceof GameActivity) ((GameActivity) getXActivity()).showIsland();
            else if (getXActivity() instanceof IslandFallbackActivity)
                ((IslandFallbackActivity) getXActivity()).showIslandFragment();
        }
    }

    /**
     * Tracks the credits tap, then opens the credits screen from this fragment.
     */
    @Click(R.id.creditsButton)
    void creditsClick() {
        analyticsManager.trackEvent(CTAEvent.START_SCREEN_CREDITS);
        CreditsActivity_.intent(NewStartFragment.this).start();
    }

    /**
     * Shows the overlay, routes the result and hides the overlay again at the end. The why-login
     * and cancelled branches also schedule another hide 200 ms later. Order matters: a cancelled
     * result carrying WHY_LOGIN_REQUEST or a Google code is caught by the earlier branches, so
     * only other request codes reach the resultCode 0 error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getXActivity().showXLoading();
        if (requestCode == WHY_LOGIN_REQUEST) {
            // RESULT_FACEBOOK_CLICKED starts the Facebook login and RESULT_GOOGLE_CLICKED starts
            // the Google login from the social login page. Any other result only clears the
            // loading overlay after 200 ms.
            switch (resultCode) {
                case NewLoginDescribeActivity.RESULT_FACEBOOK_CLICKED:
                    socialFacebookLoginClicked();
                    break;
                case NewLoginDescribeActivity.RESULT_GOOGLE_CLICKED:
                    socialGoogleLoginClicked();
                    break;
            }

            // Runs the 200 ms hide only while the fragment still has a host activity.
            if (getXActivity() != null)
                RunTask.startTask(200, new RunTask.TimerCallback() {
                    @Override
                    public void complete() {
                        getXActivity().hideXLoading();
                    }
                });

        } else if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {

            // Reconnect after a resolved Google error only when the client is neither connecting
            // nor connected. An IllegalStateException from the client is printed and otherwise
            // ignored.
            try {
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        } else if (requestCode == getGoogleLoginRequestCode()) {
            // GoogleSignInApi extracts the sign-in result from the returned intent, and the
            // inherited handleSignInResult consumes it.
            handleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (resultCode == 0) {
            getXActivity().getErrorHandler().failure(getXActivity(), getString(R.string.loginAuthError), null);
            if (getXActivity() != null)
                RunTask.startTask(200, new RunTask.TimerCallback() {
                    @Override
                    public void complete() {
                        getXActivity().hideXLoading();
                    }
                });
        } else
            fbManager.onActivityResult(requestCode, resultCode, data);

        getXActivity().hideXLoading();
    }

    /**
     * The bounds must be set before resizeText, because the resize reads them.
     */
    public void resizeText(AutoResizeTextView view, float minValue, float maxValue) {
        view.setMinTextSize(minValue);
        view.setMaxTextSize(maxValue);
        view.resizeText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume marks the fragment visible and clears any loading overlay left by an
        // activity that just returned.
        this.isVisible = true;
        ((XActivity) getActivity()).hideXLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isVisible = false;
    }

    /**
     * The chosen flag fades to full alpha, pulses once and switches the app locale through
     * setupLanguage. Every other flag fades to 0.6. An id that matches no flag dims them all and
     * leaves the locale unchanged.
     */
    public void setSelected(LanguageSelection id) {
        selectedId = id;
        for (FlagImageView tmp : flags) {
            if (id == tmp.getLang()) {
                fadeViewToAlpha(tmp, 1f, ANIM_TIME);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse_once);
                tmp.startAnimation(animation);
                setupLanguage(id);
            } else {
                fadeViewToAlpha(tmp, 0.6f, ANIM_TIME);
            }
        }
    }

    /**
     * Runs on the UI thread. With system animations off, or when the view is already at the target
     * alpha, the alpha is set at once: VISIBLE above 0, INVISIBLE at 0. Otherwise it animates from
     * the current alpha; a fade of newStartBackButton from 0 to 1 over 300 ms, for example,
     * becomes visible at start.
     */
    @UiThread
    public void fadeViewToAlpha(final View view, final float alpha, final int duration) {
        if (!UiUtils.isAnimationEnabled(getContext())) {
            view.setAlpha(alpha);
            if (alpha > 0f) view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.INVISIBLE);
        } else {
            if (view.getAlpha() == alpha) {
                view.setAlpha(alpha);
                if (alpha > 0f) view.setVisibility(View.VISIBLE);
                else view.setVisibility(View.INVISIBLE);
            } else {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), alpha);
                anim.setDuration(duration);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isPlayingAnimation = true;
                        // At start the alpha is still the starting value, so a fade-in from 0 is
                        // made visible before it becomes opaque.
                        if (view.getAlpha() == 0f) view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // At the end the alpha is at its target, so a fade-out to 0 ends INVISIBLE
                        // and stops taking touches. Setting alpha again pins the exact target
                        // value.
                        if (view.getAlpha() == 0f) view.setVisibility(View.INVISIBLE);
                        view.setAlpha(alpha);
                        isPlayingAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled fade is brought to its target state, the same as one that
                        // ends normally.
                        if (view.getAlpha() == 0f) view.setVisibility(View.INVISIBLE);
                        view.setAlpha(alpha);
                        isPlayingAnimation = false;
                    }


                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Builds the flags before the panels move. The start header and content slide one width left
     * while fading, then become GONE, and the language pair slides in from the right. The flag
     * icon fades in only after the content lands.
     */
    public void showLanguageChooser() {
        state = State.LANGUAGE;

        initLanguageChooser();

        // setListener replaces this animator's previous listener, so listeners attached at an
        // earlier stage do not fire again for the new slide.
        startHeader.animate().translationX(-display.getWidth())
                .alpha(0.0f).setDuration(ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startHeader.setVisibility(View.GONE);
                    }
                });

        languageChooserHeader.animate().translationX(0)
                .setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                languageChooserHeader.setVisibility(View.VISIBLE);
            }
        });

        startContent.animate().translationX(-display.getWidth())
                .alpha(0.0f).setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startContent.setVisibility(View.GONE);
            }
        });

        languageChooserContent.animate().translationX(0)
                .setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                languageChooserContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Layout is requested again so that the icon's size, set by its global layout
                // listener, is applied before the fade.
                imageContainer.requestLayout();
                chosenLanguageIcon.requestLayout();
                fadeViewToAlpha(chosenLanguageIcon, 1.0f, 300);
            }
        });

        // Language-stage title. localeChange replaces it after a flag is tapped.
        setTitleInTextSwitcher(getResources().getString(R.string.new_language_chooser_title), getResources().getString(R.string.new_language_chooser_subTitle));
    }

    /*
    * recalculate baseContainers height to show correctly docImage and titles,
    * doc image width and height are set relative to the display width
    * */
    public void recalculateBaseContainerHeights() {

        /* calculate docContainer height */
        ((PercentRelativeLayout.LayoutParams) docContainer.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.34f;
        // The three percent heights (34, 20 and 46) add up to the whole parent height.
        docContainer.requestLayout();

        /* calculate textContainer height */
        ((PercentRelativeLayout.LayoutParams) textContainer.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.2f;
        textContainer.requestLayout();

        /* calculate doc image sizes */
        socialDocImage.getLayoutParams().width = (int) (displayWidth * 0.53);
        // On a display 1080 px wide the image is (int)(1080 * 0.53) = 572 px on each side.
        socialDocImage.getLayoutParams().height = (int) (displayWidth * 0.53);
        socialDocImage.requestLayout();

        /* calculate animatedRelativeLayout height */
        ((PercentRelativeLayout.LayoutParams) animatedRelativeLayout.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.46f;
        animatedRelativeLayout.requestLayout();
    }

    /**
     * Sets the stage, resizes the shared containers, slides the level pair out to the left and the
     * social pair in from the right.
     */
    public void showSocialLogin() {
        state = State.SOCIAL_LOGIN;

        recalculateBaseContainerHeights();

        levelChooserHeader.animate().translationX(-display.getWidth())
                .alpha(0.0f).setDuration(ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        levelChooserHeader.setVisibility(View.GONE);
                    }
                });

        socialLoginHeader.animate().translationX(0)
                .setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Buttons and title are bound when the header's slide starts, not when
                // showSocialLogin is called.
                initSocialLogin();

                socialLoginHeader.setVisibility(View.VISIBLE);
            }
        });

        levelChooserContent.animate().translationX(-display.getWidth())
                .alpha(0.0f).setDuration(ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        levelChooserContent.setVisibility(View.GONE);
                    }
                });

        socialLoginContent.animate().translationX(0)
                .setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                socialLoginContent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Tracks the level screen, sets the stage and prepares the labels and title before sliding the
     * language pair out and the level pair in.
     */
    public void showLevelChooser() {
        analyticsManager.trackScreen(Screen.LEVEL_LIST);
        state = State.LEVEL;
        initLevelChooser();

        languageChooserHeader.animate().translationX(-display.getWidth())
                .alpha(0.0f).setDuration(ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        languageChooserHeader.setVisibility(View.GONE);
                    }
                });

        levelChooserHeader.animate().translationX(0)
                .setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                levelChooserHeader.setVisibility(View.VISIBLE);
            }
        });

        languageChooserContent.animate().translationX(-display.getWidth())
                .alpha(0.0f).setDuration(ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        languageChooserContent.setVisibility(View.GONE);
                    }
                });

        // Made visible before the slide as well as in onAnimationStart, so the content does not
        // wait for the animation to begin.
        levelChooserContent.setVisibility(View.VISIBLE);
        levelChooserContent.animate().translationX(0)
                .setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                levelChooserContent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the flag icon until the language panel lands, builds one clickable flag per language,
     * lays the flags out in two rows and sets up the icon switcher.
     */
    protected void initLanguageChooser() {
        analyticsManager.trackScreen(Screen.LANGUAGE_LIST);

        chosenLanguageIcon.setAlpha(0f);

        float descriptionMinSize = getResources().getDimension(R.dimen.new_start_fragment_text_tiny);
        float descriptionMaxSize = getResources().getDimension(R.dimen.new_start_fragment_button_title_text);

        for (LanguageSelection selection : Arrays.asList(LanguageSelection.values())) {
            FlagImageView fImg = new FlagImageView(getContext());
            fImg.setImageResource(selection.getDrawableId());
            fImg.setLang(selection);
            fImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFlagClicked((FlagImageView) v);
                }
            });

            // The app locale's flag goes to index 0, so it appears first in the top row. If the
            // locale matches the third value, the order becomes third, first, second, fourth, and
            // so on.
            if (app.getAppLocale().equals(selection.getIdentifier())) flags.add(0, fImg);
            else flags.add(fImg);
        }

        // Index 0, 2, 4 go to the top row and 1, 3, 5 to the bottom row. addView must run first,
        // because it gives each flag the LinearLayout params that are resized and cast here: a
        // square of icon_large with gap_mini_half on the left and right.
        for (int i = 0; i < flags.size(); i++) {
            if (i % 2 == 0) topLanguageSelector.addView(flags.get(i));
            else bottomLanguageSelector.addView(flags.get(i));
            flags.get(i).getLayoutParams().width = (int) this.getResources().getDimension(R.dimen.icon_large);
            flags.get(i).getLayoutParams().height = (int) this.getResources().getDimension(R.dimen.icon_large);
            int margins = (int) this.getResources().getDimension(R.dimen.gap_mini_half);
            ((LinearLayout.LayoutParams) flags.get(i).getLayoutParams()).setMargins(margins, 0, margins, 0);

        }

        resizeText(continueButtonText, descriptionMinSize, descriptionMaxSize);


        // Each image view positions itself after its first layout, then removes its listener so
        // this runs once. All values are fractions of the doctor image. For a doctor 800 px wide
        // and 1000 px high: width 228, height 285, right margin 180, top margin 30.
        chosenLanguageIcon.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                final ImageView toReturn = new ImageView(getContext());

                toReturn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        XActivity.removeOnGlobalLayoutListener(toReturn, this);
                        ((FrameLayout.LayoutParams) toReturn.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                        ((FrameLayout.LayoutParams) toReturn.getLayoutParams()).topMargin = (int) (doctor.getMeasuredHeight() * 0.03f);
                        ((FrameLayout.LayoutParams) toReturn.getLayoutParams()).rightMargin = (int) (doctor.getMeasuredHeight() * 0.18f);
                        ((FrameLayout.LayoutParams) toReturn.getLayoutParams()).width = (int) (doctor.getMeasuredWidth() * 0.285f);
                        ((FrameLayout.LayoutParams) toReturn.getLayoutParams()).height = (int) (doctor.getMeasuredHeight() * 0.285f);

                        imageContainer.invalidate();
                        imageContainer.requestLayout();
                    }
                });

                return toReturn;
            }
        });
        chosenLanguageIcon.setInAnimation(getContext(), R.anim.image_switcher_in);
        chosenLanguageIcon.setOutAnimation(getContext(), R.anim.image_switcher_out);

        // Placeholder flag shown until setupLanguage sets the chosen language's drawable.
        chosenLanguageIcon.setImageResource(R.drawable.login_flag);
    }

    /**
     * All three level labels use the same size bounds, so they resize alike.
     */
    protected void initLevelChooser() {
        float beginnerTextMinSize = getResources().getDimension(R.dimen.new_start_fragment_text_tiny);
        float beginnerTextMaxSize = getResources().getDimension(R.dimen.new_start_fragment_button_title_text);

        resizeText(beginnerText, beginnerTextMinSize, beginnerTextMaxSize);
        resizeText(advancedText, beginnerTextMinSize, beginnerTextMaxSize);
        resizeText(professionalText, beginnerTextMinSize, beginnerTextMaxSize);

        // setText has already switched views, so getCurrentView returns the view holding the level
        // title. Only that view gets ellipsizing and the six-line limit.
        setTitleInTextSwitcher(getResourcesForString().getString(R.string.new_level_chooser_title), getResourcesForString().getString(R.string.new_level_chooser_subTitle));
        ((TextView) textSwitcher.getCurrentView()).setEllipsize(TextUtils.TruncateAt.END);
        ((TextView) textSwitcher.getCurrentView()).setMaxLines(6);

        levelChooserHeader.requestLayout();
    }

    /**
     * Tracks the screen through the AnalyticsManager_ instance for the context, sets the stage
     * again and then binds the why-login link and all four social-page buttons.
     */
    protected void initSocialLogin() {

        AnalyticsManager_.getInstance_(getContext()).trackScreen(Screen.TUTORIAL_20_LOGIN);

        state = State.SOCIAL_LOGIN;


        setTitleInTextSwitcher(getResources().getString(R.string.new_social_login_page_title), getResources().getString(R.string.new_social_login_page_subTitle));

        // Example: a resource value of "100" makes both social buttons show 100 coins until a
        // coupon raises the count.
        userXc = Integer.parseInt(registrationXcPack);
        whyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SHOW WHY REGISTER", "clicked");
                // Passes the coin value and the Facebook button's height to the describe screen.
                // It is started for a result, so the user's choice comes back through
                // onActivityResult.
                NewLoginDescribeActivity_.intent(getActivity()).xcValue(userXc)
                        .containerHeight(facebookLoginButton.getHeight())
                        .startForResult(WHY_LOGIN_REQUEST);
                getActivity().overridePendingTransition(R.anim.shop_in_enter, R.anim.shop_out_enter);
            }
        });

        /*facebook login button*/
        facebookLoginButton.bind(BaseLoginButtonView.ButtonType.Facebook, String.valueOf(userXc), getResources().getString(R.string.loginWithFacebook), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialFacebookLoginClicked();
            }
        });

        googleLoginButton.bind(BaseLoginButtonView.ButtonType.Google, String.valueOf(userXc), getResources().getString(R.string.loginWithGoogle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialGoogleLoginClicked();
            }
        });

        loginWithoutRegistrationButton.bind(BaseLoginButtonView.ButtonType.LoginWithoutRegistration, loginWithoutRegistrationXcPack, getResources().getString(R.string.loginWithoutRegText), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithoutRegistrationClicked();
            }
        });

        couponButton.bind(BaseLoginButtonView.ButtonType.Coupon, null, getResources().getString(R.string.couponCodeButton), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponButton();
            }
        });

    }

    /**
     * trackCta runs first so that selectedLanguage is set before setSelected triggers
     * localeChange, which puts it in the title. While a fade plays, the tap is still tracked but
     * does not change the selection.
     */
    public void onFlagClicked(FlagImageView v) {
        trackCta(v.getLang());
        if (!isPlayingAnimation) {
            this.setSelected(v.getLang());
            showNextButton();
        }
    }

    /**
     * Runs on the UI thread and slides only when the button is not yet at 0, so repeated flag taps
     * do not restart the slide.
     */
    @UiThread
    public void showNextButton() {
        if (next.getTranslationY() != 0) {
            final ObjectAnimator anim = ObjectAnimator.ofFloat(next, "translationY", next.getTranslationY(), 0);
            anim.setDuration(ANIM_TIME);
            anim.start();
        }
    }

    /**
     * In the language stage, nextPartial opens the level chooser.
     */
    @Click
    void nextFromLanguageChooser() {
        nextPartial();
    }

    /**
     * Order matters: the locale changes first, so localeChange reads strings in the new language.
     * After that the flag icon and doctor image switch to the chosen language's drawables.
     */
    public void setupLanguage(LanguageSelection select) {

        app.changeLocale(select.getIdentifier());

        localeChange();

        chosenLanguageIcon.setImageResource(select.getDrawableId());

        doctor.setImageResource(select.getImageDrawableId());
    }

    public void localeChange() {
        // Does nothing while the fragment is detached. Strings come from getResourcesForString so
        // that they follow the new locale, and the social buttons are rebound with the current
        // userXc and their same actions.
        if (getActivity() != null) {

            // The title puts the selected language name into its format string.
            setTitleInTextSwitcher(
                    getResourcesForString().getString(R.string.new_language_chooser_description_choosedLanguageText,
                            selectedLanguage),
                    getResourcesForString().getString(R.string.socialLogin_defaultLoginText));

            continueButtonText.setText(getResourcesForString().getString(R.string.next));
            beginnerText.setText(getResourcesForString().getString(R.string.LevelChooserFragment_beginnerText));
            advancedText.setText(getResourcesForString().getString(R.string.LevelChooserFragment_advancedText));
            professionalText.setText(getResourcesForString().getString(R.string.LevelChooserFragment_professionalText));

            /*facebook login button*/
            facebookLoginButton.bind(BaseLoginButtonView.ButtonType.Facebook, String.valueOf(userXc), getResourcesForString().getString(R.string.loginWithFacebook), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    socialFacebookLoginClicked();
                }
            });

            /*google button*/
            googleLoginButton.bind(BaseLoginButtonView.ButtonType.Google, String.valueOf(userXc), getResourcesForString().getString(R.string.loginWithGoogle), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    socialGoogleLoginClicked();
                }
            });

            /*loginWithoutRegistrationButton*/
            loginWithoutRegistrationButton.bind(BaseLoginButtonView.ButtonType.LoginWithoutRegistration, loginWithoutRegistrationXcPack, getResourcesForString().getString(R.string.loginWithoutRegText), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithoutRegistrationClicked();
                }
            });

            couponButton.bind(BaseLoginButtonView.ButtonType.Coupon, null, getResourcesForString().getString(R.string.couponCodeButton), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    couponButton();
                }
            });

            whyLoginButton.setText(getResourcesForString().getString(R.string.loginWhyButton));

        }
    }

    /**
     * Sets selectedLanguage to the localized name of the tapped language and sends the matching
     * analytics event. A value with no case leaves selectedLanguage unchanged and sends no event.
     */
    private void trackCta(LanguageSelection select) {
        switch (select) {
            case EN:
                selectedLanguage = getString(R.string.gameHudItem_LANG_EN);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_EN);
                break;
            case DE:
                selectedLanguage = getString(R.string.gameHudItem_LANG_DE);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_DE);
                break;
            case FR:
                selectedLanguage = getString(R.string.gameHudItem_LANG_FR);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_FR);
                break;
            case HI:
                selectedLanguage = getString(R.string.gameHudItem_LANG_HI);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_HI);
                break;
            case HU:
                selectedLanguage = getString(R.string.gameHudItem_LANG_HU);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_HU);
                break;
            case JA:
                selectedLanguage = getString(R.string.gameHudItem_LANG_JA);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_JP);
                break;
            case KO:
                selectedLanguage = getString(R.string.gameHudItem_LANG_KO);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_KO);
                break;
            case PT:
                selectedLanguage = getString(R.string.gameHudItem_LANG_PT);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_PT);
                break;
            case IT:
                selectedLanguage = getString(R.string.gameHudItem_LANG_IT);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_IT);
                break;
            case TK:
                selectedLanguage = getString(R.string.gameHudItem_LANG_TK);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_TK);
                break;
            case RU:
                selectedLanguage = getString(R.string.gameHudItem_LANG_RU);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_RU);
                break;
            case AE:
                selectedLanguage = getString(R.string.gameHudItem_LANG_AR);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_AR);
                break;
            case MX:
                selectedLanguage = getString(R.string.gameHudItem_LANG_ES);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_ES);
                break;
            case ID:
                selectedLanguage = getString(R.string.gameHudItem_LANG_ID);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_ID);
                break;
            case VN:
                selectedLanguage = getString(R.string.gameHudItem_LANG_VI);
                analyticsManager.trackEvent(CTAEvent.LANGUAGE_VI);
                break;
        }
    }

    /*
    * when user touches the registrated user text,
    * then showing social login buttons
    * and text title
    * */
    @Click(R.id.startRegistratedUserText)
    void registratedUserTextIsClicked() {
        // The bold title used below comes straight from resources through setTitleInTextSwitcher.
        SpannableString ss = new SpannableString(getString(R.string.loginPageText_bold));
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);

        // The new-user buttons slide out while fading, become GONE, and stay at minus one width
        // for the back button to slide them in from.
        startButtonContainer.animate().translationX(-display.getWidth())
                .alpha(0.0f).setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startButtonContainer.setVisibility(View.GONE);
                /*return to default value, to work friendly at show login page */
                startButtonContainer.setTranslationX(-display.getWidth());
            }
        });

        setTitleInTextSwitcher(getResources().getString(R.string.loginPageText_bold), getResources().getString(R.string.loginPageText));

        // Made visible before the slide in from its parked position one width to the right.
        startLogInButtonsContainer.setVisibility(View.VISIBLE);
        startLogInButtonsContainer.animate().translationX(0)
                .setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        fadeViewToAlpha(newStartBackButton, 1f, 300);
    }

    /*
    * when user touches the newStartBackButton at the new start page,
    * then showing new start page content
    * */
    @Click(R.id.newStartBackButton)
    void newStartBackButtonIsClicked() {
        // Slides the login buttons back off to the right. They stay VISIBLE but sit off screen.
        startLogInButtonsContainer.setVisibility(View.VISIBLE);
        startLogInButtonsContainer.animate().translationX(display.getWidth())
                .setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        // Slides the new-user buttons from minus one width back to 0 and restores full alpha.
        startButtonContainer.setVisibility(View.VISIBLE);
        startButtonContainer.animate().translationX(0)
                .alpha(1).setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        setTitleInTextSwitcher(getResources().getString(R.string.NewStartFragment_WelcomeText_title), getResources().getString(R.string.NewStartFragment_WelcomeText_subTitle));
        fadeViewToAlpha(newStartBackButton, 0f, 300);
    }

    /**
     * Each level button passes its level to chooseLevel.
     */
    @Click(R.id.beginnerButton)
    void beginnerButtonIsClicked() {
        chooseLevel(Level.BEGINNER);
    }

    @Click(R.id.advanceButton)
    void advanceButtonIsClicked() {
        chooseLevel(Level.ADVANCED);
    }

    @Click(R.id.professionalButton)
    void professionalButtonIsClicked() {
        chooseLevel(Level.PROFESSIONAL);
    }

    /**
     * Disables all level buttons, swaps the tapped label for its spinner and stores the level. It
     * persists the level name before loginTutorialUser, so the choice is saved even if the network
     * call fails.
     */
    void chooseLevel(Level level) {
        switch (level) {
            case BEGINNER:
                disableLevelChooserButtons();
                beginnerText.setVisibility(View.GONE);
                beginnerLoadingView.setVisibility(View.VISIBLE);
                break;
            case ADVANCED:
                disableLevelChooserButtons();
                advancedText.setVisibility(View.GONE);
                advancedLoadingView.setVisibility(View.VISIBLE);
                break;
            case PROFESSIONAL:
                disableLevelChooserButtons();
                professionalText.setVisibility(View.GONE);
                professionalLoadingView.setVisibility(View.VISIBLE);
                break;
        }
        this.chosenLevel = level;
        app.getSettings().setChosenLevel(this.chosenLevel.name());
        loginTutorialUser();
    }

    private void disableLevelChooserButtons() {
        beginnerContainer.setEnabled(false);
        advancedContainer.setEnabled(false);
        professionalContainer.setEnabled(false);
    }

    /**
     * Social-page Google path. Unlike googleLoginClicked, it tracks the tutorial event and
     * disables the start social buttons itself.
     */
    private void socialGoogleLoginClicked() {
        analyticsManager.trackEvent(CTAEvent.TUTORIAL_GOOGLE);
        Log.d("GOOGLE LOGIN", "clicked");
        getXActivity().showXLoading();
        setSocialLoginButtonsEnabled(false);
        startConnect();
    }

    private void socialFacebookLoginClicked() {
        analyticsManager.trackEvent(CTAEvent.TUTORIAL_FACEBOOK);
        Log.d("FACEBOOK LOGIN", "clicked");
        getXActivity().showXLoading();
        // Inside GameActivity with LoginScene on screen, the scene is told to keep its loading
        // state during the Facebook login.
        if (getActivity() instanceof GameActivity && SceneManager.getInstance().getCurrentScene() instanceof LoginScene)
            ((LoginScene) SceneManager.getInstance().getCurrentScene()).keepLoading();
        showKeyHash();
        setSocialLoginButtonsEnabled(false);
        logInWithFacebook();
    }

    /**
     * Shows the overlay, tracks the event and disables the start social buttons before the
     * inherited loginWithoutUser runs.
     */
    private void loginWithoutRegistrationClicked() {
        getXActivity().showXLoading();
        analyticsManager.trackEvent(CTAEvent.LOGIN_WITHOUT_REGISTRATION);
        setSocialLoginButtonsEnabled(false);
        loginWithoutUser();
    }

    /**
     * Affects only the two start-screen social buttons, not the ones on the social-login page.
     */
    public void setSocialLoginButtonsEnabled(boolean enabled) {
        if (enabled) {
            startFacebookLoginButton.resetButton();
            startGoogleLoginButton.resetButton();
        } else {
            startFacebookLoginButton.disable();
            startGoogleLoginButton.disable();
        }
    }

    @Background
    void loginTutorialUser() {
        // Runs on a background thread and shows the overlay while the requests run.
        getXActivity().showXLoading();

        // A user with a non-zero id only has the level option and language updated. Every success
        // or failure along that chain still ends in startGame. A request is sent only once
        // selectedLanguage has been set; without it the game starts with nothing sent.
        if (app.getStoredUser() != null && app.getStoredUser().getId() != 0) {
            if (selectedLanguage != null) {
                getXActivity().setOption("chosen_level", chosenLevel.name(), new Callback<OptionsDTO>() {
                    @Override
                    public void success(OptionsDTO aBoolean, Response response) {
                        webServerService.updateLanguage(app.getAppLocale(), new Callback<ProfileDTO>() {

                            @Override
                            public void success(ProfileDTO profileDTO, Response response) {
                                // The level is saved whatever comes back. The user and token are
                                // replaced only when the returned profile is valid; otherwise the
                                // game starts with the stored user.
                                app.getSettings().setChosenLevel(chosenLevel.name());
                                if (profileDTO != null && profileDTO.isValid()) {
                                    app.setUser(profileDTO.getUser());
                                    app.setAccessToken(profileDTO.getUser().getAccessToken());
                                    app.getSettings().setChosenLevel(chosenLevel.name());
                                }
                                startGame();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                startGame();
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        startGame();
                    }
                });
            } else {
                startGame();
            }
        } else {
            // With no stored user, or a stored id of 0, a tutorial login is sent with the device
            // id, push token, device name and current locale. Failures go to the error handler,
            // and the game is not started.
            webServerService.loginTutorial(app.getAndroidId(), app.getSettings().getGcmToken(), getDeviceName(), app.getCurrentLocale(), new Callback<UserDTO>() {
                @Override
                public void success(final UserDTO userDTO, Response response) {
                    Log.d("A/B", "login success");
                    // Token before user, then the level: the "chosen_level" option request that
                    // follows is made after the account is stored.
                    if (userDTO.isValid()) {
                        app.setAccessToken(userDTO.getAccessToken());
                        app.setUser(userDTO);
                        app.getSettings().setChosenLevel(chosenLevel.name());

                        getXActivity().setOption("chosen_level", chosenLevel.name(), new Callback<OptionsDTO>() {
                            @Override
                            public void success(OptionsDTO aBoolean, Response response) {
                                // A test user in the tutorial A/B info skips the tutorial and logs
                                // in without a user. Everyone else sends the consent choices,
                                // resets the tutorial and, when hosted by SplashActivity, starts
                                // the game.
                                if (userDTO.getTutorialAbInfo() != null && userDTO.getTutorialAbInfo().isTestUser()) {
                                    Log.d("A/B", "B scene");
                                    skipTutorial = true;
                                    loginWithoutUser();
                                } else {
                                    Log.d("A/B", "A scene");
                                    sendOptions(hashMapOption);
                                    tutorialManager.reset();
                                    if (getXActivity() instanceof SplashActivity)
                                        ((SplashActivity) getXActivity()).startGame(false);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                getXActivity().getErrorHandler().failure(getActivity(), new XErrorContainer(userDTO.getErrors()));
                            }
                        });
                    } else {
                        getXActivity().getErrorHandler().failure(getActivity(), new XErrorContainer(userDTO.getErrors()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    getXActivity().getErrorHandler().failure(getActivity(), error, null);
                }
            });
        }
    }

    /**
     * Resets the tutorial, then starts the game only when hosted by SplashActivity; any other host
     * gets no further call.
     */
    void startGame() {
        tutorialManager.reset();
        if (getXActivity() instanceof SplashActivity) ((SplashActivity) getXActivity()).startGame(false);
    }

    private void underlineTextView(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Bound to the view with id couponButton and also called from the bound coupon button's
     * listener. Confirming the code shows the overlay, redeems it and closes the dialog;
     * cancelling only closes it.
     */
    @Click
    public void couponButton() {
        couponDialog = inputPopupHelper.showWordInfoDialog(getActivity(), getString(R.string.give_coupon_code), new InputPopupHelper.PopupCallback() {

            @Override
            public void ok(String wordString) {
                getXActivity().showXLoading(200, 0.5f);
                redeemCoupon(wordString);
                couponDialog.cancel();
            }

            @Override
            public void cancel() {
                couponDialog.cancel();
            }
        });
    }


    /**
     * Runs on a background thread. On failure, the error handler offers a retry that calls this
     * method again with the same code.
     */
    @Background
    public void redeemCoupon(final String couponCode) {
        webServerService.redeemCoupon(couponCode, new Callback<RedeemCouponRestResponse>() {
            @Override
            public void success(RedeemCouponRestResponse o, Response response) {
                notifyUiAfterCoupon(o);
            }

            @Override
            public void failure(RetrofitError error) {
                getXActivity().getErrorHandler().failure(getXActivity(), error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redeemCoupon(couponCode);
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread. A valid non-discount coupon adds its value to the coins; for example
     * 100 plus a value of 50 shows 150 on both social buttons. Discount coupons leave coins
     * unchanged. Any valid coupon stores the returned user and marks the coupon button activated.
     */
    @UiThread
    void notifyUiAfterCoupon(RedeemCouponRestResponse o) {
        getXActivity().hideXLoading();
        if (o != null && o.isValid()) {
            if (!(o.getCoupon().getCouponType().equals(CouponType.DISCOUNT))) {
                userXc += o.getCoupon().getValue();
                facebookLoginButton.updateXcOnButtons(userXc);
                googleLoginButton.updateXcOnButtons(userXc);
            }
            app.setUser(o.getUser());
            couponButton.setTextOnButton(getString(R.string.couponCodeButtonActivated));
        } else {
            // An invalid response shows only its first error message, and only when it carries
            // errors. A null response shows nothing. In both cases the input dialogs are closed.
            if (o != null && o.getErrors().size() > 0) {
                simplePopupHelper.showWordInfoDialog(getXActivity(), o.getErrors().get(0).getMessage());
            }
            inputPopupHelper.closeDialogs();
        }
    }

    public void setOnNextClickListener(OnNextClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
    }

    public class OnNextClickListener {


    }

    /**
     * Runs on the UI thread. It stores the updated user and refreshes the tutorial state before
     * leaving for the island.
     */
    @UiThread
    public void notifyTutorialUpdate(UserDTO user) {
        app.setUser(user);
        tutorialManager.refreshState();
        goToIsland();
    }

    @UiThread
    public void goToIsland() {
        // IslandFallbackActivity fetches the current island and GameActivity shows it. Any other
        // host gets no call.
        if (getActivity() instanceof IslandFallbackActivity) {
            ((IslandFallbackActivity) getActivity()).fetchIsland(app.getCurrentIsland());
        } else if (getActivity() instanceof GameActivity) {
            ((GameActivity) getActivity()).showIsland();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so the bus holds this
        // fragment only while it exists.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);

        // A consent dialog exists only if one was built, so the null check covers hosts outside
        // the EU.
        if(dialogWithCheckBoxManager != null) dialogWithCheckBoxManager.removeAllViews();
    }

    /**
     * Uses the application base context's resources whenever app is set, and the fragment's own
     * otherwise. Strings that must follow changeLocale are read through this method.
     */
    public Resources getResourcesForString() {
        return app != null ? app.getBaseContext().getResources() : super.getResources();
    }


    /**
     * True once chooseLevel has run.
     */
    public boolean isFromLevelChooser() {
        return chosenLevel != null;
    }

    /**
     * Builds one styled text: the title in bold at title size, a spacer, then the subtitle in
     * regular weight at subtitle size, both in the dark text colour. Both fonts are loaded from
     * assets on every call.
     */
    public void setTitleInTextSwitcher(String title, String subTitle) {

        /*bold font for the title, regular font for the subtitle*/
        Typeface roboto_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface roboto_regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");

        SpannableString clickableTitle = new SpannableString(title);
        // Two line breaks whose span size sets the height of the gap between title and subtitle.
        SpannableString placeHolderTitle = new SpannableString("\n\n");
        SpannableString hintSpannableString = new SpannableString(subTitle);

        int titleTextSize = Math.round(getResources().getDimension(R.dimen.new_start_title_size));
        clickableTitle.setSpan(new AbsoluteSizeSpan(titleTextSize),
                0, clickableTitle.length(), 0);

        clickableTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)),
                0, clickableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableTitle.setSpan(new CustomTypefaceSpan("", roboto_bold),
                0, clickableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        int subTitleTextSize = Math.round(getResources().getDimension(R.dimen.new_start_subtitle_size));
        hintSpannableString.setSpan(new AbsoluteSizeSpan(subTitleTextSize),
                0, hintSpannableString.length(), 0);

        hintSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)),
                0, hintSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        hintSpannableString.setSpan(new CustomTypefaceSpan("", roboto_regular),
                0, hintSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int titleSize = Math.round(getResources().getDimension(R.dimen.new_start_title_placeholder));
        placeHolderTitle.setSpan(new AbsoluteSizeSpan(titleSize),
                0, placeHolderTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // concat keeps every span. setText places the result in the next view and animates the
        // switch.
        CharSequence cs = TextUtils.concat(clickableTitle, placeHolderTitle, hintSpannableString);
        textSwitcher.setText(cs);
    }

    /**
     * Waits for startContent's first layout, removing the listener so the check runs once. The
     * buttons shrink only when there is too little height for three buttons and three margins.
     */
    protected void setLevelChooserContentHeight() {
        startContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int minLevelChooserHeight = Math.round(3 * getResources().getDimension(R.dimen.new_start_fragment_button_height)
                        + 3 * getResources().getDimension(R.dimen.new_start_fragment_button_margin));

                /*if view height less the necessary height, need to set smaller his height*/
                if (startContent.getHeight() < minLevelChooserHeight) {
                    // Example: startContent 500 px, buttons 150 px and margins 20 px give a
                    // minimum of 510 px. Since 500 is less, each button becomes 140 px with a 25
                    // px bottom margin, 495 px in total, which fits.
                    beginnerContainer.getLayoutParams().height = Math.round(SMALLER_LEVEL_CHOSSER_BUTTON_HEIGHT_SCALE * startContent.getHeight());
                    advancedContainer.getLayoutParams().height = Math.round(SMALLER_LEVEL_CHOSSER_BUTTON_HEIGHT_SCALE * startContent.getHeight());
                    professionalContainer.getLayoutParams().height = Math.round(SMALLER_LEVEL_CHOSSER_BUTTON_HEIGHT_SCALE * startContent.getHeight());

                    UiUtils.setMargin(beginnerContainer, null, null, null, Integer.valueOf(Math.round(SMALLER_LEVEL_CHOSSER_MARGIN_SCALE * startContent.getHeight())));
                    UiUtils.setMargin(advancedContainer, null, null, null, Integer.valueOf(Math.round(SMALLER_LEVEL_CHOSSER_MARGIN_SCALE * startContent.getHeight())));
                    UiUtils.setMargin(professionalContainer, null, null, null, Integer.valueOf(Math.round(SMALLER_LEVEL_CHOSSER_MARGIN_SCALE * startContent.getHeight())));
                }
            }
        });
    }

}
