package com.application.xeropan.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.NewLoginDescribeActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.StartJobsSupport;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.presentation.TutorialManager_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.application.xeropan.StartJobsSupport.app;
import static com.application.xeropan.StartJobsSupport.recordedUser;
import static com.application.xeropan.StartJobsSupport.tap;
import static com.application.xeropan.StartJobsSupport.wizard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseLoginFragmentTest {

    /** A returning user taps "log in" on the start screen and signs in with Facebook: the server registers the account, the wizard goes on. */
    @Test
    public void facebookSignInFromTheStartScreen() throws Exception {
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        NewStartFragment start = wizard(splash);

        driver.click(start.getView().findViewById(R.id.startRegistratedUserText));
        AppDriver.screenshot(splash, "wizard-start-login-buttons");
        tap(driver, start.getView().findViewById(R.id.startFacebookLoginButton));

        JsonObject user = recordedUser();
        assertEquals("facebook", user.get("provider").getAsString());
        assertEquals("registered", user.get("registration_status").getAsString());
        assertTrue(app().getStoredUser().isRegistered());
        assertEquals(View.VISIBLE, start.getView().findViewById(R.id.languageChooserContent).getVisibility());
    }

    /**
     * A tutorial user past the level list is sent to social login at the next start: a wrong coupon shows the
     * server's message, a right one is redeemed, "why log in" → Google returns to the screen, which signs in
     * with Google and opens the island.
     */
    @Test
    public void unregisteredUserRedeemsACouponAndSignsInWithGoogleThroughWhyLogin() throws Exception {
        StubServer.setTutorialTestUsers(false);
        AppDriver driver = new AppDriver();
        assertTrue(driver.newUser() instanceof GameActivity_);
        // tutorial group A: the wizard ends on the island with the tutorial at its first step
        assertEquals(TutorialManager.State.ISLAND_0_1, TutorialManager_.getInstance_(app()).getCurrentState());
        assertEquals("not_registered", recordedUser().get("registration_status").getAsString());
        TutorialManager_.getInstance_(app()).setCurrentState(TutorialManager.State.ISLAND_1_1);
        Activity splash = driver.launch();
        assertTrue(splash instanceof SplashActivity_);
        NewStartFragment social = wizard(splash);
        assertEquals(View.VISIBLE, social.getView().findViewById(R.id.socialLoginContent).getVisibility());
        AppDriver.screenshot(splash, "wizard-social-login");

        redeem(driver, social, "NOSUCHCODE");
        assertTrue(StartJobsSupport.dialogTexts().toString(), StartJobsSupport.dialogTexts().contains("Invalid coupon code"));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "coupon-invalid-dialog");
        redeem(driver, social, "WELCOME25");
        assertTrue(AppDriver.texts(social.getView().findViewById(R.id.couponButton)).contains(splash.getString(R.string.couponCodeButtonActivated)));
        AppDriver.screenshot(splash, "wizard-social-coupon-redeemed");
        assertTrue(recordedUser().getAsJsonArray("coupons").toString().contains("WELCOME25"));

        Activity why = driver.click(social.getView().findViewById(R.id.whyLoginButton));
        assertTrue(why instanceof NewLoginDescribeActivity_);
        AppDriver.screenshot(why, "why-login");
        tap(driver, why.findViewById(R.id.googleLoginButton));
        assertTrue(why.isFinishing());
        StartJobsSupport.returnResult(driver, splash, why);
        Activity island = StartJobsSupport.answerOutsideRequest(driver, splash, Activity.RESULT_OK);
        assertTrue(island instanceof GameActivity_);

        JsonObject user = recordedUser();
        assertEquals("google", user.get("provider").getAsString());
        assertEquals("registered", user.get("registration_status").getAsString());
        assertTrue(user.get("tutorial_success").getAsBoolean());
    }

    /** On the island, the HUD's login recommendation (shown when the server recommends a login: a guest with points) signs in with Facebook and goes away. */
    @Test
    public void loginRecommendationOnTheIslandSignsInWithFacebook() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity_ island = guestWithPoints(driver);
        LoginRecommendationFragment recommendation = (LoginRecommendationFragment) island.getSupportFragmentManager().findFragmentByTag("LOGIN_RECOMMENDATION_TAG");
        AppDriver.screenshot(island, "island-login-recommendation");

        tap(driver, recommendation.getView().findViewById(R.id.facebookLogin));
        JsonObject user = recordedUser();
        assertEquals("facebook", user.get("provider").getAsString());
        assertEquals("registered", user.get("registration_status").getAsString());
        assertTrue(app().getStoredUser().isRegistered());
        assertEquals(null, island.getSupportFragmentManager().findFragmentByTag("LOGIN_RECOMMENDATION_TAG"));
    }

    /** A new guest past the tutorial who earned points (a lesson result the server scored) starts the app again: the island for a user the server recommends a login to. */
    private static GameActivity_ guestWithPoints(AppDriver driver) {
        com.application.xeropan.game.GameActivityTest.island(driver);
        TutorialManager_.getInstance_(app()).done();
        java.util.HashMap<Integer, Boolean> tests = new java.util.HashMap<>();
        tests.put(10002, true);
        com.application.xeropan.net.WebServerService_.getInstance_(app()).evaluateLesson(101, new com.application.xeropan.models.tests.LessonResult(tests, null), new retrofit.Callback<com.application.xeropan.models.responses.LessonResultResponse>() {
            public void success(com.application.xeropan.models.responses.LessonResultResponse response, retrofit.client.Response raw) {
            }

            public void failure(retrofit.RetrofitError error) {
                throw error;
            }
        });
        return (GameActivity_) driver.launch();
    }

    /** A guest with points: the profile tab recommends a login, whose Facebook button signs in. */
    @Test
    public void guestsProfileTabSignsInWithFacebook() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity_ island = guestWithPoints(driver);
        driver.click(island.findViewById(R.id.profileButton));
        ProfileFragment profile = null;
        for (android.support.v4.app.Fragment f : island.getSupportFragmentManager().getFragments()) {
            profile = f instanceof ProfileFragment ? (ProfileFragment) f : profile;
        }
        View container = profile.getView().findViewById(R.id.loginContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        ProfileLoginFragment login = (ProfileLoginFragment) profile.getChildFragmentManager().findFragmentById(R.id.loginContainer);
        AppDriver.screenshot(island, "profile-tab-login");

        tap(driver, login.getView().findViewById(R.id.facebookLogin));
        JsonObject user = recordedUser();
        assertEquals("facebook", user.get("provider").getAsString());
        assertEquals("registered", user.get("registration_status").getAsString());
        assertTrue(app().getStoredUser().isRegistered());
        assertEquals(View.GONE, container.getVisibility());
    }

    private static void redeem(AppDriver driver, NewStartFragment fragment, String code) throws Exception {
        driver.click(fragment.getView().findViewById(R.id.couponButton));
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.find(input.getWindow().getDecorView(), EditText.class).setText(code);
        AppDriver.screenshot(input.getWindow().getDecorView(), "coupon-dialog");
        driver.click(input.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The login without a provider sends provider "trial": the server makes a trial (unregistered) user, and the wizard goes on. */
    @Test
    public void loginWithoutAProviderIsATrial() {
        AppDriver driver = new AppDriver();
        NewStartFragment start = wizard(driver.launch());

        start.loginWithoutUser();
        driver.settle();
        JsonObject user = recordedUser();
        assertEquals("trial", user.get("provider").getAsString());
        assertEquals("trial", user.get("registration_status").getAsString());
        assertEquals(false, user.get("tutorial_success").getAsBoolean());
        assertEquals(View.VISIBLE, start.getView().findViewById(R.id.languageChooserContent).getVisibility());
    }
}
