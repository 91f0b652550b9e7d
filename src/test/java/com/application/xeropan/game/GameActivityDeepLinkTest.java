package com.application.xeropan.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.StartJobsSupport;
import com.application.xeropan.models.enums.LessonType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GameActivityDeepLinkTest {

    /**
     * A link opens the app for a stored user: the launcher reads its parameters (openKey, lessonType letter,
     * lessonId) and hands them to the island screen; a link without them hands over no target.
     */
    @Test
    public void theLauncherHandsTheLinksTargetToTheIsland() {
        AppDriver driver = new AppDriver();
        driver.newUser();

        Activity island = driver.start(SplashActivity_.class, link("codeyard://open?openKey=4&lessonType=g&lessonId=101"));
        assertTrue(island instanceof GameActivity_);
        assertEquals(SplashActivity.OPEN_LESSON_KEY, ((GameActivity) island).getOpenKey());
        assertEquals(101, ((GameActivity) island).getLessonId());
        assertEquals(LessonType.GRAMMAR, ((GameActivity) island).getLessonType());

        island = driver.start(SplashActivity_.class, link("codeyard://open?lessonType=d"));
        assertTrue(island instanceof GameActivity_);
        assertEquals(0, ((GameActivity) island).getOpenKey());
        assertEquals(0, ((GameActivity) island).getLessonId());
        assertEquals(LessonType.DAILY, ((GameActivity) island).getLessonType());
    }

    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    /** Each openKey opens its screen from the island (1 only the island); openKey 4 opens the link's lesson. */
    @Test
    public void theIslandOpensTheScreenEachKeyNames() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivityTest.island(driver);
        // Endless animations (the lesson start button's pulse) run frame by frame as the clock advances.
        ShadowChoreographer.setPaused(true);
        Class<?>[] screens = {GameActivity_.class, com.application.xeropan.ShopActivity_.class, com.application.xeropan.ContactListActivity_.class,
                com.application.xeropan.ContentStartActivity_.class, com.application.xeropan.NewProfileActivity_.class,
                com.application.xeropan.ExpressionLearnerActivity_.class, com.application.xeropan.ShopFreeItemsActivity_.class,
                com.application.xeropan.ContentActivity_.class};
        for (int key = 1; key <= 8; key++) {
            Activity shown = driver.start(SplashActivity_.class, link("codeyard://open?openKey=" + key + "&lessonType=l&lessonId=101"));
            assertEquals("openKey " + key, screens[key - 1], shown.getClass());
            AppDriver.screenshot(shown, "deep-link-" + key + "-" + shown.getClass().getSimpleName());
            if (key == 4) {
                assertEquals(101, shown.getIntent().getIntExtra("lessonId", 0));
            }
        }
    }

    /** A tapped link as the browser hands it over (with its extras). */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
    }
}
