/*
 * Exercises the web page screen two ways: opened from the settings privacy row, where it loads a
 * URL, and started directly with an intent that carries inline HTML, a share link and a hash. The
 * first half checks the title text, the loaded URL and that back finishes the screen. The second
 * half checks that the HTML was loaded as data, then polls for about three seconds to confirm that
 * tapping share started no activity.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleWebViewActivityTest {

    /**
     * Settings → privacy policy: the page's URL under its title; back closes it. A certificate page (HTML, as the
     * certificate list opens it): share asks the server for the hash first, and shares nothing it does not confirm.
     */
    @Test
    public void webPageUrlHtmlAndShare() throws Exception {
        AppDriver driver = new AppDriver();
        SettingsActivity_ settings = IslandSteps.openSettings(driver);
        Activity page = IslandSteps.tapRow(driver, settings, R.id.privacyPolicy);
        AppDriver.screenshot(page, "webview-privacy");
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.privacy_policy_title)));
        // The expected address is read from the pp_path resource, so the check follows whatever
        // that resource holds.
        assertEquals(page.getString(R.string.pp_path), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // The generated intent builder writes its extras under the keys the screen reads. Settings
        // only serves as the context here.
        Intent certificate = SimpleWebViewActivity_.intent(settings).title("Island 1").customHtml("<h1>Certificate</h1>")
                .shareUrl("http://example.org/certificate_1.png").shareHash("not-earned").get();
        Activity html = driver.start(SimpleWebViewActivity_.class, certificate);
        AppDriver.screenshot(html, "webview-certificate");
        assertEquals("<h1>Certificate</h1>", shadowOf((WebView) html.findViewById(R.id.webView)).getLastLoadData().data);
        // Drops the activities queued by earlier steps, such as the privacy page, so any intent
        // seen below can only come from the share tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.requireShown(html.findViewById(R.id.shareButton)).performClick();
        Intent shared = null;
        // Each round sleeps 100 ms so that work off the main thread can progress, then idles the
        // main looper to run whatever it posted. Thirty rounds give about three seconds, and the
        // loop stops early if an intent appears, which then fails the assertion.
        for (int round = 0; round < 30 && shared == null; round++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNull(shared);
    }
}
