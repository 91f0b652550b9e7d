package com.application.xeropan;

import android.app.Activity;
import android.view.View;

import com.application.xeropan.fragments.NewStartFragment;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment_;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.FlagImageView;
import com.application.xeropan.views.LevelUpView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.application.xeropan.ContentActivityTest.opened;
import static com.application.xeropan.StartJobsSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What follows a lesson's evaluation (S16 job 3, S18 job 6): the rank-up view, the interstitial, retry. */
@RunWith(AppTestRunner.class)
public class EvaluationFollowUpTest {

    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * A user signed in with Facebook (registered, not ad-free) with 280 XP from earlier lessons plays daily lesson
     * 301 from its start page to the evaluation page: its 20 XP reach level 3 and the next rank, so the rank-up view
     * shows the old and the new rank, and "next" closes it. "Retry" shows the interstitial (the app counts it) and
     * the start page starts the lesson again.
     */
    @Test
    public void rankUpAfterTheEvaluationThenAnInterstitialAndRetry() {
        final boolean[] inPlayer = {false};
        // On the exercises, a click that asks no server lets the frames pass as drawn, without the driver's long settle.
        AppDriver driver = new AppDriver() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Activity> T click(View view) {
                if (!inPlayer[0]) {
                    return super.click(view);
                }
                view.performClick();
                PlayerSupport.frames(current());
                return (T) current();
            }
        };
        NewStartFragment wizard = StartJobsSupport.wizard(driver.launch());
        driver.click(wizard.getView().findViewById(R.id.startRegistratedUserText));
        StartJobsSupport.tap(driver, wizard.getView().findViewById(R.id.startFacebookLoginButton));
        driver.click(AppDriver.find(wizard.getView(), FlagImageView.class));
        driver.click(wizard.getView().findViewById(R.id.next));
        driver.click(wizard.getView().findViewById(R.id.beginnerContainer));
        // The tutorial marked done (as the island's "skip" does for a registered user) and 280 XP from earlier lessons.
        final int[] done = {0};
        WebServerService_.getInstance_(app()).updateTutorialComplete(new Callback<ProfileDTO>() {
            public void success(ProfileDTO profile, Response raw) {
                done[0]++;
            }

            public void failure(RetrofitError error) {
                throw error;
            }
        });
        await(done, 1);
        for (int i = 0; i < 28; i++) {
            HashMap<Integer, Boolean> tests = new HashMap<>();
            tests.put(10002, true);
            WebServerService_.getInstance_(app()).evaluateLesson(101, new LessonResult(tests, null), new Callback<LessonResultResponse>() {
                public void success(LessonResultResponse response, Response raw) {
                    done[0]++;
                }

                public void failure(RetrofitError error) {
                    throw error;
                }
            });
            await(done, i + 2);
        }
        assertEquals(280, StartJobsSupport.recordedUser().get("points").getAsInt());
        Activity island = driver.launch();
        ShadowChoreographer.setPaused(true);

        driver.start(ContentStartActivity_.class, ContentStartActivity_.intent(island).lessonId(301).lessonType(LessonType.DAILY).get());
        ContentStartActivity start = opened(driver, ContentStartActivity.class);
        driver.click(start.findViewById(R.id.bigGreenButton));
        ContentActivity lesson = opened(driver, ContentActivity.class);
        PlayerSupport.pastTheDailyLessonsContentPages(driver, lesson);
        inPlayer[0] = true;
        for (int i = 0; i < 2; i++) {
            PlayerSupport.answer(driver, lesson, true);
            PlayerSupport.next(driver, lesson);
        }
        driver.settle();
        View evaluation = PlayerSupport.page(lesson).getView();
        assertTrue(PlayerSupport.page(lesson) instanceof DailyLessonEvaluationFragment_);

        // The progress bar fills, then the rank-up view covers the screen; its "next" appears after the ranks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PlayerSupport.frames(lesson);
        LevelUpView rankUp = AppDriver.find(lesson.getWindow().getDecorView(), LevelUpView.class);
        List<String> texts = AppDriver.texts(rankUp);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(lesson.getString(R.string.LevelUpView_RankUp), "Newcomer", "Explorer")));
        driver.click(rankUp.findViewById(R.id.nextButton));
        assertEquals(View.GONE, rankUp.findViewById(R.id.root).getVisibility());

        driver.click(evaluation.findViewById(R.id.doneButton).findViewById(R.id.retryLesson));
        assertEquals(1, app().getSettings().getAdCount());
        assertTrue(lesson.isFinishing());
        StartJobsSupport.returnResult(driver, start, lesson);
        ContentActivity again = opened(driver, ContentActivity.class);
        assertNotSame(lesson, again);
        assertEquals(301, again.lesson.getId());
    }

    /** Lets the main looper run until the server has answered N calls in all (each waits at most 5 s). */
    private static void await(int[] done, int n) {
        for (long until = System.currentTimeMillis() + 5000; done[0] < n && System.currentTimeMillis() < until; ) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
