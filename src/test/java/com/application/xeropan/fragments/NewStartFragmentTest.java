/*
 * Takes new users through the start wizard to the island and checks both the app's state and what
 * the stub server recorded for them. The first test lets driver.newUser take the default path,
 * then reads the recorded JSON for the stored user's id. The second uses the "de" qualifier, so
 * the app counts as an EU country. It clicks through the consent dialog, the language flags and
 * the level choice by hand. It calls StubServer.setTutorialTestUsers(false) first, and it ends
 * with the tutorial at its first step rather than skipped.
 */
package com.application.xeropan.fragments;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.game.GameActivity_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.application.xeropan.R;
import com.application.xeropan.StartJobsSupport;
import com.application.xeropan.models.enums.LanguageSelection;
import com.application.xeropan.views.FlagImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewStartFragmentTest {

    /** A new user: launcher → wizard (start, language, level) → tutorial login on the server → island. */
    @Test
    public void newUserGoesThroughTheWizardToTheIsland() {
        assertTrue(new AppDriver().newUser() instanceof GameActivity_);

        CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();
        // The default path leaves BEGINNER as the chosen level locally, and the server must have
        // received the same value.
        assertEquals("BEGINNER", app.getSettings().getChosenLevel());
        // The recording is a JSON object keyed by user id as a string; this picks the stored
        // user's entry.
        JsonObject user = JsonParser.parseString(StubServer.recorded()).getAsJsonObject().getAsJsonObject(String.valueOf(app.getStoredUser().getId()));
        assertEquals("BEGINNER", user.getAsJsonObject("options").get("chosen_level").getAsString());
        // the server's tutorial A/B test puts new users in group B: the tutorial is skipped and saved as done
        assertTrue(user.get("tutorial_success").getAsBoolean());
        assertEquals("trial", user.get("registration_status").getAsString());
    }

    /**
     * A new user in an EU country: start → consent dialog (both opt-ins ticked) → the Hungarian flag (the app's
     * language changes) → next → professional → island with the tutorial; the opt-ins reach the server after the
     * tutorial login.
     */
    @Test
    @Config(qualifiers = "de")
    public void euUserConsentsPicksALanguageAndALevel() throws Exception {
        // Set before launch so that the tutorial login's answer uses it; here the user ends at the
        // tutorial's first step, as the last assertion checks.
        StubServer.setTutorialTestUsers(false);
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        CodeYardApplication app = StartJobsSupport.app();
        // The "de" qualifier makes this true, which is why the start button opens the consent
        // dialog.
        assertTrue(app.isEuCountry());
        NewStartFragment wizard = StartJobsSupport.wizard(splash);
        AppDriver.screenshot(splash, "wizard-start");

        driver.click(wizard.getView().findViewById(R.id.start));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "eu-consent-dialog");
        assertTrue(StartJobsSupport.dialogTexts().contains(splash.getString(R.string.GDPR_Dialog_Title)));
        ViewGroup boxes = (ViewGroup) StartJobsSupport.dialogView(R.id.checkBoxContainer);
        // Ticks the first two boxes; both opt-ins are later recorded as "true".
        AppDriver.requireShown(AppDriver.find(boxes.getChildAt(0), CheckBox.class)).performClick();
        AppDriver.requireShown(AppDriver.find(boxes.getChildAt(1), CheckBox.class)).performClick();
        driver.click(StartJobsSupport.dialogView(R.id.nextButtonContainer));
        assertEquals(View.VISIBLE, wizard.getView().findViewById(R.id.languageChooserContent).getVisibility());
        AppDriver.screenshot(splash, "wizard-language");

        // Searches both selector rows, and every child is cast to FlagImageView, for the flag
        // whose language is HU.
        FlagImageView hungarian = null;
        for (ViewGroup row : new ViewGroup[]{wizard.getView().findViewById(R.id.topLanguageSelector), wizard.getView().findViewById(R.id.bottomLanguageSelector)}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                if (((FlagImageView) row.getChildAt(i)).getLang() == LanguageSelection.HU) {
                    hungarian = (FlagImageView) row.getChildAt(i);
                }
            }
        }
        driver.click(hungarian);
        // Tapping a flag switches both the current locale and the app locale at once.
        assertEquals("hu", app.getCurrentLocale());
        assertEquals("hu", app.getAppLocale());
        AppDriver.screenshot(splash, "wizard-language-chosen");
        // The description must name the chosen language, built from the same format string and
        // language name.
        assertTrue(AppDriver.texts(wizard.getView()).toString(), AppDriver.texts(wizard.getView()).toString().contains(splash.getString(R.string.new_language_chooser_description_choosedLanguageText, splash.getString(R.string.gameHudItem_LANG_HU))));

        driver.click(wizard.getView().findViewById(R.id.next));
        AppDriver.screenshot(splash, "wizard-level");
        // Choosing a level is the last step; the click's return value is the activity on top after
        // settling, which must be the island.
        assertTrue(driver.click(wizard.getView().findViewById(R.id.professionalContainer)) instanceof GameActivity_);
        AppDriver.screenshot(splash, "wizard-level-loading");
        // Options reach the server with the tutorial login, and the opt-ins are stored as the
        // strings "true".
        JsonObject options = StartJobsSupport.recordedUser().getAsJsonObject("options");
        assertEquals("PROFESSIONAL", options.get("chosen_level").getAsString());
        assertEquals("true", options.get("opt_in_system").getAsString());
        assertEquals("true", options.get("opt_in_marketing").getAsString());
        assertEquals(com.application.xeropan.presentation.TutorialManager.State.ISLAND_0_1, com.application.xeropan.presentation.TutorialManager_.getInstance_(app).getCurrentState());
    }
}
