package com.application.xeropan.game;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.LearnerSupport;
import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.R;
import com.application.xeropan.IslandSteps;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.DailyLessonTutorialCardView;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.TaskItemView;
import com.application.xeropan.views.TaskView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The island's professor bubble (daily challenges) and its tabs: library, level list, shop. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IslandTabsTest {

    /**
     * Daily challenges: the day's work done (a lesson solved perfectly, the daily English read, a friend invited)
     * makes one of today's three challenges done; its coin collected is credited by the server and shown; a challenge
     * not done starts its screen; info shows every challenge's instruction.
     */
    @Test
    public void dailyChallengesCollectStartAndInfo() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity game = GameActivityTest.island(driver);
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);
        doTheDaysWork(game);
        // a look at the library and back: the island shows the professor again
        driver.click(game.getBottomBar().findViewById(R.id.libraryButton));
        game.onBackPressed();
        driver.settle();

        driver.click(game.getHud().getView().findViewById(R.id.profIconContainer));
        TaskView challenges = AppDriver.find(game.getHud().getMotivationalTasksFragment().getView(), TaskView.class);
        RecyclerView rows = challenges.findViewById(R.id.taskRecyclerView);
        assertEquals(3, rows.getChildCount());
        TaskItemView done = null;
        TaskItemView open = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TaskItemView row = (TaskItemView) rows.getChildAt(i);
            boolean isDone = DONE.contains(AppDriver.texts(row).get(0));
            done = isDone && done == null ? row : done;
            open = !isDone && open == null ? row : open;
        }
        AppDriver.screenshot(game, "challenges-done");
        // a done challenge offers its coin in place of its progress; a tap on the row collects it
        assertEquals(View.GONE, done.findViewById(R.id.circularProgressBarContainer).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.getCoinContainer).getVisibility());
        int coins = LearnerSupport.recordedUser().get("coins").getAsInt();
        driver.click(done.findViewById(R.id.root));
        JsonObject recorded = LearnerSupport.recordedUser();
        assertEquals(1, recorded.getAsJsonArray("claimed_challenges").size());
        assertTrue(recorded.get("coins").getAsInt() > coins);
        assertEquals(recorded.get("coins").getAsString(), ((TextView) game.getHud().getView().findViewById(R.id.coins)).getText().toString());
        AppDriver.screenshot(game, "challenges-collected");

        Intent info = LearnerSupport.clickForIntent(challenges.findViewById(R.id.info));
        assertEquals(OverlayActivity_.class.getName(), info.getComponent().getClassName());
        assertEquals(3, info.getStringExtra("message").split("<br><br>").length);

        // one not done starts what it asks for (an expression test, an exercise or the friends list)
        Intent started = LearnerSupport.clickForIntent(open.findViewById(R.id.root));
        assertNotNull(started);
    }

    /**
     * The challenge states (TaskItemView): a done one (progress 100) offers its coin, and a tap collects it; one
     * in progress starts its action; a collected one does neither.
     */
    @Test
    public void challengeStatesDecideWhatATapDoes() throws Exception {
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final List<String> calls = new java.util.ArrayList<>();
        com.application.xeropan.presentation.MotivationalController coins = new com.application.xeropan.presentation.MotivationalController() {
            @Override
            public void showNextBubble(com.application.xeropan.presentation.CeoMessageType type) {
            }

            @Override
            public void collectCoin(int id) {
                calls.add("collect " + id);
            }
        };
        android.widget.LinearLayout list = new android.widget.LinearLayout(host);
        list.setOrientation(android.widget.LinearLayout.VERTICAL);
        host.setContentView(list, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        TaskItemView[] rows = new TaskItemView[3];
        float[] progress = {100, 40, 100};
        for (int i = 0; i < 3; i++) {
            rows[i] = com.application.xeropan.views.TaskItemView_.build(host);
            list.addView(rows[i]);
            rows[i].bind(new com.application.xeropan.models.dto.DailyChallengeItemDTO(i + 1, "Challenge " + i, "", "challenge_lesson", 5,
                    "open_shop", progress[i], i == 2, false), coins, action -> calls.add("start " + action));
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.getCoinContainer).getVisibility());
        assertEquals(View.GONE, rows[0].findViewById(R.id.plusCoinContainer).getVisibility());
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.plusCoinContainer).getVisibility());
        list.setBackgroundColor(android.graphics.Color.WHITE);
        AppDriver.screenshot(list, "challenge-states");
        for (TaskItemView row : rows) {
            AppDriver.requireShown(row.findViewById(R.id.root)).performClick();
        }
        assertEquals(java.util.Arrays.asList("collect 1", "start open_shop"), calls);
    }

    /**
     * The library tab: the word learner, practice (a random exercise of the user's island) and grammar (of the
     * island) buttons open their screens; the daily-English cards lead with the tutorial card until its OK, load
     * the next page at the end of the row, and a card opens its lesson.
     */
    @Test
    public void libraryOpensItsScreensAndPagesDailyLessons() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity game = GameActivityTest.island(driver);
        // the first island visit shows the intro pages: OK pages through them, then closes
        com.application.xeropan.fragments.IntroFragment intro = (com.application.xeropan.fragments.IntroFragment) game.getSupportFragmentManager().findFragmentByTag("intro");
        android.support.v4.view.ViewPager pages = intro.getView().findViewById(R.id.viewPager);
        int count = pages.getAdapter().getCount();
        AppDriver.screenshot(intro.getDialog().getWindow().getDecorView(), "intro-first");
        for (int page = 1; page < count; page++) {
            driver.click(((android.view.ViewGroup) intro.getView().findViewById(R.id.okButton)).getChildAt(0));
        }
        assertEquals(count - 1, pages.getCurrentItem());
        AppDriver.screenshot(intro.getDialog().getWindow().getDecorView(), "intro-last");
        driver.click(((android.view.ViewGroup) intro.getView().findViewById(R.id.okButton)).getChildAt(0));
        assertNull(game.getSupportFragmentManager().findFragmentByTag("intro"));
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);
        driver.click(game.getBottomBar().findViewById(R.id.libraryButton));
        View library = game.adapter.getPage(BottomBarView.MenuItem.LIBRARY.ordinal()).getView();
        AppDriver.screenshot(game, "library-tutorial-card");

        Intent learner = LearnerSupport.clickForIntent(library.findViewById(R.id.expressionLearnerButton).findViewById(R.id.root));
        assertEquals(ExpressionLearnerActivity_.class.getName(), learner.getComponent().getClassName());
        backFrom(driver, game);
        Intent practice = LearnerSupport.clickForIntent(library.findViewById(R.id.teachBotButton).findViewById(R.id.root));
        assertEquals(ContentActivity_.class.getName(), practice.getComponent().getClassName());
        assertEquals(LessonType.EXERCISE, practice.getSerializableExtra("lessonType"));
        assertEquals(1, practice.getIntExtra("id", 0));
        backFrom(driver, game);
        Intent grammar = LearnerSupport.clickForIntent(library.findViewById(R.id.grammarButton).findViewById(R.id.root));
        assertEquals(GrammarActivity_.class.getName(), grammar.getComponent().getClassName());
        assertEquals(1, grammar.getIntExtra("level", 0));
        backFrom(driver, game);

        RecyclerView cards = library.findViewById(R.id.weeklyLessonRecycleView);
        View tutorial = cards.getChildAt(0);
        assertTrue(String.valueOf(tutorial), tutorial instanceof DailyLessonTutorialCardView);
        driver.click(((android.view.ViewGroup) tutorial.findViewById(R.id.buttonContainer)).getChildAt(0));
        assertFalse(cards.getChildAt(0) instanceof DailyLessonTutorialCardView);
        assertTrue(IslandSteps.awaitOptions(driver, "tooltip_daily_lesson_shown").has("tooltip_daily_lesson_shown"));
        AppDriver.screenshot(game, "library-daily-lessons");

        com.application.xeropan.adapters.DailyLessonCardAdapter lessons = (com.application.xeropan.adapters.DailyLessonCardAdapter) cards.getAdapter();
        assertEquals("Airport tips", lessons.getItem(4).getName());
        // the row's end asks for the next page (five to a page)
        cards.scrollToPosition(lessons.size() - 1);
        driver.settle();
        assertEquals(6, lessons.size());
        assertEquals("Weekend plans", lessons.getItem(5).getName());
        AppDriver.screenshot(game, "library-daily-lessons-end");

        cards.scrollToPosition(0);
        driver.settle();
        Intent lesson = tapForIntent(cards, cards.getChildAt(0));
        assertEquals(com.application.xeropan.ContentStartActivity_.class.getName(), lesson.getComponent().getClassName());
        assertEquals(LessonType.DAILY, lesson.getSerializableExtra("lessonType"));
        assertEquals(301, lesson.getIntExtra("lessonId", 0));
    }

    /**
     * Practice on island 2 (island 1 completed, island 2 chosen in the level list): the library's practice button opens the
     * lesson player with five exercises of the island drawn by the server; each answered right and left with "next"
     * leads to the practice's evaluation page, and the server credits 10 XP per right answer.
     */
    @Test
    public void practicePlayedToItsEvaluation() throws Exception {
        com.application.xeropan.PlayerSupport.Driver driver = new com.application.xeropan.PlayerSupport.Driver();
        GameActivity game = GameActivityTest.island(driver);
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);
        toIsland2(driver, game);
        // Endless animations (the player's) run frame by frame as the clock advances: else the looper never idles.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        int points = LearnerSupport.recordedUser().get("points").getAsInt();
        driver.click(game.getBottomBar().findViewById(R.id.libraryButton));
        View library = game.adapter.getPage(BottomBarView.MenuItem.LIBRARY.ordinal()).getView();
        driver.click(library.findViewById(R.id.teachBotButton).findViewById(R.id.root));
        com.application.xeropan.ContentActivity player = com.application.xeropan.TestTestActivityTest.opened(driver, com.application.xeropan.ContentActivity.class);
        assertEquals(2, player.getIntent().getIntExtra("id", 0));
        driver.inPlayer = true;
        for (int test = 0; test < 5; test++) {
            com.application.xeropan.PlayerSupport.answer(driver, player, true);
            com.application.xeropan.PlayerSupport.next(driver, player);
        }
        driver.settle();
        assertTrue(com.application.xeropan.PlayerSupport.page(player) instanceof com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment_);
        assertEquals(points + 50, LearnerSupport.recordedUser().get("points").getAsInt());
    }

    /** The choreographer's pause outlives the test: later tests in this JVM get it back as it was. */
    @org.junit.After
    public void framesAsBefore() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }

    /** A finger tap on the list's row (as RecyclerItemClickListener reads it); the screen the app asked for, not started. */
    static Intent tapForIntent(RecyclerView list, View row) {
        AppDriver.requireShown(row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Back from a screen the island opened: the island screen resumes (its library buttons clickable again). */
    public static void backFrom(AppDriver driver, GameActivity game) {
        for (org.robolectric.android.controller.ActivityController<?> c : driver.started) {
            if (c.get() == game) {
                c.pause();
                // the island's own loading cover comes up a second after it was left, and goes with its reload on return
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                c.resume();
            }
        }
        driver.settle();
    }

    /**
     * The level list (the HUD's level name): its tutorial step (41) first, once, which its arrow closes and the
     * server records; each island with its stars; island 1 completed (three of its lessons solved perfectly) opens
     * island 2, whose row switches the island screen to it; a tap on its "Travel" opens that thematic's lessons.
     */
    @Test
    public void levelListShowsProgressAndSwitchesIsland() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity game = GameActivityTest.island(driver);
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);
        solvePerfectly(game, 101, 102, 103);
        driver.settle();
        driver.click(game.getHud().getView().findViewById(R.id.levelChooserHud));
        assertEquals(BottomBarView.MenuItem.LEVEL_CHOOSER.ordinal(), game.viewPager.getCurrentItem());
        assertEquals(java.util.Arrays.asList(game.getString(R.string.number_41_tutorial)), AppDriver.texts(game.getTutorialLayer()));
        AppDriver.screenshot(game, "level-list-step-41");
        pastTheLevelListStep(driver, game);
        assertEquals("true", IslandSteps.awaitOptions(driver, "tutorial_level_jump_completed").get("tutorial_level_jump_completed").getAsString());
        View levelList = game.adapter.getPage(TabBarViewPagerAdapter.LEVEL_LIST_POSITION).getView();
        driver.click(levelList.findViewById(R.id.backLayer));
        assertTrue(game.isIsland());
        driver.click(game.getHud().getView().findViewById(R.id.levelChooserHud));
        assertNull(AppDriver.find(game.getWindow().getDecorView(), com.application.xeropan.views.tutorial.Number41TutorialView.class));
        RecyclerView islands = levelList.findViewById(R.id.levelRecyclerView);
        islands.scrollToPosition(0);
        driver.settle();
        assertTrue(AppDriver.texts(islands.getChildAt(0)).containsAll(java.util.Arrays.asList("Island 1", "9/15 stars")));
        AppDriver.screenshot(game, "level-list");

        tapForIntent(islands, islands.getChildAt(1));
        driver.settle();
        assertTrue(game.isIsland());
        com.application.xeropan.game.scenes.GameScene scene = (com.application.xeropan.game.scenes.GameScene) SceneManager.getInstance().getCurrentScene();
        assertTrue(AppDriver.texts(game.getHud().getView()).contains(game.getString(R.string.HudLevel_2)));
        AppDriver.screenshot(game, "island-2");
        // a tap on island 2's "Travel" opens its lessons
        GameActivityTest.tap(game, GameActivityTest.indicator(scene, "TRAVEL"));
        assertTrue(String.valueOf(driver.current()), driver.settle() instanceof com.application.xeropan.LessonListActivity_);
        assertEquals(3, driver.current().getIntent().getIntExtra("id", 0));
    }

    /** Island 1 completed (three of its lessons solved perfectly), then island 2 chosen in the level list. */
    public static void toIsland2(AppDriver driver, GameActivity game) {
        solvePerfectly(game, 101, 102, 103);
        driver.settle();
        driver.click(game.getHud().getView().findViewById(R.id.levelChooserHud));
        pastTheLevelListStep(driver, game);
        RecyclerView islands = game.adapter.getPage(TabBarViewPagerAdapter.LEVEL_LIST_POSITION).getView().findViewById(R.id.levelRecyclerView);
        islands.scrollToPosition(0);
        driver.settle();
        for (int i = 0; i < islands.getChildCount(); i++) {
            if (AppDriver.texts(islands.getChildAt(i)).contains("Island 2")) {
                tapForIntent(islands, islands.getChildAt(i));
            }
        }
        driver.settle();
    }

    /** The level list's tutorial step (41) closed by its arrow, as a user does before touching a row. */
    public static void pastTheLevelListStep(AppDriver driver, GameActivity game) {
        View step = AppDriver.find(game.getTutorialLayer(), com.application.xeropan.views.tutorial.Number41TutorialView.class);
        LearnerSupport.tap(driver, game, step.findViewById(R.id.arrow));
    }

    /** Lessons solved with every answer right, through the app's own server calls. */
    public static void solvePerfectly(GameActivity game, int... lessonIds) {
        final WebServerService_ server = WebServerService_.getInstance_(game);
        for (final int id : lessonIds) {
            server.getLesson(id, new retrofit.Callback<com.application.xeropan.models.dto.LessonDTO>() {
                @Override
                public void success(com.application.xeropan.models.dto.LessonDTO lesson, retrofit.client.Response response) {
                    HashMap<Integer, Boolean> answers = new HashMap<>();
                    for (com.application.xeropan.models.tests.TestDTO test : lesson.getTests()) {
                        answers.put(test.getId(), true);
                    }
                    server.evaluateLesson(id, new LessonResult(answers, new com.application.xeropan.models.dto.ExpressionResultDTO()), quiet());
                }

                @Override
                public void failure(retrofit.RetrofitError error) {
                    throw new AssertionError(error);
                }
            });
        }
    }

    /** What a user does in a day, through the app's own server calls: lesson "Saying hello" perfectly, the daily English read, an invitation. */
    static void doTheDaysWork(GameActivity game) {
        solvePerfectly(game, 101);
        WebServerService_ server = WebServerService_.getInstance_(game);
        server.sendUserAction(UserActionType.USER_ACTION_READ_DAILY_ENGLISH, 1L, quiet());
        server.sendUserAction(UserActionType.USER_ACTION_APP_INVITE, 1L, quiet());
    }

    /** The challenges that work makes done. */
    static final List<String> DONE = java.util.Arrays.asList("Complete a lesson", "Collect 3 stars", "Read the daily English", "Invite a friend");

    static <T> retrofit.Callback<T> quiet() {
        return new retrofit.Callback<T>() {
            @Override
            public void success(T t, retrofit.client.Response response) {
            }

            @Override
            public void failure(retrofit.RetrofitError error) {
                throw new AssertionError(error);
            }
        };
    }
}
