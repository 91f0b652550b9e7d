/*
 * Runs the tutorial's login step: Facebook and Google sign-in buttons, a screen explaining why to
 * log in, and coupon redemption. init binds the buttons with an XC amount parsed from a string
 * resource. Each button shows loading and hands off to the inherited login flows (startConnect,
 * logInWithFacebook). Activity results come back through onActivityResult; a valid login in
 * notifyLoggedIn stores the user, ends the tutorial on the server and opens the island. Coupons go
 * dialog, then redeemCoupon in the background, then notifyUiAfterCoupon on the UI thread, which
 * raises the XC shown. Registration on ServiceBus lets a locale change rebind the button texts.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.NewLoginDescribeActivity;
import com.application.xeropan.NewLoginDescribeActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.LocaleChangeEvent;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.IslandFallbackActivity;
import com.application.xeropan.game.SceneManager;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.game.scenes.LoginScene;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.CouponType;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.LoginButtons;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_social_login)
public class SocialLoginFragment extends BaseLoginFragment {

    /**
     * onActivityResult tells the describe screen's result apart from the Google and Facebook
     * results by this code, so it must not collide with theirs.
     */
    public static final int WHY_LOGIN_REQUEST = 1232223;

    @Bean
    AnalyticsManager analyticsManager;

    @ViewById
    TextView whyLoginButton;

    @ViewById
    LinearLayout couponButton;

    @ViewById
    LoginButtons loginButtons;

    @ViewById
    AutoResizeTextView couponText;

    @ViewById
    AutoResizeTextView socialLoginChooserDescriptionText;

    @StringRes
    String registrationXcPack;

    /**
     * XC shown on the login buttons; it starts from registrationXcPack, grows with non-discount
     * coupons, and is reused whenever the buttons are rebound.
     */
    private int userXc;
    private GameController controller;

    private NewStartFragment.OnNextClickListener onNextClickListener;

    @AfterInject
    void initServiceBus() {
        // Runs after injection and before views exist, so localeChangeEvent can receive
        // LocaleChangeEvent posts from here on.
        ServiceBus.register(this);
    }

    @AfterViews
    void init() {
        AnalyticsManager_.getInstance_(getContext()).trackScreen(AnalyticsManager.Screen.TUTORIAL_20_LOGIN);
        ((XActivity) getActivity()).hideXLoading();
        registerGCM();
        // parseInt throws NumberFormatException if the resource text is not a plain integer.
        userXc = Integer.parseInt(registrationXcPack);

        whyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SHOW WHY REGISTER", "clicked");
                // The describe screen gets the current XC, and its choice returns to
                // onActivityResult under WHY_LOGIN_REQUEST.
                NewLoginDescribeActivity_.intent(getActivity()).xcValue(userXc).startForResult(WHY_LOGIN_REQUEST);
                getActivity().overridePendingTransition(R.anim.shop_in_enter, R.anim.shop_out_enter);
            }
        });

        loginButtons.bindFacebookButton(userXc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginClicked();
            }
        });

        loginButtons.bindGoogleButton(userXc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleLoginClicked();
            }
        });

        // Bounds the auto-resize between the large and tiny text dimensions before resizeText fits
        // the text into the view.
        couponText.setMaxTextSize(getResources().getDimensionPixelSize(com.application.xeropan.R.dimen.text_x_large));
        couponText.setMinTextSize(getResources().getDimensionPixelSize(com.application.xeropan.R.dimen.text_tiny));
        couponText.resizeText();

        socialLoginChooserDescriptionText.setMaxTextSize(getResources().getDimensionPixelSize(com.application.xeropan.R.dimen.text_x_large));
        socialLoginChooserDescriptionText.setMinTextSize(getResources().getDimensionPixelSize(com.application.xeropan.R.dimen.text_tiny));
        socialLoginChooserDescriptionText.resizeText();
    }

    private void googleLoginClicked() {
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.TUTORIAL_GOOGLE);
        Log.d("GOOGLE LOGIN", "clicked");

        EffectManager.playResource(getActivity(), R.raw.click);
        // The loading shown here is cleared by the invalid-user branch of notifyLoggedIn, by a
        // cancelled result in onActivityResult, or by onResume.
        getXActivity().showXLoading();

        startConnect();
    }

    private void facebookLoginClicked() {
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.TUTORIAL_FACEBOOK);
        Log.d("FACEBOOK LOGIN", "clicked");

        EffectManager.playResource(getActivity(), R.raw.click);
        getXActivity().showXLoading();

        // When the game activity is on the login scene, that scene keeps its own loading state,
        // which the cancel branch of onActivityResult undoes with unKeepLoading.
        if ( getActivity() instanceof GameActivity
                && SceneManager.getInstance().getCurrentScene() instanceof LoginScene ) {
            ((LoginScene) SceneManager.getInstance().getCurrentScene()).keepLoading();
        }

        showKeyHash();
        logInWithFacebook();
    }

    @UiThread
    @Override
    public void notifyLoggedIn(final UserDTO user) {
        // A null or invalid user hides loading and reports loginAuthError instead of proceeding.
        if (user != null && user.isValid()) {
            getXActivity().showXLoading();
            // Settings, token and user are all stored before endTutorial is called.
            setLoginSettings(user);
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);

            getXActivity().endTutorial(new Callback<ProfileDTO>() {
                @Override
                public void success(ProfileDTO profileDTO, Response response) {
                    notifyTutorialUpdate(profileDTO.getUser());
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the logged-in user is used instead, so the user is still sent to
                    // the island.
                    notifyTutorialUpdate(user);
                }
            });
        } else {
            getXActivity().hideXLoading();
            getXActivity().getErrorHandler().failure(getActivity(), getResources().getString(R.string.loginAuthError), null);
        }

    }

    @UiThread
    public void notifyTutorialUpdate(UserDTO userDTO) {
        app.setUser(userDTO);
        tutorialManager.refreshState();
        goToIsland();
    }

    @UiThread
    public void goToIsland() {
        // Only these two activity types navigate; under any other activity the login ends without
        // moving on.
        if (getActivity() instanceof IslandFallbackActivity) {
            ((IslandFallbackActivity) getActivity()).fetchIsland(app.getCurrentIsland());
        } else if (getActivity() instanceof GameActivity) {
            ((GameActivity) getActivity()).showIsland();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WHY_LOGIN_REQUEST) {
            // result codes of the describe screen: Facebook or Google login chosen there
            if(resultCode == NewLoginDescribeActivity.RESULT_FACEBOOK_CLICKED) {
                facebookLoginClicked();
            } else if (resultCode == NewLoginDescribeActivity.RESULT_GOOGLE_CLICKED) {
                googleLoginClicked();
            }
        } else if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
            // A resolved Google connection error (RESULT_OK) triggers a new connect attempt.
            try {
                // The client call is skipped when either isConnecting() or isConnected() is true. An
                // IllegalStateException from these calls is printed and ignored.
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (requestCode == getGoogleLoginRequestCode()) {
            // The sign-in result is parsed from the returned intent and handled by the inherited
            // handleSignInResult.
            handleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else {
            // Any other request counts as Facebook's: a cancel only clears loading, so cancelled
            // results never reach fbManager.
            if (resultCode == Activity.RESULT_CANCELED) {
                // While GameActivity shows the login scene the loading state belongs to that scene;
                // elsewhere it belongs to the activity's overlay.
                if (getActivity() instanceof GameActivity
                        && SceneManager.getInstance().getCurrentScene() instanceof LoginScene) {
                    ((LoginScene) SceneManager.getInstance().getCurrentScene()).unKeepLoading();
                } else {
                    if (getXActivity() != null) {
                        getXActivity().hideXLoading();
                    }
                }
            } else {
                // Non-cancelled results go to the Facebook manager, which continues the Facebook
                // login.
                fbManager.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Kept in a field so the popup callbacks can close the same dialog that showWordInfoDialog
     * returned.
     */
    Dialog couponDialog;

    @Click
    public void couponButton() {
        couponDialog = inputPopupHelper.showWordInfoDialog(getActivity(), getString(R.string.give_coupon_code), new InputPopupHelper.PopupCallback() {

            @Override
            public void ok(String text) {
                // Shows the overlay after a 200 ms delay at half opacity; notifyUiAfterCoupon
                // hides it.
                getXActivity().showXLoading(200, 0.5f);
                redeemCoupon(text);
                couponDialog.cancel();
            }

            @Override
            public void cancel() {
                couponDialog.cancel();
            }
        });

    }

    @Background
    public void redeemCoupon(final String couponCode) {
        // On failure the error handler offers a retry that calls redeemCoupon again with the same
        // code.
        webServerService.redeemCoupon(couponCode, new Callback<RedeemCouponRestResponse>() {
            @Override
            public void success(RedeemCouponRestResponse redeemCouponRestResponse, Response response) {
                notifyUiAfterCoupon(redeemCouponRestResponse);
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

    @UiThread
    void notifyUiAfterCoupon(RedeemCouponRestResponse redeemCouponRestResponse) {
        // Loading is hidden first, whatever the outcome.
        getXActivity().hideXLoading();
        if (redeemCouponRestResponse != null && redeemCouponRestResponse.isValid()) {
            // Discount coupons add no XC; any other type adds its value, so 100 XC plus a 50-value
            // coupon makes the buttons show 150.
            if (!redeemCouponRestResponse.getCoupon().getCouponType().equals(CouponType.DISCOUNT)) {
                userXc += redeemCouponRestResponse.getCoupon().getValue();
                loginButtons.updateXcOnButtons(userXc);
            }
            app.setUser(redeemCouponRestResponse.getUser());
            couponText.setText(getString(R.string.couponCodeButtonActivated));
            couponText.resizeText();
            // Clearing the listener stops the button from opening another coupon dialog after a
            // successful redemption.
            couponButton.setOnClickListener(null);

        } else if (redeemCouponRestResponse == null) {
            // A null response only closes the input dialogs and shows no message.
            inputPopupHelper.closeDialogs();
        } else {
            // Only the first error is checked: 606 or 607 shows the expired-or-missing text, 608
            // already activated, 609 already used, and any other code shows the server's message.
            if (redeemCouponRestResponse.getErrors().get(0).getCode() == 606 || redeemCouponRestResponse.getErrors().get(0).getCode() == 607) {
                simplePopupHelper.showWordInfoDialog(getActivity(), getResources().getString(R.string.coupon_is_expired_or_not_exist));
            } else if (redeemCouponRestResponse.getErrors().get(0).getCode() == 608) {
                simplePopupHelper.showWordInfoDialog(getActivity(), getResources().getString(R.string.coupon_already_activated));
            } else if (redeemCouponRestResponse.getErrors().get(0).getCode() == 609) {
                simplePopupHelper.showWordInfoDialog(getActivity(), getResources().getString(R.string.coupon_already_used));
            } else {
                simplePopupHelper.showWordInfoDialog(getActivity(), redeemCouponRestResponse.getErrors().get(0).getMessage());
            }
            inputPopupHelper.closeDialogs();
        }

    }

    public void setController(GameController controller) {
        this.controller = controller;
    }

    /**
     * Rebinding with the current userXc redraws the buttons, and the texts reload in the new
     * locale.
     */
    @Subscribe
    public void localeChangeEvent(LocaleChangeEvent event) {
        loginButtons.bindFacebookButton(userXc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginClicked();
            }
        });

        loginButtons.bindGoogleButton(userXc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleLoginClicked();
            }
        });

        whyLoginButton.setText(R.string.loginWhyButton);
        couponText.setText(R.string.couponCodeButton);
        couponText.resizeText();

    }

    public void setOnNextClickListener(NewStartFragment.OnNextClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
    }

    @Override
    public void onResume() {
        // Every resume clears the activity's loading overlay, including a return from the describe
        // screen or a sign-in activity.
        super.onResume();
        ((XActivity)getActivity()).hideXLoading();
    }
}
