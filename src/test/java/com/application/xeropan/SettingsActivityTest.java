/*
 * Tests the settings screen, reached from the island through IslandSteps.openSettings and driven
 * by AppDriver clicks, long presses and settles. Each switch tap or link row is checked in one of
 * two places: the device's settings object for values kept locally, or the user options the stub
 * server has recorded for values sent to it. Rows that open other screens are checked by the
 * started activity's type and by the URL its web view last loaded. Link rows that start activities
 * for result are read back in tap order from the settings activity's shadow before their saved
 * completion options are awaited.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.application.xeropan.android.CodeYardApplication;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    /**
     * The running application; both tests read its local settings and locale through this field.
     */
    private final CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();

    /** Sound toggles stay on the device; reminder and follower toggles go to the server; language, help, the pages; long press on the version → chat. */
    @Test
    public void settingsTogglesLanguagePagesAndChat() throws Exception {
        AppDriver driver = new AppDriver();
        SettingsActivity_ settings = IslandSteps.openSettings(driver);
        AppDriver.screenshot(settings, "settings");
        assertTrue(AppDriver.texts(settings.getWindow().getDecorView()).contains("Version 450000"));

        // Read before the tap so the assert checks a flip whatever the starting value; the missing
        // island_sounds option below shows the flip stays on the device.
        boolean islandSounds = app.getSettings().getIslandSoundsEnabled();
        driver.click(settings.findViewById(R.id.islandSounds).findViewById(R.id.switchButton));
        assertEquals(!islandSounds, app.getSettings().getIslandSoundsEnabled());
        // The switch state is read before its tap, so the server must record its negation: a
        // reminder that was on is expected as the string "false".
        boolean reminder = ((SwitchButton) settings.findViewById(R.id.practiceReminder).findViewById(R.id.switchButton)).isChecked();
        driver.click(settings.findViewById(R.id.practiceReminder).findViewById(R.id.switchButton));
        boolean follower = ((SwitchButton) settings.findViewById(R.id.followPushController).findViewById(R.id.switchButton)).isChecked();
        driver.click(settings.findViewById(R.id.followPushController).findViewById(R.id.switchButton));
        // The toggles reach the server asynchronously, so this waits until both option names are
        // recorded before they are compared.
        JsonObject options = IslandSteps.awaitOptions(driver, "practice_reminder", "follower_notifications_enabled");
        AppDriver.screenshot(settings, "settings-toggled");
        assertFalse(options.has("island_sounds"));
        assertEquals(String.valueOf(!reminder), options.get("practice_reminder").getAsString());
        assertEquals(String.valueOf(!follower), options.get("follower_notifications_enabled").getAsString());

        Activity languages = IslandSteps.tapRow(driver, settings, R.id.chooseLanguage);
        assertTrue(languages instanceof LanguagesActivity_);
        AppDriver.screenshot(languages, "languages");
        // The locale is set back in finally, so the rest of the run goes on in English even when
        // an assertion fails.
        try {
            // Row 1 is expected to pick German: the app locale becomes "de" and the server records
            // language_id 2.
            IslandSteps.tapItem(driver, (RecyclerView) languages.findViewById(R.id.recyclerView), 1);
            assertTrue(languages.isFinishing());
            assertEquals("de", app.getAppLocale());
            assertEquals(2, IslandSteps.recordedUser().get("language_id").getAsInt());
        } finally {
            app.changeLocale("en");
        }

        Activity help = IslandSteps.tapRow(driver, settings, R.id.knowledgeBase);
        assertTrue(help instanceof KnowledgeBaseActivity_);
        AppDriver.screenshot(help, "knowledge-base");
        assertEquals(app.getString(R.string.knowledgeBaseLink), shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        help.finish();
        // Parallel arrays: row i must open a plain web page that loads url i, so the privacy
        // policy row at index 1 expects pp_path.
        int[] rows = {R.id.job, R.id.privacyPolicy, R.id.termsAndConditions};
        int[] urls = {R.string.careerLink, R.string.pp_path, R.string.toc_path};
        for (int i = 0; i < rows.length; i++) {
            Activity page = IslandSteps.tapRow(driver, settings, rows[i]);
            assertTrue(page instanceof SimpleWebViewActivity_);
            AppDriver.screenshot(page, "settings-page-" + i);
            assertEquals(app.getString(urls[i]), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            page.finish();
        }

        // Chat opens only on a long press, so the shown label is long-clicked directly; settle
        // then returns the activity on top.
        AppDriver.requireShown(settings.findViewById(R.id.versionLabel)).performLongClick();
        assertTrue(driver.settle() instanceof ChatActivity_);
    }

    /** Rule: rate, like, beta group and share save their completion options; an e-mail goes to the profile. */
    @Test
    public void linkRowsSaveTheirOptions() throws Exception {
        AppDriver driver = new AppDriver();
        SettingsActivity_ settings = IslandSteps.openSettings(driver);

        IslandSteps.tapRow(driver, settings, R.id.rateUs);
        // Each link row starts an activity for result, and the next started intent is taken from
        // the shadow, so taps and reads must stay in this order.
        assertTrue(shadowOf(settings).getNextStartedActivityForResult().intent.getData().toString().contains("details?id=" + app.getPackageName()));
        IslandSteps.tapRow(driver, settings, R.id.facebookLike);
        assertEquals(SettingsActivity.FACEBOOK_LIKE_RESULT_CODE, shadowOf(settings).getNextStartedActivityForResult().requestCode);
        IslandSteps.tapRow(driver, settings, R.id.joinBetaTester);
        Intent beta = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertTrue(beta.getData().toString().endsWith("groups/" + app.getString(R.string.betaTestGroupLink)));
        // Only the beta group gets a result fed back, as RESULT_OK, yet its completion option is
        // awaited with the other three.
        shadowOf(settings).receiveResult(beta, Activity.RESULT_OK, null);
        IslandSteps.tapRow(driver, settings, R.id.facebookShare);

        JsonObject options = IslandSteps.awaitOptions(driver, "rating_complete", "facebook_liked", "join_beta_tester_complete", "settings_facebook_share");
        driver.settle();
        for (String name : new String[]{"rating_complete", "facebook_liked", "join_beta_tester_complete", "settings_facebook_share"}) {
            // Quotes are stripped so that a value recorded as the JSON string "true" and one
            // recorded as the boolean true compare equal.
            assertEquals(name + " in " + options, "true", String.valueOf(options.get(name)).replace("\"", ""));
        }
        assertTrue(app.getSettings().IsRatingCompleted() && app.getSettings().IsUserLikedOnFacebook()
                && app.getSettings().IsJoinBetaTesterCompleted() && app.getSettings().isFacebookShareCompleted());

        IslandSteps.tapRow(driver, settings, R.id.eMail);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.screenshot(dialog.getWindow().getDecorView(), "settings-email");
        AppDriver.find(dialog.getWindow().getDecorView(), EditText.class).setText("guest@example.org");
        driver.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The e-mail is saved through the server, so this settles up to ten times until the
        // recorded address is non-empty, then once more before both copies are checked.
        for (int round = 0; round < 10 && IslandSteps.recordedUser().get("email").getAsString().isEmpty(); round++) {
            driver.settle();
        }
        driver.settle();
        assertEquals("guest@example.org", IslandSteps.recordedUser().get("email").getAsString());
        assertEquals("guest@example.org", app.getSettings().getEmail());
    }
}
