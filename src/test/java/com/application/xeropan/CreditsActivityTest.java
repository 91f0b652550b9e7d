/*
 * Launches the app, taps the credits button in the start wizard on the splash screen, and checks
 * that the credits screen opens and shows the credits text somewhere under its root view.
 */
package com.application.xeropan;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditsActivityTest {

    /** The credits button of the start screen opens the credits text. */
    @Test
    public void creditsButtonShowsTheCredits() throws Exception {
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        // The click returns an Activity, which must be the generated CreditsActivity_ subclass for
        // the next check to pass.
        Activity credits = driver.click(StartJobsSupport.wizard(splash).getView().findViewById(R.id.creditsButton));

        assertTrue(credits instanceof CreditsActivity_);
        AppDriver.screenshot(credits, "credits");
        assertTrue(AppDriver.texts(credits.findViewById(R.id.root)).contains(credits.getString(R.string.creditsText)));
    }
}
