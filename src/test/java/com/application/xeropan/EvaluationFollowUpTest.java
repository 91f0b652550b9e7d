package com.application.xeropan;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.PaidPurchases;
import com.application.xeropan.fragments.NewStartFragment;
import com.application.xeropan.models.dto.ShopItemDTO;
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
import org.robolectric.annotation.GraphicsMode;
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

/** What follows a lesson's evaluation: the rank-up view, the interstitial (none when ad free), retry. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void rankUpAfterTheEvaluationThenAnInterstitialAndRetry() throws Exception {
        PlayerSupport.Driver driver = new PlayerSupport.Driver();
        signedInWithFacebookTutorialDone(driver);
        // 280 XP from earlier lessons.
        final int[] done = {1};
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
        ContentActivity lesson = daily301ToItsEvaluation(driver, driver.launch(), true);
        ContentStartActivity start = opened(driver, ContentStartActivity.class);
        View evaluation = PlayerSupport.page(lesson).getView();

        // The progress bar fills, then the rank-up view covers the screen: the old and the new rank for 3 s, then its "next".
        LevelUpView rankUp = AppDriver.find(lesson.getWindow().getDecorView(), LevelUpView.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppDriver.screenshot(lesson, "evaluation-rank-up");
        List<String> texts = AppDriver.texts(rankUp);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(lesson.getString(R.string.LevelUpView_RankUp), "Newcomer", "Explorer")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        PlayerSupport.frames(lesson);
        AppDriver.screenshot(lesson, "evaluation-rank-up-next");
        driver.click(rankUp.findViewById(R.id.nextButton));
        assertEquals(View.GONE, rankUp.findViewById(R.id.root).getVisibility());
        AppDriver.screenshot(lesson, "evaluation-after-rank-up");

        // the buttons slide in, bound, half a second after the evaluation page was filled
        View retry = evaluation.findViewById(R.id.doneButton).findViewById(R.id.retryLesson);
        for (int round = 0; round < 10 && !retry.hasOnClickListeners(); round++) {
            driver.settle();
        }
        driver.click(retry);
        assertEquals(1, app().getSettings().getAdCount());
        assertTrue(lesson.isFinishing());
        StartJobsSupport.returnResult(driver, start, lesson);
        ContentActivity again = opened(driver, ContentActivity.class);
        assertNotSame(lesson, again);
        assertEquals(301, again.lesson.getId());
        AppDriver.screenshot(again, "retry-player");
    }

    /**
     * The same user with "no ads" bought in the shop (the store paid: test code) starts the app again: ads are on for
     * a registered user, but the server's user data make the app ad free, so "done" on the daily lesson's evaluation
     * page closes the player with no interstitial (none shown, no evaluation counted toward one).
     */
    @Test
    public void adFreeUserFinishesALessonWithNoInterstitial() throws Exception {
        PlayerSupport.Driver driver = new PlayerSupport.Driver();
        signedInWithFacebookTutorialDone(driver);
        PaidPurchases.addPaidPurchase("ad_free");
        RecyclerView items = ShopFragmentTest.shopList(ShopFragmentTest.openShop(driver, driver.current()));
        ShopFragmentTest.tap(driver, items, ShopFragmentTest.row(items, ShopItemDTO.ShopItem.AD_FREE));
        PaidPurchases.clearPurchases();
        Activity island = driver.launch();
        assertTrue(app().getSettings().isShowAds() && app().getStoredUser().isAdFree());

        ContentActivity lesson = daily301ToItsEvaluation(driver, island, false);
        AppDriver.screenshot(lesson, "evaluation-ad-free");
        driver.click(PlayerSupport.page(lesson).getView().findViewById(R.id.doneButton).findViewById(R.id.finishLesson));
        assertTrue(lesson.isFinishing());
        assertEquals(0, app().getSettings().getAdCount());
        assertEquals(0, app().getSettings().getAdEvaluationCount());
    }

    /** A new user signed in with Facebook in the start wizard, the tutorial marked done (as the island's "skip" does for a registered user). */
    private static void signedInWithFacebookTutorialDone(AppDriver driver) {
        NewStartFragment wizard = StartJobsSupport.wizard(driver.launch());
        driver.click(wizard.getView().findViewById(R.id.startRegistratedUserText));
        StartJobsSupport.tap(driver, wizard.getView().findViewById(R.id.startFacebookLoginButton));
        driver.click(AppDriver.find(wizard.getView(), FlagImageView.class));
        driver.click(wizard.getView().findViewById(R.id.next));
        driver.click(wizard.getView().findViewById(R.id.beginnerContainer));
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
    }

    /**
     * Daily lesson 301 from its start page, both exercises answered right (the driver in the player then), to its evaluation
     * page; with untilRankUp, only until the rank-up view shows its ranks (for 3 s).
     */
    private static ContentActivity daily301ToItsEvaluation(PlayerSupport.Driver driver, Activity island, boolean untilRankUp) throws Exception {
        ShadowChoreographer.setPaused(true);
        driver.start(ContentStartActivity_.class, ContentStartActivity_.intent(island).lessonId(301).lessonType(LessonType.DAILY).get());
        driver.click(opened(driver, ContentStartActivity.class).findViewById(R.id.bigGreenButton));
        ContentActivity lesson = opened(driver, ContentActivity.class);
        PlayerSupport.pastTheWordCardsAndContentPages(driver, lesson);
        driver.inPlayer = true;
        for (int i = 0; i < 2; i++) {
            PlayerSupport.answer(driver, lesson, true);
            PlayerSupport.next(driver, lesson);
        }
        if (untilRankUp) {
            for (int i = 0; i < 200 && !ranksShown(lesson); i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } else {
            driver.settle();
        }
        assertTrue(PlayerSupport.page(lesson) instanceof DailyLessonEvaluationFragment_);
        return lesson;
    }

    private static boolean ranksShown(Activity activity) {
        LevelUpView view = AppDriver.find(activity.getWindow().getDecorView(), LevelUpView.class);
        return view != null && view.findViewById(R.id.rankUpContainer).getVisibility() == View.VISIBLE;
    }

    /** Lets the main looper run until the server has answered N calls in all (each waits at most 5 s). */
    private static void await(int[] done, int n) {
        for (long until = System.currentTimeMillis() + 5000; done[0] < n && System.currentTimeMillis() < until; ) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
