package com.application.xeropan;

import android.app.Activity;
import android.view.View;

import com.application.xeropan.game.GameActivityTest;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.views.LevelUpView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashMap;

import static com.application.xeropan.ContentActivityTest.opened;
import static com.application.xeropan.StartJobsSupport.app;
import static com.application.xeropan.StartJobsSupport.recordedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level-up and the island's certificate after a lesson's evaluation, shared through Facebook. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelUpCertificateTest {

    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
        ImageLoader.getInstance().denyNetworkDownloads(false);
    }

    /**
     * A user who won Beginner Island's monster (six right answers: 60 XP, Explorer Island open) and solved lesson 108
     * with 3 stars (80 XP) plays Explorer Island's last lesson, 109, all right: its 20 XP reach level 2 and its 3 stars
     * complete the island (6 of 12). After the evaluation the level-up shows, then the certificate: its "next" opens
     * the sharing row; Facebook share → the server records share_certification with the island's key, and the row
     * gives way to "next", which closes it.
     */
    @Test
    public void levelUpThenTheIslandsCertificateSharedOnFacebook() throws Exception {
        levelUpThenTheCertificate(true);
    }

    /**
     * The same lesson when the user's picture can't be downloaded: the level-up shows without it, and its "next"
     * still leads on to the island's certificate.
     */
    @Test
    public void levelUpWithoutTheUsersPictureStillLeadsToTheCertificate() throws Exception {
        levelUpThenTheCertificate(false);
    }

    private void levelUpThenTheCertificate(boolean pictureLoads) throws Exception {
        String shots = pictureLoads ? "" : "no-picture-";
        final boolean[] inPlayer = {false};
        AppDriver driver = new AppDriver() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Activity> T click(View view) {
                if (!inPlayer[0]) {
                    return super.click(view);
                }
                AppDriver.requireShown(view).performClick();
                PlayerSupport.frames(current());
                return (T) current();
            }
        };
        GameActivityTest.island(driver);
        TutorialManager_.getInstance_(app()).done();
        evaluate(800001, 10001, 10002, 10003, 10004, 10005, 10006);
        evaluate(108, 10021, 10022);
        assertEquals(80, recordedUser().get("points").getAsInt());
        Activity island = driver.launch();
        ShadowChoreographer.setPaused(true);
        if (!pictureLoads) {
            // The user's picture can't be downloaded, nor is it kept from an earlier screen.
            ImageLoader.getInstance().denyNetworkDownloads(true);
            ImageLoader.getInstance().clearDiskCache();
        }

        driver.start(ContentStartActivity_.class, ContentStartActivity_.intent(island).lessonId(109).lessonType(LessonType.LESSON).get());
        ContentStartActivity start = opened(driver, ContentStartActivity.class);
        AppDriver.screenshot(start, shots + "start-page-last-lesson");
        driver.click(start.findViewById(R.id.bigGreenButton));
        ContentActivity lesson = opened(driver, ContentActivity.class);
        PlayerSupport.pastTheWordCardsAndContentPages(driver, lesson);
        inPlayer[0] = true;
        for (int i = 0; i < 2; i++) {
            PlayerSupport.answer(driver, lesson, true);
            PlayerSupport.next(driver, lesson);
        }
        driver.settle();
        AppDriver.screenshot(lesson, shots + "evaluation-campaign");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PlayerSupport.frames(lesson);

        LevelUpView levelUp = AppDriver.find(lesson.getWindow().getDecorView(), LevelUpView.class);
        AppDriver.screenshot(lesson, shots + "level-up");
        assertTrue(AppDriver.texts(levelUp).toString(), AppDriver.texts(levelUp).contains(lesson.getString(R.string.LevelUpView_LevelUp)));
        driver.click(levelUp.findViewById(R.id.nextButton));
        PlayerSupport.frames(lesson);

        // The next view is added over the former one.
        android.view.ViewGroup main = (android.view.ViewGroup) levelUp.getParent();
        LevelUpView certificate = (LevelUpView) main.getChildAt(main.getChildCount() - 1);
        assertTrue(certificate != levelUp);
        assertTrue(AppDriver.texts(certificate).toString(), AppDriver.texts(certificate).contains("Guest completed Explorer Island with 6 of 12 stars."));
        if (!pictureLoads) {
            return;
        }
        AppDriver.screenshot(lesson, "certificate");
        driver.click(certificate.findViewById(R.id.nextButton));
        PlayerSupport.frames(lesson);
        assertEquals(View.VISIBLE, certificate.findViewById(R.id.sharingContainer).getVisibility());
        AppDriver.screenshot(lesson, "certificate-sharing");
        driver.click(certificate.findViewById(R.id.facebookShareButton));
        driver.settle();
        PlayerSupport.frames(lesson);
        JsonArray actions = recordedUser().getAsJsonArray("actions");
        JsonObject shared = actions.get(actions.size() - 1).getAsJsonObject();
        assertEquals("share_certification", shared.get("action_type").getAsString());
        assertEquals(View.VISIBLE, certificate.findViewById(R.id.nextButton).getVisibility());
        AppDriver.screenshot(lesson, "certificate-shared");
        driver.click(certificate.findViewById(R.id.nextButton));
        PlayerSupport.frames(lesson);
        assertEquals(View.GONE, certificate.findViewById(R.id.root).getVisibility());
        assertEquals("nothing follows", certificate, main.getChildAt(main.getChildCount() - 1));
        AppDriver.screenshot(lesson, "level-up-closed");
    }

    /** The lesson's result with these tests right, sent as the app's player sends it; waits for the server's answer. */
    static void evaluate(int lessonId, int... right) {
        HashMap<Integer, Boolean> tests = new HashMap<>();
        for (int test : right) {
            tests.put(test, true);
        }
        final boolean[] done = {false};
        WebServerService_.getInstance_(app()).evaluateLesson(lessonId, new LessonResult(tests, null), new retrofit.Callback<LessonResultResponse>() {
            public void success(LessonResultResponse response, retrofit.client.Response raw) {
                done[0] = true;
            }

            public void failure(retrofit.RetrofitError error) {
                throw error;
            }
        });
        for (long until = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < until; ) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
