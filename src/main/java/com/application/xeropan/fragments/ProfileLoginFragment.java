/*
 * Shows a login prompt with Facebook and Google buttons on a profile page and turns a completed
 * login into app state. init binds both buttons; a tap first asks the controller to close the
 * recommendation, and only when that animation finishes does the matching login start, which
 * tracks an analytics event, shows a full-screen loader and disables both buttons. Results return
 * through onActivityResult, which routes by request code to Google sign-in handling, a Google
 * client reconnect, a cancel path or the Facebook manager, and through notifyLoggedIn, which
 * stores the user or reports failure and resets the buttons.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.presentation.ProfileLoginRecommendationController;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.BaseLoginButtonView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_profile_login)
public class ProfileLoginFragment extends BaseLoginFragment {

    private static final String TAG = ProfileLoginFragment.class.getSimpleName();
    protected ProfilePageProvider listener;
    @ViewById
    protected RelativeLayout root;
    @ViewById
    protected AutofitTextView loginHeaderText;
    @ViewById
    protected BaseLoginButtonView facebookLogin;
    @ViewById
    protected BaseLoginButtonView googleLogin;
    @Bean
    AnalyticsManager analyticsManager;
    /**
     * Stays null unless init finds a stored user marked as a test user in its tutorial A/B info;
     * the value is passed to both buttons either way.
     */
    protected String loginRecommendationXcPack;
    /**
     * Request codes handed to the base login flow through the two getters below; onActivityResult
     * matches incoming codes through those same getters, so changing a value here changes both
     * ends.
     */
    public static final int GOOGLE_LOGIN_REQUEST_CODE = 124;
    public static final int GOOGLE_REQUEST_CODE_RESOLVE_ERR = 9001;

    @AfterViews
    protected void init() {
        // Each link of the chain is null-checked before isTestUser is called, so a missing user or
        // missing A/B info simply leaves the default pack.
        if (app.getStoredUser() != null && app.getStoredUser().getTutorialAbInfo() != null && app.getStoredUser().getTutorialAbInfo().isTestUser()) {
            loginRecommendationXcPack = getResources().getString(R.string.loginRecommendationXcPackBVersion);
        }
        facebookLogin.bindButtonOnLoginRecommendation(BaseLoginButtonView.ButtonType.FacebookProfile, loginRecommendationXcPack, getResources().getString(R.string.LoginRecommendationFragment_facebook_button_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login starts only in animationFinished, so the close animation completes
                // before the loader appears and the buttons are disabled.
                controller.closeLoginRecommendation(new ProfileLoginRecommendationController.LoginAnimationListener() {
                    @Override
                    public void animationFinished() {
                        facebookLogin();
                    }
                });
            }
        });
        googleLogin.bindButtonOnLoginRecommendation(BaseLoginButtonView.ButtonType.GoogleProfile, loginRecommendationXcPack, getResources().getString(R.string.LoginRecommendationFragment_google_button_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.closeLoginRecommendation(new ProfileLoginRecommendationController.LoginAnimationListener() {
                    @Override
                    public void animationFinished() {
                        googleLogin();
                    }
                });
            }
        });
    }

    public void addProfileListener(ProfilePageProvider listener) {
        this.listener = listener;
    }

    @Override
    protected int getGoogleLoginRequestCode() {
        return GOOGLE_LOGIN_REQUEST_CODE;
    }

    @Override
    protected int getGoogleRequestCodeResolveErr() {
        return GOOGLE_REQUEST_CODE_RESOLVE_ERR;
    }

    public void facebookLogin() {
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.LOGIN_RECOMMENDATION_FACEBOOK);
        Log.d("FACEBOOK LOGIN", "clicked");
        // Same loader arguments as in googleLogin and onActivityResult, keeping the overlay
        // consistent across the login paths.
        getXActivity().showFullScreenLoading(200, 0.5f);
        showKeyHash();
        // Both buttons stay disabled until resetButtons runs on failure or in onActivityResult, so
        // a second login cannot be started while one is pending.
        disableButtons();
        logInWithFacebook();
    }

    public void googleLogin() {
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.LOGIN_RECOMMENDATION_GOOGLE);
        Log.d("GOOGLE LOGIN", "clicked");
        getXActivity().showFullScreenLoading(200, 0.5f);
        disableButtons();
        startConnect();
    }

    public void disableButtons() {
        facebookLogin.disable();
        googleLogin.disable();
    }

    public void enableButtons() {
        facebookLogin.enable();
        googleLogin.enable();
    }

    public void resetButtons() {
        facebookLogin.resetButton();
        googleLogin.resetButton();
    }

    @Override
    public void notifyLoggedIn(UserDTO user) {
        // The loader is hidden first in both outcomes, before any state is stored or an error is
        // shown.
        getXActivity().hideFullScreenLoading(null, false);
        // A null user or one failing isValid takes the failure branch; onActivityResult calls
        // notifyLoggedIn(null) when the Google client is already connecting or throws.
        if (user != null && user.isValid()) {
            // Token, user and last island are stored before controller.userLoggedIn and
            // setLoginSettings are called.
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);
            app.setLastVisitedIsland(user.getCurrentIsland());
            if (controller != null) {
                controller.userLoggedIn();
            }
            setLoginSettings(user);
            ((GameActivity) getXActivity()).updateIslandInBackground(app.getCurrentIsland());
        } else {
            controller.loginFailed();
            resetButtons();
            getXActivity().getErrorHandler().failure(getActivity(), getResources().getString(R.string.loginAuthError), null);
        }
    }

    public RelativeLayout getRoot() {
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("LoginRecommendation", requestCode + " < " + resultCode);
        // Request code 456 is skipped entirely: no loader, no button reset, no routing.
        if (requestCode != 456) {
            if (getXActivity() != null) {
                getXActivity().showFullScreenLoading(200, 0.5f);
            }
            // -1 equals Activity.RESULT_OK, meaning the error-resolution screen succeeded; the
            // Google client is reconnected, unless it is already connecting or connected, in which
            // case the login is reported failed.
            if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == -1) {
                try {
                    if (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
                        notifyLoggedIn(null);
                    } else {
                        mGoogleApiClient.connect();
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the client is mapped to the same failure path
                    // as an already busy client.
                    notifyLoggedIn(null);
                    e.printStackTrace();
                }
            } else if (requestCode == getGoogleLoginRequestCode()) {
                // The sign-in result is decoded from the returned intent and handed to the base
                // class's handleSignInResult.
                handleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                getXActivity().getErrorHandler().failure(getXActivity(), getString(R.string.loginAuthError), null);
                if (getXActivity() != null) {
                    RunTask.startTask(200, new RunTask.TimerCallback() {
                        @Override
                        public void complete() {
                            getXActivity().hideFullScreenLoading(null, false);
                            controller.loginFailed();
                        }
                    });
                }
            } else {
                // Every remaining request is forwarded to the Facebook manager.
                fbManager.onActivityResult(requestCode, resultCode, data);
            }
            // Runs for every request except 456, so the buttons are reset and the loader shown
            // above is hidden within the same call, even while a Google connect or Facebook
            // callback is still pending.
            resetButtons();
            getXActivity().hideFullScreenLoading(null, false);
        }
    }
}
