/*
 * Walks the survey from the settings row through ten pages. On the first page the last option
 * opens a comment dialog, and every other page takes its first option. Each page's next button
 * must stay disabled until that page is answered. After the tenth page the screen finishes and the
 * server's record shows the survey as done. Handing RESULT_OK back to settings then sets the
 * completed flag in the app's settings.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.fragments.survey.SurveyPageFragment;
import com.google.gson.JsonObject;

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
public class SurveyActivityTest {

    /** Settings → survey: a comment on the first page, an option on each other page; done → the server records it and the row completes. */
    @Test
    public void surveyAnsweredAndRecorded() throws Exception {
        AppDriver driver = new AppDriver();
        SettingsActivity_ settings = IslandSteps.openSettings(driver);
        Activity survey = IslandSteps.tapRow(driver, settings, R.id.questionnaire);
        assertTrue(survey instanceof SurveyActivity_);
        // Keeps the intent that settings started for a result, so it can be handed back at the end
        // as Android would.
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;

        // Each round expects exactly one shown page, and the next button moves to a new page, ten
        // times in all.
        for (int page = 0; page < 10; page++) {
            SurveyPageFragment shown = shownPage((SurveyActivity_) survey);
            RecyclerView options = (RecyclerView) shown.getView().findViewById(R.id.surveyRecyclerView);
            assertFalse(survey.findViewById(R.id.nextButton).isEnabled());
            AppDriver.screenshot(survey, "survey-page-" + page);
            if (page == 0) {
                // The first page's last item is the one that asks for a comment; the dialog must
                // be filled and confirmed before next becomes enabled.
                IslandSteps.tapItem(driver, options, options.getAdapter().getItemCount() - 1);
                AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
                AppDriver.screenshot(comment.getWindow().getDecorView(), "survey-comment");
                AppDriver.find(comment.getWindow().getDecorView(), EditText.class).setText("From my teacher");
                driver.click(comment.getButton(AlertDialog.BUTTON_POSITIVE));
            } else {
                IslandSteps.tapItem(driver, options, 0);
            }
            assertTrue(survey.findViewById(R.id.nextButton).isEnabled());
            AppDriver.screenshot(survey, "survey-answered-" + page);
            driver.click(survey.findViewById(R.id.nextButton));
        }
        driver.settle();
        assertTrue(survey.isFinishing());
        // The server stores the survey both as a boolean field and as a string option, so both are
        // checked.
        JsonObject user = IslandSteps.recordedUser();
        assertTrue(user.get("survey_done").getAsBoolean());
        assertEquals("true", user.getAsJsonObject("options").get("survey_complete").getAsString());

        // The result carries no data intent, so settings marks the survey completed from the
        // result code alone.
        shadowOf(settings).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(((CodeYardApplication) RuntimeEnvironment.getApplication()).getSettings().IsSurveyCompleted());
    }

    /**
     * The pager keeps neighbouring pages alive, so only a fragment with the user-visible hint and
     * a created view counts as shown. The first such fragment is returned; if there is none, the
     * test fails with an AssertionError.
     */
    private static SurveyPageFragment shownPage(SurveyActivity_ survey) {
        for (Fragment f : survey.getSupportFragmentManager().getFragments()) {
            if (f instanceof SurveyPageFragment && f.getUserVisibleHint() && f.getView() != null) {
                return (SurveyPageFragment) f;
            }
        }
        throw new AssertionError("no survey page shown");
    }
}
