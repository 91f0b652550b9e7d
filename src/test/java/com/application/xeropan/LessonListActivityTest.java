package com.application.xeropan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.GameActivityTest;
import com.application.xeropan.game.IslandTabsTest;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The lesson list: a locked row, and a thematic bought with its "buy all". */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonListActivityTest {

    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Island 1 completed (three lessons solved perfectly), island 2's "Travel" (sold as a whole) shows its lessons
     * locked, and a tap on one shakes its lock. "Buy all" shows the server's price; "yes" buys it with coins: the
     * coins go down by it (server and title bar), the server records the thematic bought, and the rows open.
     */
    @Test
    public void lockedRowShakesAndBuyAllOpensTheThematic() throws Exception {
        AppDriver driver = new AppDriver();
        GameActivity island = GameActivityTest.island(driver);
        IslandTabsTest.solvePerfectly(island, 101, 102, 103);
        driver.settle();
        // What GameScene.startThematic starts for island 2's "Travel", now open to the user.
        driver.start(LessonListActivity_.class, LessonListActivity_.intent(island).mode(LessonListActivity.Mode.THEMATIC_LESSONS).id(3).get());
        ShadowChoreographer.setPaused(true);
        LessonListActivity list = ContentActivityTest.opened(driver, LessonListActivity.class);
        AppDriver.screenshot(list, "lesson-list-locked");
        RecyclerView rows = list.findViewById(R.id.lessonsRecyclerView);
        assertTrue(AppDriver.texts(rows.getChildAt(0)).contains("Taking the train"));
        View lock = rows.getChildAt(0).findViewById(R.id.lockedIcon);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The finger's tap on the row, seen before the shake (60 ms there and back, five times) has run out.
        int[] at = new int[2];
        AppDriver.requireShown(rows.getChildAt(0));
        rows.getChildAt(0).getLocationInWindow(at);
        int[] origin = new int[2];
        rows.getLocationInWindow(origin);
        float x = at[0] - origin[0] + rows.getChildAt(0).getWidth() / 2f;
        float y = at[1] - origin[1] + rows.getChildAt(0).getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(lock.getAnimation()), lock.getAnimation() instanceof android.view.animation.TranslateAnimation);
        assertSame(list, driver.settle());

        int coins = LearnerSupport.recordedUser().get("coins").getAsInt();
        driver.click(list.findViewById(R.id.buyAll));
        assertTrue(LearnerSupport.dialogTexts().contains("30"));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "lesson-list-buy-all-dialog");
        driver.click(ShadowDialog.getLatestDialog().findViewById(R.id.okText));
        assertEquals(coins - 30, LearnerSupport.recordedUser().get("coins").getAsInt());
        assertTrue(LearnerSupport.recordedUser().getAsJsonArray("unlocked").contains(new JsonPrimitive(501)));
        assertTrue(AppDriver.texts(list.findViewById(R.id.titleBar)).contains(String.valueOf(coins - 30)));
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.lockedIcon).getVisibility());
        }
        assertEquals(View.GONE, list.findViewById(R.id.buyAll).getVisibility());
        AppDriver.screenshot(list, "lesson-list-bought");
    }
}
