package com.application.xeropan;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ExpressionLearnerDetailActivityTest {

    /**
     * A category (20 words): its first 15 words and the next page up to the end; a word card with the example
     * sentence; the category's expression test handed to the lesson player.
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

        LearnerSupport.scrollAndTap(driver, detail, words.getChildAt(1));
        assertTrue(LearnerSupport.dialogTexts().containsAll(Arrays.asList("goodbye", "Goodbye, see you tomorrow.")));
        ShadowDialog.getLatestDialog().dismiss();
        driver.settle();

        // The lesson player is asked for with the category's generated test (the player itself is not run here).
        android.content.Intent test = LearnerSupport.tapForIntent(driver, detail, detail.findViewById(R.id.centerCircle));
        assertEquals(ContentActivity_.class.getName(), test.getComponent().getClassName());
        com.application.xeropan.models.dto.LessonDTO lesson = (com.application.xeropan.models.dto.LessonDTO) test.getSerializableExtra("lesson");
        assertEquals("Everyday words", lesson.getName());
    }
}
