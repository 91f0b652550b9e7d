package com.application.xeropan;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.application.xeropan.fragments.NewStartFragment;
import com.application.xeropan.fragments.comicbook.ComicBookHHVVFragment;
import com.application.xeropan.fragments.evaluation.MonsterLessonEvaluationFragment;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.enums.LessonType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The level list: a locked island's monster lesson, won, opens the island (the monster lesson evaluated). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelListFragmentTest {

    /**
     * A new user taps locked island 3 in the level list: the player opens the monster that guards it (island 2's,
     * with island 2's exercises). Won with every answer right (3 stars), the server records island 3 open; back on
     * the island screen the comic book of island 2 plays; its "next" makes island 3 the user's island and, the user
     * being a trial user, offers the login the app shows unregistered users before the next island.
     */
    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void monsterLessonWonShowsTheComicBookThenTheNextIsland() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AppDriver driver = new AppDriver();
        GameActivity game = com.application.xeropan.game.GameActivityTest.island(driver);
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, game);

        driver.click(game.getHud().getView().findViewById(R.id.levelChooserHud));
        com.application.xeropan.game.IslandTabsTest.pastTheLevelListStep(driver, game);
        RecyclerView islands = null;
        for (Fragment f : game.getSupportFragmentManager().getFragments()) {
            islands = f instanceof LevelListFragment ? (RecyclerView) f.getView().findViewById(R.id.levelRecyclerView) : islands;
        }
        // endless animations (pulses) run frame by frame as the clock advances
        ShadowChoreographer.setPaused(true);
        islands.scrollToPosition(2);
        driver.settle();
        View row = AppDriver.requireShown(islands.findViewHolderForAdapterPosition(2).itemView);
        AppDriver.screenshot(game, "level-list-locked-island");
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        islands.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        islands.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ContentActivity player = driver.settle();
        assertEquals(LessonType.MONSTER, player.lesson.getLessonType());
        assertEquals("The Sea Serpent", player.lesson.getName());

        PlayerSupport.frames(player);
        for (int i = 0; i < 10 && !(PlayerSupport.page(player) instanceof MonsterLessonEvaluationFragment); i++) {
            PlayerSupport.answer(driver, player, true);
            PlayerSupport.next(driver, player);
        }
        assertEquals(3, StartJobsSupport.recordedUser().get("monster_island").getAsInt());
        PlayerSupport.frames(player);
        driver.click(PlayerSupport.page(player).getView().findViewById(R.id.doneButton).findViewById(R.id.finishLesson));
        assertTrue(player.isFinishing());

        // back on the island screen, as Android returns: the result, then the screen resumes
        ActivityController<?> island = null;
        for (ActivityController<?> c : driver.started) {
            island = c.get() == game ? c : island;
        }
        island.pause();
        StartJobsSupport.returnResult(driver, game, player);
        island.resume();
        driver.settle();
        Fragment comic = game.getSupportFragmentManager().findFragmentByTag("comic_book");
        assertTrue(String.valueOf(comic), comic instanceof ComicBookHHVVFragment);
        for (int i = 0; i < 4; i++) {
            PlayerSupport.frames(game);
        }
        View next = comic.getView().findViewById(R.id.nextButton);
        assertEquals(View.VISIBLE, next.getVisibility());
        driver.click(next);
        // a trial user is asked to log in first (registered users go straight on); island 3 is now the user's island
        assertEquals(null, game.getSupportFragmentManager().findFragmentByTag("comic_book"));
        assertTrue(game.getSupportFragmentManager().findFragmentById(R.id.loginContainer) instanceof NewStartFragment);
        assertEquals(3, game.app.getCurrentIsland());
    }
}
