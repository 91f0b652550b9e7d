package com.application.xeropan.fragments;

import android.support.v4.app.Fragment;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.ContentActivity;
import com.application.xeropan.LearnerSupport;
import com.application.xeropan.PlayerSupport;
import com.application.xeropan.R;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment_;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.GameActivityTest;
import com.application.xeropan.tests.fragments.TestType10;
import com.application.xeropan.tests.fragments.TestType14;
import com.application.xeropan.tests.fragments.TestType16;
import com.application.xeropan.tests.fragments.TestType2;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The library tab's practice (S16 job 4): a random exercise of the user's island, played to its evaluation. */
@RunWith(AppTestRunner.class)
public class LibraryFragmentTest {

    /**
     * Practice → the lesson player with island 1's exercises (the server draws all 16, in random order, so the ones
     * answered here are always among them); types 2, 10, 14, 16 and 18 are answered right, the rest passed over;
     * the evaluation page posts the practice and the server credits 10 XP per right answer.
     */
    @Test
    public void practicePlayedToItsEvaluation() {
        AppDriver driver = new AppDriver();
        GameActivity game = GameActivityTest.island(driver);
        StubServer.setExerciseTests(16);
        int points = LearnerSupport.recordedUser().get("points").getAsInt();
        driver.click(game.findViewById(R.id.libraryButton));
        driver.click(game.findViewById(R.id.teachBotButton).findViewById(R.id.root));
        ContentActivity player = (ContentActivity) driver.current();
        assertEquals(17, player.getmAdapter().getFragments().size());

        int answered = 0;
        while (PlayerSupport.page(player) instanceof TestFragment) {
            Fragment f = PlayerSupport.page(player);
            if (f instanceof TestType2 || f instanceof TestType10 || f instanceof TestType14 || f instanceof TestType16) {
                PlayerSupport.answer(driver, player, true);
                PlayerSupport.next(driver, player);
                answered++;
            } else {
                player.getPager().setCurrentItem(player.getPager().getCurrentItem() + 1);
                PlayerSupport.frames(player);
            }
        }
        assertTrue(PlayerSupport.page(player) instanceof RandomLessonEvaluationFragment_);
        assertEquals(5, answered);
        assertEquals(points + 50, LearnerSupport.recordedUser().get("points").getAsInt());
    }
}
