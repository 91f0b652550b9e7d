/*
 * Runs the launcher screen through three start paths: a stored user the server no longer knows, a
 * server minimum version that calls for an update, and a direct startGame call for a user with no
 * chosen level. Each test builds its own driver. The static helpers read the latest dialog's texts
 * and find the wizard fragment on the splash screen.
 */
package com.application.xeropan;

import android.app.Activity;
import android.view.View;

import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.presentation.TutorialManager_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.application.xeropan.StartJobsSupport.app;
import static com.application.xeropan.StartJobsSupport.dialogTexts;
import static com.application.xeropan.StartJobsSupport.wizard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    /** A stored user: launcher → profile → island; when the server no longer knows the user, the error dialog offers retry. */
    @Test
    public void storedUserReachesTheIslandAndAFailedProfileOffersRetry() throws Exception {
        AppDriver driver = new AppDriver();
        // With a user created first, the first launch gets past the profile step and lands on the
        // island.
        driver.newUser();
        assertTrue(driver.launch() instanceof GameActivity_);

        // Resetting the server drops the user while the app still holds it as stored, so the next
        // launch's profile request fails and the splash stays with its error dialog.
        StubServer.reset();
        Activity splash = driver.launch();
        assertTrue(splash instanceof SplashActivity_);
        // The dialog's texts serve as the failure message, so a failing run shows what the dialog
        // did say.
        assertTrue(dialogTexts().toString(), dialogTexts().contains(splash.getString(R.string.retry)));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "splash-retry-dialog");
        // Checks that the error dialog's icon view actually has a drawable set, not just that it
        // exists.
        assertTrue(((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.icon)).getDrawable() != null);
    }

    /** The server asks for an update: the update panel shows and the start goes no further. */
    @Test
    public void updateRequiredShowsTheUpdatePanel() throws Exception {
        StubServer.setMinAppVersion("99.0.0");
        Activity splash = new AppDriver().launch();
        // The reset comes right after launch so the raised minimum does not reach later tests; by
        // then the splash has already shown the update panel.
        StubServer.reset();
        AppDriver.screenshot(splash, "splash-update");

        assertEquals(View.VISIBLE, splash.findViewById(R.id.updateContainer).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.loadingContainer).getVisibility());
        // No wizard fragment exists, which confirms the start stopped at the update panel.
        assertNull(wizard(splash));
    }

    /** startGame's routing: a user who has not chosen a level gets the language and level chooser, not the island. */
    @Test
    public void startGameWithoutAChosenLevelShowsTheChooser() throws Exception {
        AppDriver driver = new AppDriver();
        SplashActivity splash = (SplashActivity) driver.launch();
        assertEquals(View.VISIBLE, wizard(splash).getView().findViewById(R.id.startContent).getVisibility());

        // This user has only an id and a not-registered status, and the chosen level is cleared
        // below, so startGame's routing sees a user without a level.
        app().setUser(new com.google.gson.Gson().fromJson("{\"id\":5,\"registration_status\":\"not_registered\"}", com.application.xeropan.models.dto.UserDTO.class));
        app().getSettings().setChosenLevel(null);
        TutorialManager_.getInstance_(app()).reset();
        splash.startGame(false);
        // Settling runs the work that startGame posted before the wizard's visible panel is
        // checked.
        driver.settle();
        assertEquals(View.VISIBLE, wizard(splash).getView().findViewById(R.id.languageChooserContent).getVisibility());
        AppDriver.screenshot(splash, "wizard-language-restored");
        assertFalse(driver.current() instanceof GameActivity_);
    }
}
