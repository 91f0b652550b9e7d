package com.application.xeropan.presentation;

/**
 * Lets the login page on the profile report its outcome and close the recommendation.
 */
public interface ProfileLoginRecommendationController {
    void userLoggedIn();
    void closeLoginRecommendation(LoginAnimationListener listener);
    void loginFailed();

    /**
     * Called when the closing animation has finished.
     */
    interface LoginAnimationListener {
        void animationFinished();
    }
}
