package com.application.xeropan.game;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.LearnerSupport;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.PlayerSupport;
import com.application.xeropan.R;
import com.application.xeropan.StartJobsSupport;
import com.application.xeropan.fallback.adapters.IslandFallbackRecyclerAdapter;
import com.application.xeropan.fallback.adapters.MapFallbackRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The island on plain views, for low-end devices. SplashActivity opens it when isLowEndDevice() says so, which the
 * app's DEVELOPMENT_FORCE_HIGH_END_DEVICE switch never lets happen: the tests open it by its intent, as SplashActivity
 * would, for a user who came through the wizard.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IslandFallbackActivityTest {

    private static IslandFallbackActivity fallbackIsland(AppDriver driver) {
        GameActivity island = GameActivityTest.island(driver);
        // SplashActivity starts it in a fresh task: the engine's island is gone.
        for (ActivityController<? extends Activity> screen : driver.started) {
            if (screen.get() == island) {
                screen.pause().stop().destroy();
            }
        }
        return driver.start(IslandFallbackActivity_.class, IslandFallbackActivity_.intent(island).get());
    }

    /** The daily gift: shown on the island, opened with a tap (coins on the server and in the HUD), then not again that day. */
    @Test
    public void dailyGiftCoinCollectedOncePerDay() throws Exception {
        AppDriver driver = new AppDriver();
        IslandFallbackActivity fallback = fallbackIsland(driver);
        ShadowDialog.getLatestDialog().cancel();  // the welcome message
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, fallback);
        View gift = fallback.findViewById(R.id.giftContainer);
        assertEquals(View.VISIBLE, gift.getVisibility());
        AppDriver.screenshot(fallback, "fallback-gift");
        int coins = StartJobsSupport.recordedUser().get("coins").getAsInt();
        driver.click(gift.findViewById(R.id.root));
        PlayerSupport.frames(fallback);
        PlayerSupport.frames(fallback);
        assertEquals(coins + 5, StartJobsSupport.recordedUser().get("coins").getAsInt());
        AppDriver.screenshot(fallback, "fallback-gift-opened");
        driver.click(gift.findViewById(R.id.ctaButton));
        PlayerSupport.frames(fallback);
        assertEquals(View.GONE, gift.getVisibility());
        assertEquals(String.valueOf(coins + 5), ((TextView) fallback.getHud().getView().findViewById(R.id.coins)).getText().toString());

        IslandFallbackActivity again = driver.start(IslandFallbackActivity_.class, IslandFallbackActivity_.intent(fallback).get());
        assertEquals(View.GONE, again.findViewById(R.id.giftContainer).getVisibility());
    }

    /**
     * The island's pages: a thematic opens its lesson list, the grammar marker the island's grammar, the monster the
     * map of islands (a locked island there shows its notice, an open one the island again); back asks to leave.
     */
    @Test
    public void thematicsGrammarMonsterMapAndExit() throws Exception {
        AppDriver driver = new AppDriver();
        IslandFallbackActivity fallback = fallbackIsland(driver);
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "fallback-welcome");
        ShadowDialog.getLatestDialog().cancel();  // the welcome message
        com.application.xeropan.IslandSteps.pastTheTutorial(driver, fallback);
        // the day's gift covers the island until it is collected
        View gift = fallback.findViewById(R.id.giftContainer);
        driver.click(gift.findViewById(R.id.root));
        PlayerSupport.frames(fallback);
        PlayerSupport.frames(fallback);
        driver.click(gift.findViewById(R.id.ctaButton));
        PlayerSupport.frames(fallback);
        // a touch on the island beside the professor's panel closes it
        float y = fallback.getWindow().getDecorView().getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        fallback.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        fallback.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        driver.settle();
        RecyclerView pages = fallback.findViewById(R.id.islandContainer).findViewById(R.id.recyclerView);
        View thematic = marker(driver, pages, 0, 0);
        AppDriver.screenshot(fallback, "fallback-island");
        AppDriver.requireShown(thematic).performClick();
        Intent lessons = StartJobsSupport.nextStarted();
        assertEquals(LessonListActivity_.class.getName(), lessons.getComponent().getClassName());
        assertEquals(1, lessons.getIntExtra("id", 0));
        View grammarMarker = marker(driver, pages, 2, 0);
        AppDriver.screenshot(fallback, "fallback-island-grammar");
        AppDriver.requireShown(grammarMarker).performClick();
        Intent grammar = StartJobsSupport.nextStarted();
        assertEquals(GrammarActivity_.class.getName(), grammar.getComponent().getClassName());
        assertEquals(1, grammar.getIntExtra("level", 0));

        View monster = marker(driver, pages, 3, 0);
        AppDriver.screenshot(fallback, "fallback-island-monster");
        AppDriver.requireShown(monster).performClick();
        driver.settle();
        AppDriver.screenshot(fallback, "fallback-map");
        RecyclerView map = fallback.findViewById(R.id.islandContainer).findViewById(R.id.recyclerView);
        assertTrue(map.getAdapter() instanceof MapFallbackRecyclerAdapter);
        assertEquals(13, map.getAdapter().getItemCount());
        tapRow(driver, map, 10);
        assertTrue(GameActivityTest.dialogTexts().contains(fallback.getString(R.string.popup_ISLAND_LOCKED_decription)));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "fallback-map-locked");
        ShadowDialog.getLatestDialog().cancel();
        tapRow(driver, map, 11);
        RecyclerView again = fallback.findViewById(R.id.islandContainer).findViewById(R.id.recyclerView);
        assertTrue(again.getAdapter() instanceof IslandFallbackRecyclerAdapter);
        marker(driver, again, 0, 0);
        AppDriver.screenshot(fallback, "fallback-island-again");

        fallback.onBackPressed();
        driver.settle();
        assertTrue(GameActivityTest.dialogTexts().contains(fallback.getString(R.string.exit_island)));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "fallback-exit");
    }

    /** The marker (thematic, grammar or monster) at the index on the island's page, scrolled into sight. */
    private static View marker(AppDriver driver, RecyclerView pages, int page, int index) {
        pages.scrollToPosition(page);
        driver.settle();
        ViewGroup markers = pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.indicatorContainer);
        // swiped into sight, as a user does
        View marker = markers.getChildAt(index);
        marker.requestRectangleOnScreen(new android.graphics.Rect(0, 0, marker.getWidth(), marker.getHeight()), true);
        driver.settle();
        return marker;
    }

    /** A finger down and up on the row of the list. */
    private static void tapRow(AppDriver driver, RecyclerView list, int position) {
        list.scrollToPosition(position);
        driver.settle();
        View row = AppDriver.requireShown(list.findViewHolderForAdapterPosition(position).itemView);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle();
    }
}
