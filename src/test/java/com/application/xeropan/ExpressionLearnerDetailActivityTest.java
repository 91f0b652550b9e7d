package com.application.xeropan;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressionLearnerDetailActivityTest {

    /** The choreographer's pause outlives the test: later tests in this JVM get it back as it was. */
    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * A category (20 words): its first 15 words and the next page up to the end; a word card with the example
     * sentence; the category's expression test played in the lesson player and evaluated.
     */
    @Test
    public void categoryPagesItsWordsShowsAWordCardAndStartsItsTest() throws Exception {
        AppDriver driver = new AppDriver();
        Activity learner = LearnerSupport.openLearner(driver);
        LearnerSupport.passLearnerTutorial(driver, learner);
        RecyclerView categories = learner.findViewById(R.id.categoryRecyclerView);
        Activity detail = LearnerSupport.scrollAndTap(driver, learner, categories.getChildAt(0));
        assertTrue(detail instanceof ExpressionLearnerDetailActivity_);

        RecyclerView words = detail.findViewById(R.id.expressionsRecyclerView);
        assertEquals(20, words.getAdapter().getItemCount());
        List<String> texts = AppDriver.texts(words);
        assertTrue(texts.containsAll(Arrays.asList("hello", "Hallo", "cheese", "Käse")));
        AppDriver.screenshot(detail, "learner-detail");

        LearnerSupport.scrollAndTap(driver, detail, words.getChildAt(1));
        assertTrue(LearnerSupport.dialogTexts().containsAll(Arrays.asList("goodbye", "Goodbye, see you tomorrow.")));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "learner-word-card");
        ShadowDialog.getLatestDialog().dismiss();
        driver.settle();

        // The category's expression test plays in the lesson player (endless pulses run frame by frame): six
        // exercises (types 16, 18, 14, 12, 17, 10), the second answered wrong, each recorded under its test id.
        ShadowChoreographer.setPaused(true);
        ContentActivity player = LearnerSupport.scrollAndTap(driver, detail, detail.findViewById(R.id.centerCircle));
        assertEquals("Everyday words", player.lesson.getName());
        for (int page = 0; page < 6; page++) {
            assertTrue(PlayerSupport.page(player) instanceof com.application.xeropan.core.TestFragment);
            PlayerSupport.answer(driver, player, page != 1);
            PlayerSupport.next(driver, player);
        }
        assertTrue(PlayerSupport.page(player) instanceof ExpressionLearnerEvaluationFragment);
        for (com.application.xeropan.models.tests.TestResultModel r : player.testResultLists) {
            assertTrue(r.toString(), r.getTestId() >= 900000);
        }
        // Evaluated by the server: 5 of 6 right, 10 XP each; the evaluation page shows the XP.
        assertEquals(50, LearnerSupport.recordedUser().get("points").getAsInt());
        PlayerSupport.frames(player);
        List<String> evaluation = AppDriver.texts(PlayerSupport.page(player).getView());
        assertTrue(evaluation.toString(), evaluation.toString().contains("50"));
    }
}
