/*
 * Tests the tutorial step machine and how it saves progress in Settings, then runs two whole-app
 * flows that check the server gets the tutorial's end. fresh() takes the manager singleton from
 * the Robolectric application, and the settings object that the manager's own application returns.
 * The first two tests call the manager and check both its current state and the saved step number.
 * The last two launch the app through the driver and read the user the stub server recorded.
 */
package com.application.xeropan.presentation;

import com.application.xeropan.AppTestRunner;
import com.application.xeropan.android.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes Robolectric draw real pixels, which the screenshot calls need.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialManagerTest {

    private TutorialManager tutorial;
    private Settings settings;

    @org.junit.Before
    public void fresh() throws Exception {
        // Reading the settings through the manager means the assertions check the same object the
        // manager writes to.
        tutorial = TutorialManager_.getInstance_(RuntimeEnvironment.getApplication());
        settings = tutorial.application.getSettings();
    }

    /** Steps follow the declared order and are saved by value; multi-state steps are not saved; leaving LEVEL_LIST_1 ends the first flow. */
    @Test
    public void stepsAdvanceAndAreSaved() {
        // reset() always starts at ISLAND_0_1 and saves 1. At that point the tutorial does not yet
        // count as done for login.
        tutorial.reset();
        assertEquals(TutorialManager.State.ISLAND_0_1, tutorial.getCurrentState());
        assertEquals(1, settings.getCurrentTutorial());
        assertFalse(tutorial.isTutorialSuccessForLogin());

        // The next step comes from the declared state order, not from adding one to the saved
        // number: ISLAND_0_1 is followed by ISLAND_0_4, which saves 2.
        tutorial.next();
        assertEquals(TutorialManager.State.ISLAND_0_4, tutorial.getCurrentState());
        assertEquals(2, settings.getCurrentTutorial());

        tutorial.setCurrentState(TutorialManager.State.LESSON_START_1);
        tutorial.next();
        // Moving inside the multi-state step to LESSON_START_3 leaves the saved value at 5.
        // reInit() reads that 5 back and lands on LESSON_START_1, so a restart replays the step
        // from its first state.
        assertEquals(TutorialManager.State.LESSON_START_3, tutorial.getCurrentState());
        assertEquals(5, settings.getCurrentTutorial());
        tutorial.reInit();
        assertEquals(TutorialManager.State.LESSON_START_1, tutorial.getCurrentState());

        tutorial.setCurrentState(TutorialManager.State.LEVEL_LIST_1);
        // LEVEL_LIST_1 already counts as success for login, but the first flow only ends when the
        // manager moves past it.
        assertTrue(tutorial.isTutorialSuccessForLogin());
        assertFalse(tutorial.isOverFirstTutorialFlow());
        tutorial.next();
        // Leaving LEVEL_LIST_1 both moves to ISLAND_1_1 and sets the flow-end flag in Settings.
        // After that, the login recommendation can no longer be shown.
        assertEquals(TutorialManager.State.ISLAND_1_1, tutorial.getCurrentState());
        assertTrue(settings.isTutorialFlowEnd());
        assertTrue(tutorial.isOverFirstTutorialFlow());
        assertFalse(tutorial.isPossibleShowLoginRecommendation());

        tutorial.done();
        assertTrue(tutorial.isDone());
        assertEquals(TutorialManager.State.DONE.getValue(), settings.getCurrentTutorial());
        // Mapping a saved number back to a state: 20 gives DONE.
        assertEquals(TutorialManager.State.DONE, tutorial.getTutorialState(20));
    }

    /** refreshState after a login: first flow not ended → restart; ended → ISLAND_1_1; some parts done → EXPRESSION_LEARNER_1 (saved as ISLAND_1_3); all done → DONE. */
    @Test
    public void refreshStateFollowsTheSavedProgress() {
        settings.setTutorialFlowEnd(false);
        // Without the flow-end flag, refreshState() restarts from the first step even though the
        // current state is further on.
        tutorial.setCurrentState(TutorialManager.State.LESSON_LIST_2);
        tutorial.refreshState();
        assertEquals(TutorialManager.State.ISLAND_0_1, tutorial.getCurrentState());

        settings.setTutorialFlowEnd(true);
        tutorial.refreshState();
        assertEquals(TutorialManager.State.ISLAND_1_1, tutorial.getCurrentState());

        settings.setIslandTutorialCompleted(true);
        tutorial.refreshState();
        // With only the island part done, the screen state becomes EXPRESSION_LEARNER_1, yet the
        // saved number is ISLAND_1_3's value, so the saved step and the shown step differ here.
        assertEquals(TutorialManager.State.EXPRESSION_LEARNER_1, tutorial.getCurrentState());
        assertEquals(TutorialManager.State.ISLAND_1_3.getValue(), settings.getCurrentTutorial());

        settings.setExpressionTutorialCompleted(true);
        settings.setProfileTutorialCompleted(true);
        tutorial.refreshState();
        // Once the island, expression and profile parts are all marked done, refreshState() ends
        // the tutorial.
        assertTrue(tutorial.isDone());
    }

    /**
     * A tutorial user past the first flow signs in at the next start (through "why log in", Facebook): the island shows step 26 (the end of the
     * tutorial saved on the server), a tap moves to step 27, and "skip tutorial" ends it (saved as DONE).
     */
    @Test
    public void islandStepsAdvanceByTapsAndSkipEndsThem() throws Exception {
        stubserver.StubServer.setTutorialTestUsers(false);
        com.application.xeropan.AppDriver driver = new com.application.xeropan.AppDriver();
        com.application.xeropan.game.GameActivityTest.island(driver);
        // Set before launch so that, after the login, the island opens its tutorial at the first
        // island step.
        tutorial.setCurrentState(TutorialManager.State.ISLAND_1_1);
        android.app.Activity splash = driver.launch();
        // social login → "why log in" → its Facebook result starts the Facebook login
        android.app.Activity why = driver.click(com.application.xeropan.StartJobsSupport.wizard(splash).getView().findViewById(com.application.xeropan.R.id.whyLoginButton));
        com.application.xeropan.StartJobsSupport.tap(driver, why.findViewById(com.application.xeropan.R.id.facebookLoginButton));
        // Passes the "why log in" screen's result back to the splash screen, which finishes the
        // login and opens the island.
        com.application.xeropan.game.GameActivity island = com.application.xeropan.StartJobsSupport.returnResult(driver, splash, why);
        assertEquals("facebook", com.application.xeropan.StartJobsSupport.recordedUser().get("provider").getAsString());
        assertTrue(island.isHaveTutorialLayer());
        com.application.xeropan.views.tutorial.TutorialLayer layer = island.getTutorialLayer();
        android.view.View step = com.application.xeropan.AppDriver.find(layer, com.application.xeropan.views.tutorial.Number26TutorialView.class);
        assertTrue(step != null);
        com.application.xeropan.AppDriver.screenshot(island, "tutorial-26");
        com.google.gson.JsonObject user = com.application.xeropan.StartJobsSupport.recordedUser();
        assertTrue(user.get("tutorial_success").getAsBoolean());
        // The stub server stores the flow-end option as the string "true", not a JSON boolean.
        assertEquals("true", user.getAsJsonObject("options").get("tutorial_flow_end").getAsString());

        // A tap on step 26 moves the manager to ISLAND_1_2, and the layer then shows step 27.
        com.application.xeropan.LearnerSupport.tap(driver, island, step);
        assertEquals(TutorialManager.State.ISLAND_1_2, tutorial.getCurrentState());
        assertTrue(com.application.xeropan.AppDriver.find(layer, com.application.xeropan.views.tutorial.Number27TutorialView.class) != null);
        com.application.xeropan.AppDriver.screenshot(island, "tutorial-27");

        com.application.xeropan.views.TutorialSkipButtonView skip = com.application.xeropan.AppDriver.find(layer, com.application.xeropan.views.TutorialSkipButtonView.class);
        assertTrue(com.application.xeropan.AppDriver.texts(skip).contains(island.getString(com.application.xeropan.R.string.tutorial_skip)));
        // Skipping saves DONE and removes the tutorial layer from the island.
        com.application.xeropan.LearnerSupport.tap(driver, island, skip);
        assertTrue(tutorial.isDone());
        assertEquals(TutorialManager.State.DONE.getValue(), settings.getCurrentTutorial());
        assertFalse(island.isHaveTutorialLayer());
    }

    /** The end of the tutorial (XActivity.endTutorial, as the island's first step after the opening flow calls it) is saved on the server. */
    @Test
    public void theTutorialsEndIsSavedOnTheServer() throws Exception {
        com.application.xeropan.AppDriver driver = new com.application.xeropan.AppDriver();
        com.application.xeropan.core.XActivity splash = (com.application.xeropan.core.XActivity) driver.launch();
        // loginWithoutUser is declared on the base login fragment and is not public, so it is
        // found there and unlocked before it is called on the wizard fragment.
        java.lang.reflect.Method trial = com.application.xeropan.fragments.BaseLoginFragment.class.getDeclaredMethod("loginWithoutUser");
        trial.setAccessible(true);
        trial.invoke(com.application.xeropan.StartJobsSupport.wizard(splash));
        // Lets the trial login's requests and their callbacks finish before the recorded user is
        // read.
        driver.settle();
        assertFalse(com.application.xeropan.StartJobsSupport.recordedUser().get("tutorial_success").getAsBoolean());

        // Passed null, with no further argument, the call still sends both the success flag and
        // the flow-end option to the server, as the next lines check.
        splash.endTutorial(null);
        driver.settle();
        com.google.gson.JsonObject user = com.application.xeropan.StartJobsSupport.recordedUser();
        assertTrue(user.get("tutorial_success").getAsBoolean());
        assertEquals("true", user.getAsJsonObject("options").get("tutorial_flow_end").getAsString());
    }
}
