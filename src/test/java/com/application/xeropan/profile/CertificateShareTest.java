/*
 * Tests the certificate of a completed island from start to finish. Lesson results are posted to
 * the stub server first, and then the app is launched. It then walks from the profile's
 * certificate card to the island list, opens the certificate page and shares it. It checks the
 * star text on the profile and on the certificate page, the text of the share intent, and that the
 * server recorded the share with the page's hash.
 */
package com.application.xeropan.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.CertificationActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.game.GameActivityTest;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

import static com.application.xeropan.StartJobsSupport.app;
import static com.application.xeropan.StartJobsSupport.recordedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(com.application.xeropan.AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificateShareTest {

    /**
     * A user who solved three of Beginner Island's five lessons (9 of 15 stars: completed) starts the app again: the
     * profile's certificate card → the island list → the completed island's certificate page, shared through the
     * chooser after the server confirmed the certificate's hash (share_certification).
     */
    @Test
    public void completedIslandsCertificateOpenedAndShared() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivityTest.island(driver);
        // With the tutorial marked done, no tutorial layer covers the island's buttons.
        TutorialManager_.getInstance_(app()).done();
        // A one-element array lets the anonymous callbacks count replies; a local int could not be
        // changed from inside them.
        final int[] scored = {0};
        for (int lesson = 101; lesson <= 103; lesson++) {
            HashMap<Integer, Boolean> tests = new HashMap<>();
            for (int test = 0; test < 3; test++) {
                // Each lesson gets three passed tests with consecutive ids: lesson 101 gets 10001
                // to 10003, 102 gets 10004 to 10006, and 103 gets 10007 to 10009.
                tests.put(10001 + (lesson - 101) * 3 + test, true);
            }
            WebServerService_.getInstance_(app()).evaluateLesson(lesson, new LessonResult(tests, null), new retrofit.Callback<LessonResultResponse>() {
                public void success(LessonResultResponse response, retrofit.client.Response raw) {
                    scored[0]++;
                }

                public void failure(retrofit.RetrofitError error) {
                    // RetrofitError is unchecked, so rethrowing it makes a failed request fail the
                    // test, provided the callback runs on the test's thread.
                    throw error;
                }
            });
        }
        // Polls for up to 50 rounds of 100 ms, about 5 seconds, and stops early once all three
        // replies are in. A shortfall is not asserted here; the star check below catches it.
        for (int round = 0; round < 50 && scored[0] < 3; round++) {
            idleAfter(100);
        }
        GameActivity_ island = (GameActivity_) driver.launch();
        driver.click(island.findViewById(R.id.profileButton));
        ProfileFragment profile = null;
        // Keeps the last ProfileFragment found among the attached fragments.
        for (android.support.v4.app.Fragment f : island.getSupportFragmentManager().getFragments()) {
            profile = f instanceof ProfileFragment ? (ProfileFragment) f : profile;
        }
        View page = profile.getView();
        // 9 of 15 because three of the island's five lessons each earned 3 of 3 stars.
        assertEquals("9/15 stars", ProfileJobsTest.text(page, R.id.score));
        AppDriver.screenshot(island, "profile-progress-stars");

        Activity certificates = driver.click(page.findViewById(R.id.certButtonLayout));
        assertTrue(certificates instanceof CertificationActivity_);
        AppDriver.screenshot(certificates, "certificates-completed");
        // Row 0 is the completed island, which opens its certificate in a web view page.
        ProfileJobsTest.tapRow(driver, (RecyclerView) certificates.findViewById(R.id.recyclerView), 0);
        Activity certificate = driver.current();
        assertTrue(String.valueOf(certificate), certificate instanceof SimpleWebViewActivity_);
        // The page's hash must later match the certification_key in the share action the server
        // recorded.
        String hash = certificate.getIntent().getStringExtra("shareHash");
        assertNotNull(hash);
        assertTrue(AppDriver.texts(certificate.getWindow().getDecorView()).contains("Beginner Island"));
        assertTrue(shadowOf((WebView) certificate.findViewById(R.id.webView)).getLastLoadData().data.contains("9 / 15 stars"));

        // Clears earlier activity starts so the poll below can only find what the share button
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.screenshot(certificate, "certificate-page");
        AppDriver.requireShown(certificate.findViewById(R.id.shareButton)).performClick();
        Intent chooser = null;
        // Polls for up to 30 rounds of about 100 ms, because the chooser is only started after the
        // server's reply arrives.
        for (int round = 0; round < 30 && chooser == null; round++) {
            idleAfter(100);
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(chooser);
        // The chooser wraps the real share intent, so its text is read from the wrapped intent.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("certificate_1.png"));
        com.google.gson.JsonArray actions = recordedUser().getAsJsonArray("actions");
        // The share must be the last action the server recorded.
        JsonObject shared = actions.get(actions.size() - 1).getAsJsonObject();
        assertEquals("share_certification", shared.get("action_type").getAsString());
        assertEquals(hash, shared.get("certification_key").getAsString());
    }

    /** Waits for the server's answer, then runs what it posted to the main looper. */
    private static void idleAfter(long millis) {
        try {
            // The sleep gives the stub server's reply time to arrive; an interrupt is turned into
            // an AssertionError so the test fails.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs everything queued on the main looper, including callbacks posted by the server's
        // reply.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
