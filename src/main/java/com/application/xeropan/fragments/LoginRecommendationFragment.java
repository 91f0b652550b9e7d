/*
 * Shows a prompt that offers Facebook and Google sign-in, then turns the outcome into app state
 * and navigation. Clicking a provider button disables every control, records an analytics event,
 * shows the loading indicator and starts that provider's flow. Provider activity results come back
 * through onActivityResult. notifyLoggedIn stores a valid user, updates coins through the
 * controller, raises a UserLoggedInEvent and moves on according to which activity hosts the
 * fragment. The controller is supplied from outside through setLoginRecommendationController and
 * also handles the close action.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.IslandFallbackActivity;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.presentation.LoginRecommendationController;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.BaseLoginButtonView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_login_recommendation)
public class LoginRecommendationFragment extends BaseLoginFragment {

    @ViewById
    BaseLoginButtonView facebookLogin;

    @ViewById
    BaseLoginButtonView googleLogin;

    @ViewById
    LinearLayout close;

    @ViewById
    AppCompatTextView loginHeaderText;

    /**
     * Text passed to both login buttons. For test users, init replaces it before the buttons are
     * bound.
     */
    @StringRes
    String loginRecommendationXcPack;

    @Bean
    AnalyticsManager analyticsManager;

    /**
     * Set from outside. closeLoginRecommendation tolerates null, but notifyLoggedIn uses it for a
     * valid user, so it must be set before a login can complete.
     */
    private LoginRecommendationController controller;

    @AfterViews
    void init() {

        // A test user according to getTutorialAbInfo gets the alternate pack string and header
        // text. This must run before the bind calls below, which read loginRecommendationXcPack.
        if(app.getStoredUser() != null && app.getStoredUser().getTutorialAbInfo() != null
                && app.getStoredUser().getTutorialAbInfo().isTestUser()) {
            loginRecommendationXcPack = getResources().getString(R.string.loginRecommendationXcPackBVersion);
            loginHeaderText.setText(getResources().getString(R.string.LoginRecommendationFragment_text_b_version));
        }

        facebookLogin.bindButtonOnLoginRecommendation(BaseLoginButtonView.ButtonType.Facebook, loginRecommendationXcPack, getResources().getString(R.string.LoginRecommendationFragment_facebook_button_text), (View v) -> {
            // Disabling everything before the flow starts stops a second tap, or the close
            // control, from acting while this login is pending.
            disableButtons();
            facebookLogin();
        });

        googleLogin.bindButtonOnLoginRecommendation(BaseLoginButtonView.ButtonType.Google, loginRecommendationXcPack, getResources().getString(R.string.LoginRecommendationFragment_google_button_text), (View v) -> {
            disableButtons();
            googleLogin();
        });

    }

    @Override
    public void notifyLoggedIn(final UserDTO user) {
        // A null or invalid user falls through to the error branch; onActivityResult uses this to
        // report failures by passing null.
        if (user != null && user.isValid()) {

            app.setAccessToken(user.getAccessToken());
            app.setUser(user);

            // Computed from the app's island before setLastVisitedIsland runs. With the app on
            // island 3 and the user on island 5, this is true, and inside GameActivity that
            // restarts the splash screen.
            boolean islandChanged = app.getCurrentIsland() != user.getCurrentIsland();
            app.setLastVisitedIsland(user.getCurrentIsland());

            controller.updateCoin(user.getVirtualCash());
            setLoginSettings(user);

            ServiceBus.triggerEvent(new UserLoggedInEvent(UserLoggedInEvent.LoginContext.ISLAND));

            if (getXActivity() instanceof SplashActivity) {
                ((SplashActivity) getActivity()).startGame(false);
            } else if (getXActivity() instanceof GameActivity) {
                if(islandChanged) {
                    // These flags clear the existing task and start SplashActivity afresh, so the
                    // game reloads for the other island.
                    SplashActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                } else {
                    ((GameActivity) getXActivity()).getHud().showOrHideLoginRecommendation(user.isLoginRecommending());
                }
            } else if (getXActivity() instanceof IslandFallbackActivity) {
                ((IslandFallbackActivity) getXActivity()).showIslandFragment();
            }

        } else {

            // The failure path hides loading and reports loginAuthError through the activity's
            // error handler.
            getXActivity().hideXLoading();
            getXActivity().getErrorHandler().failure(getActivity(), getResources().getString(R.string.loginAuthError), null);

        }
    }

    public void facebookLogin() {
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.LOGIN_RECOMMENDATION_FACEBOOK);
        Log.d("FACEBOOK LOGIN", "clicked");
        // Loading is shown before the Facebook flow starts. It is hidden later on a result or
        // error path, such as the cancel branch in onActivityResult or the failure branch of
        // notifyLoggedIn.
        getXActivity().showXLoading();
        showKeyHash();
        logInWithFacebook();
    }

    public void googleLogin() {
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.LOGIN_RECOMMENDATION_GOOGLE);
        Log.d("GOOGLE LOGIN", "clicked");
        getXActivity().showXLoading();
        startConnect();
    }

    @Click(R.id.close)
    public void closeLoginRecommendation() {
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.LOGIN_RECOMMENDATION_CLOSE);
        // Guarded because the controller may not have been set yet.
        if(controller != null) {
            controller.closeLoginRecommendation();
        }
    }

    public void setLoginRecommendationController(LoginRecommendationController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("LoginRecommendation", requestCode + " < " + resultCode);

        // Results for GameActivity.INFO_CLICK and the other listed request codes are ignored
        // entirely here, and loading is not shown for them.
        if (requestCode != GameActivity.INFO_CLICK && requestCode != 0x3035 && requestCode != 0x1c8 && requestCode != 10001) {

            Log.d("LoginRecommendation", "show loading");

            getXActivity().showXLoading();

            // A resolved Google connection error retries the connection only if the client is
            // idle. If it is already connecting or connected, the result is reported as a failed
            // login through notifyLoggedIn(null).
            if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {

                try {
                    if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
                        mGoogleApiClient.connect();
                    else
                        notifyLoggedIn(null);
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the client is treated as a failed login rather
                    // than rethrown.
                    notifyLoggedIn(null);
                    e.printStackTrace();
                }

            } else if (requestCode == getGoogleLoginRequestCode()){
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else {

                // Any remaining request code that comes back cancelled, not only Facebook's,
                // resets the buttons and shows the error. The loading indicator is then hidden
                // through RunTask with a delay of 200 rather than immediately.
                if(resultCode == Activity.RESULT_CANCELED) {

                    resetButtons();
                    getXActivity().getErrorHandler().failure(getXActivity(), getString(R.string.loginAuthError), null);
                    if(getXActivity() != null) {
                        RunTask.startTask(200, new RunTask.TimerCallback() {
                            @Override
                            public void complete() {
                                hideLoading();
                            }
                        });
                    }
                } else {
                    // Results that were not cancelled for the remaining codes go to the Facebook
                    // manager.
                    fbManager.onActivityResult(requestCode, resultCode, data);
                }



            }

        }

    }

    protected void hideLoading() {
        // Skipped when the host is a GameActivity, where the loading indicator is left as it is.
        if (getXActivity() != null && !(getXActivity() instanceof GameActivity)) {
            getXActivity().hideXLoading();
        }
    }

    public void disableButtons() {
        facebookLogin.disable();
        googleLogin.disable();
        // The close control is disabled as well, so the prompt cannot be dismissed during a login.
        close.setEnabled(false);
    }

    public void enableButtons() {
        facebookLogin.enable();
        googleLogin.enable();
        close.setEnabled(true);
    }

    /**
     * Unlike enableButtons, this calls resetButton on each provider view; close is re-enabled in
     * both methods.
     */
    public void resetButtons() {
        facebookLogin.resetButton();
        googleLogin.resetButton();
        close.setEnabled(true);
    }

}
