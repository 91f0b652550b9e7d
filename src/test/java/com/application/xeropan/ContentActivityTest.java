package com.application.xeropan;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment_;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.presentation.TutorialManager_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.application.xeropan.tests.fragments.TestType1_;
import com.application.xeropan.tests.fragments.TestType2_;
import com.application.xeropan.tests.fragments.TestType3_;
import com.application.xeropan.uielements.ContentContainer_;
import com.application.xeropan.views.WordCards_;
import com.application.xeropan.views.tutorial.Number11TutorialView;
import com.application.xeropan.views.tutorial.Number8_9_10TutorialView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentActivityTest {

    /** The last screen of the type the app opened (the island may open screens of its own meanwhile). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(AppDriver driver, Class<T> type) {
        for (int i = driver.started.size() - 1; i >= 0; i--) {
            if (type.isInstance(driver.started.get(i).get())) {
                return (T) driver.started.get(i).get();
            }
        }
        throw new AssertionError("not opened: " + type);
    }

    /** A tap on the child as a user's finger gives it: down and up at its centre, dispatched to the parent. */
    static <T extends Activity> T tap(AppDriver driver, View parent, View child) {
        AppDriver.requireShown(child);
        int[] at = new int[2];
        int[] origin = new int[2];
        child.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        float x = at[0] - origin[0] + child.getWidth() / 2f;
        float y = at[1] - origin[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return driver.settle();
    }

    /** The choreographer's pause outlives the test: later tests in this JVM get it back as it was. */
    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The island's thematic opens the lesson list; a row → the lesson start page (cover, skills); start → the lesson
     * player with its pages in order: word cards swiped through, a content page left with "next"; back asks to leave
     * and "yes" closes the player. Then a locked lesson's start page with too few coins: the app's message.
     */
    @Test
    public void lessonListStartPageAndPlayer() throws Exception {
        AppDriver driver = new AppDriver();
        Activity island = driver.newUser();
        // Endless animations (the start button's pulse) run frame by frame as the clock advances.
        ShadowChoreographer.setPaused(true);
        // What GameScene.startThematic starts for the island's first thematic.
        driver.start(LessonListActivity_.class, LessonListActivity_.intent(island).mode(LessonListActivity.Mode.THEMATIC_LESSONS).id(1).get());
        LessonListActivity list = opened(driver, LessonListActivity.class);
        AppDriver.screenshot(list, "lesson-list");
        List<String> listTexts = AppDriver.texts(list.getWindow().getDecorView());
        assertTrue(listTexts.toString(), listTexts.containsAll(Arrays.asList("Greetings", "Saying hello")));

        RecyclerView rows = list.findViewById(R.id.lessonsRecyclerView);
        tap(driver, rows, rows.getChildAt(0));
        ContentStartActivity start = opened(driver, ContentStartActivity.class);
        AppDriver.screenshot(start, "start-page");
        // The skills row opens on a tap: each skill's name and progress beside its icon.
        driver.click(start.findViewById(R.id.expandableSkills).findViewById(R.id.root));
        List<String> startTexts = AppDriver.texts(start.getWindow().getDecorView());
        assertTrue(startTexts.toString(), startTexts.containsAll(Arrays.asList("Saying hello", "Vocabulary", "+3")));
        AppDriver.screenshot(start, "start-page-skills-open");

        driver.click(start.findViewById(R.id.bigGreenButton));
        ContentActivity player = opened(driver, ContentActivity.class);
        List<Class<?>> pages = new ArrayList<>();
        for (android.support.v4.app.Fragment f : player.getmAdapter().getFragments()) {
            pages.add(f.getClass());
        }
        assertEquals(Arrays.<Class<?>>asList(WordCards_.class, ContentContainer_.class, ContentContainer_.class, ContentContainer_.class,
                TestType1_.class, TestType2_.class, TestType3_.class, CampaignLessonEvaluationFragment_.class), pages);

        // Word cards: the user swipes through the four cards, then on to the content.
        AppDriver.screenshot(player, "player-word-cards");
        ViewPager cards = player.getmAdapter().getItem(0).getView().findViewById(R.id.cardPager);
        for (int card = 1; card < cards.getAdapter().getCount(); card++) {
            cards.setCurrentItem(card);
            driver.settle();
        }
        assertTrue(player.getPager().isSwipeAble());
        player.getPager().setCurrentItem(1);
        driver.settle();
        List<String> content = AppDriver.texts(player.getmAdapter().getItem(1).getView());
        assertTrue(content.toString(), content.contains(player.getString(R.string.next)));
        AppDriver.screenshot(player, "player-content-page");
        driver.click(player.getmAdapter().getItem(1).getView().findViewById(R.id.next));
        assertEquals(2, player.getPager().getCurrentItem());

        player.onBackPressed();
        driver.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains(player.getString(R.string.exit_test)));
        AppDriver.screenshot(confirm.getWindow().getDecorView(), "player-leave-dialog");
        driver.click(confirm.findViewById(R.id.okText));
        assertTrue(player.isFinishing());
        assertTrue(start == driver.current() || !(driver.current() instanceof ContentActivity));

        // Too few coins: after 45 of the 50 are spent (a word category and a grammar), the locked "Snacks" (15) is
        // not bought on its start page: the app's message, and the coins stay.
        spend(driver, start, 601);
        spend(driver, start, 504);
        driver.start(ContentStartActivity_.class, ContentStartActivity_.intent(start).lessonId(105).lessonType(LessonType.LESSON).get());
        ContentStartActivity locked = opened(driver, ContentStartActivity.class);
        driver.click(locked.findViewById(R.id.bigGreenButton));
        assertTrue(LearnerSupport.dialogTexts().contains(locked.getString(R.string.purchaseNotEnoughCoinMessage)));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "start-page-too-few-coins");
        assertEquals(5, LearnerSupport.recordedUser().get("coins").getAsInt());
        assertTrue(locked == driver.current() && locked.findViewById(R.id.bigGreenButton).isEnabled());
    }

    /**
     * A tutorial user at the start page's step (LESSON_START_1): the skills are circled with their text; a tap moves the
     * circle to the start button with its text; the start button, tapped twice, opens the player. The lesson played
     * through, its evaluation page says the lesson is done, then circles the stars, then the lesson's grammar and
     * words, each with its text.
     */
    @Test
    public void tutorialStepsOnTheStartPageAndTheEvaluationShowTheirTexts() throws Exception {
        PlayerSupport.Driver driver = new PlayerSupport.Driver();
        Activity island = driver.newUser();
        ShadowChoreographer.setPaused(true);
        TutorialManager_.getInstance_(island).setCurrentState(TutorialManager.State.LESSON_START_1);
        driver.start(ContentStartActivity_.class, ContentStartActivity_.intent(island).lessonId(101).lessonType(LessonType.LESSON).get());
        ContentStartActivity start = opened(driver, ContentStartActivity.class);
        assertEquals(Arrays.asList(start.getString(R.string.number_8_tutorial)), AppDriver.texts(start.getTutorialLayer()));
        AppDriver.screenshot(start, "tutorial-8");
        LearnerSupport.tap(driver, start, AppDriver.find(start.getTutorialLayer(), Number8_9_10TutorialView.class));
        assertEquals(Arrays.asList(start.getString(R.string.number_10_tutorial)), AppDriver.texts(start.getTutorialLayer()));
        LearnerSupport.tap(driver, start, start.findViewById(R.id.bigGreenButton));
        LearnerSupport.tap(driver, start, start.findViewById(R.id.bigGreenButton));

        ContentActivity player = opened(driver, ContentActivity.class);
        PlayerSupport.pastTheWordCardsAndContentPages(driver, player);
        driver.inPlayer = true;
        while (PlayerSupport.page(player) instanceof TestFragment) {
            PlayerSupport.answer(driver, player, true);
            PlayerSupport.next(driver, player);
        }
        for (int round = 0; round < 10 && !player.isHaveTutorialLayer(); round++) {
            driver.settle();
        }
        assertEquals(Arrays.asList(player.getString(R.string.number_11_tutorial)), AppDriver.texts(player.getTutorialLayer()));
        AppDriver.screenshot(player, "tutorial-11");
        LearnerSupport.tap(driver, player, AppDriver.find(player.getTutorialLayer(), Number11TutorialView.class));
        assertEquals(Arrays.asList(player.getString(R.string.number_12_tutorial)), AppDriver.texts(player.getTutorialLayer()));
        AppDriver.screenshot(player, "tutorial-12");
        LearnerSupport.tap(driver, player, ((CampaignLessonEvaluationFragment) PlayerSupport.page(player)).getStarsView());
        assertEquals(Arrays.asList(player.getString(R.string.number_14_tutorial)), AppDriver.texts(player.getTutorialLayer()));
        AppDriver.screenshot(player, "tutorial-14");
    }

    /**
     * The help panel's first cell (help through Facebook) on a daily lesson's exercise: with no Facebook app the app
     * says so; with it, the player's screenshot (a PNG of at most 800 px) opens the share screen, which hands it to
     * Facebook's share and closes when Facebook returns to it.
     */
    @Test
    public void screenshotSharedOnFacebookFromTheHelpPanel() throws Exception {
        AppDriver driver = new AppDriver();
        Activity island = driver.newUser();
        ShadowChoreographer.setPaused(true);
        driver.start(ContentStartActivity_.class, ContentStartActivity_.intent(island).lessonId(301).lessonType(LessonType.DAILY).get());
        driver.click(opened(driver, ContentStartActivity.class).findViewById(R.id.bigGreenButton));
        ContentActivity lesson = opened(driver, ContentActivity.class);
        PlayerSupport.pastTheWordCardsAndContentPages(driver, lesson);
        askForHelp(driver, lesson);
        assertTrue(AppDriver.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains(lesson.getString(R.string.ContentActivity_facebook_not_installed)));

        android.content.pm.PackageInfo facebook = new android.content.pm.PackageInfo();
        facebook.packageName = "com.facebook.katana";
        org.robolectric.Shadows.shadowOf(lesson.getPackageManager()).installPackage(facebook);
        askForHelp(driver, lesson);
        ShowScreenShotActivity share = opened(driver, ShowScreenShotActivity.class);
        AppDriver.screenshot(share, "screenshot-share");
        byte[] png = share.getIntent().getByteArrayExtra("screenshot");
        android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(shot.getWidth() <= 800 && shot.getHeight() <= 800 && shot.getWidth() > 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult sharing = org.robolectric.Shadows.shadowOf(share).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", sharing.intent.getPackage());
        org.robolectric.Shadows.shadowOf(share).receiveResult(sharing.intent, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
        assertTrue(lesson == driver.settle());
    }

    /** The title bar's gear, then the help panel's first cell (help through Facebook). */
    private static void askForHelp(AppDriver driver, ContentActivity lesson) {
        driver.click(lesson.findViewById(R.id.gearContainer));
        RecyclerView cells = AppDriver.find(lesson.findViewById(R.id.bottomSheetLayout), com.application.xeropan.views.BottomBarView.class).findViewById(R.id.recyclerView);
        driver.click(cells.getChildAt(0).findViewById(R.id.root));
    }

    /** Buys the tradable content with coins as the app's screens do (PaymentManager → buy_item). */
    static void spend(AppDriver driver, Activity activity, int tradableId) {
        new com.application.xeropan.billing.PaymentManager((CodeYardApplication) activity.getApplication(), ((com.application.xeropan.core.XActivity) activity).webServerService)
                .buy((com.application.xeropan.core.XActivity) activity, tradableId, new com.application.xeropan.interfaces.PaymentCallback<com.application.xeropan.models.dto.PurchaseDTO>() {
                    public void paymentFailure(com.application.xeropan.models.dto.PurchaseDTO result) {
                        throw new AssertionError("not bought: " + tradableId);
                    }

                    public void success(com.application.xeropan.models.dto.PurchaseDTO result, retrofit.client.Response response) {
                    }

                    public void failure(retrofit.RetrofitError error) {
                        throw new AssertionError(error);
                    }
                });
        driver.settle();
    }

    /**
     * A locked lesson's start page: start buys it with coins (50 → 35, the title bar counts down) and the player
     * opens it. Then a daily lesson played through its content pages and exercises ("next" leads on each time) to
     * its evaluation page (stars and XP, recorded by the server), the help panel's method text on the way; "done"
     * closes the player (a trial user is shown no interstitial: the app counts the evaluation instead).
     */
    @Test
    public void lessonBoughtOnItsStartPageAndADailyLessonEvaluated() throws Exception {
        AppDriver driver = new AppDriver();
        Activity island = driver.newUser();
        ShadowChoreographer.setPaused(true);
        driver.start(ContentStartActivity_.class, ContentStartActivity_.intent(island).lessonId(105).lessonType(LessonType.LESSON).get());
        ContentStartActivity start = opened(driver, ContentStartActivity.class);
        assertTrue(AppDriver.texts(start.getWindow().getDecorView()).contains("-15"));
        AppDriver.screenshot(start, "start-page-locked");
        driver.click(start.findViewById(R.id.bigGreenButton));
        PlayerSupport.frames(start);
        assertEquals(35, LearnerSupport.recordedUser().get("coins").getAsInt());
        assertTrue(AppDriver.texts(start.titleBar.getView()).contains("35"));
        ContentActivity bought = opened(driver, ContentActivity.class);
        assertEquals("Snacks", bought.lesson.getName());

        driver.start(ContentStartActivity_.class, ContentStartActivity_.intent(start).lessonId(301).lessonType(LessonType.DAILY).get());
        driver.click(opened(driver, ContentStartActivity.class).findViewById(R.id.bigGreenButton));
        ContentActivity lesson = opened(driver, ContentActivity.class);
        PlayerSupport.pastTheWordCardsAndContentPages(driver, lesson);
        // The help panel (the title bar's gear) on the exercise: its method text, closed again with back.
        driver.click(lesson.findViewById(R.id.gearContainer));
        RecyclerView cells = AppDriver.find(lesson.findViewById(R.id.bottomSheetLayout), com.application.xeropan.views.BottomBarView.class).findViewById(R.id.recyclerView);
        AppDriver.screenshot(lesson, "player-help-panel");
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (AppDriver.texts(cells.getChildAt(i)).contains(lesson.getString(R.string.BottomBarView_description))) {
                driver.click(cells.getChildAt(i).findViewById(R.id.root));
            }
        }
        assertTrue(AppDriver.texts(PlayerSupport.page(lesson).getView()).contains(lesson.getString(R.string.TestInfo_TestType16)));
        PlayerSupport.frames(lesson);
        AppDriver.screenshot(lesson, "player-method-text");
        lesson.onBackPressed();
        driver.settle();
        PlayerSupport.frames(lesson);
        AppDriver.screenshot(lesson, "player-exercise");
        PlayerSupport.answer(driver, lesson, true);
        PlayerSupport.frames(lesson);
        AppDriver.screenshot(lesson, "player-exercise-answered");
        PlayerSupport.next(driver, lesson);
        PlayerSupport.answer(driver, lesson, true);
        PlayerSupport.next(driver, lesson);
        assertTrue(PlayerSupport.page(lesson) instanceof DailyLessonEvaluationFragment_);
        assertEquals("[10041 true, 10042 true]", TestTestActivityTest.results(lesson));
        JsonObject user = LearnerSupport.recordedUser();
        assertEquals(3, user.getAsJsonObject("stars").get("301").getAsInt());
        assertEquals(20, user.get("points").getAsInt());
        PlayerSupport.frames(lesson);
        List<String> evaluation = AppDriver.texts(PlayerSupport.page(lesson).getView());
        assertTrue(evaluation.toString(), evaluation.toString().contains("20"));
        AppDriver.screenshot(lesson, "evaluation-daily");

        driver.click(PlayerSupport.page(lesson).getView().findViewById(R.id.doneButton).findViewById(R.id.finishLesson));
        assertTrue(lesson.isFinishing());
        assertEquals(1, ((CodeYardApplication) lesson.getApplication()).getSettings().getAdEvaluationCount());
    }
}
