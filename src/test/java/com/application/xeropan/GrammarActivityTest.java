package com.application.xeropan;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.application.xeropan.views.BottomBarGrammarView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrammarActivityTest {

    private static View page(Activity grammar, int index) {
        android.support.v4.view.ViewPager pager = grammar.findViewById(R.id.viewPager);
        Fragment fragment = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index);
        return fragment.getView();
    }

    /** Grammar (island 1): a tab per island, the list of the island's level, the bought/all filter of the bottom sheet, search, and a lesson opened (its start page asked for). */
    @Test
    public void grammarTabsFilterSearchAndOpenALesson() throws Exception {
        AppDriver driver = new AppDriver();
        // on the island (its music played, so the island and the HUD's model load), the library tab's grammar button
        Activity game = com.application.xeropan.game.GameActivityTest.island(driver);
        driver.click(game.findViewById(R.id.libraryButton));
        Activity grammar = driver.click(game.findViewById(R.id.grammarButton).findViewById(R.id.root));
        assertTrue(grammar instanceof GrammarActivity_);
        List<String> tabs = AppDriver.texts(grammar.findViewById(R.id.smartTabLayout));
        assertEquals(12, tabs.size());
        assertTrue(tabs.containsAll(Arrays.asList("Island 1", "Island 12")));
        assertTrue(AppDriver.texts(page(grammar, 0)).contains("Present simple"));
        AppDriver.screenshot(grammar, "grammar");

        // The gear opens the filter sheet; "bought" leaves the locked island 2 empty, "all" brings its lessons back.
        driver.click(grammar.findViewById(R.id.gearContainer));
        BottomBarGrammarView sheet = AppDriver.find(grammar.findViewById(R.id.bottomSheetLayout), BottomBarGrammarView.class);
        RecyclerView cells = sheet.findViewById(R.id.recyclerView);
        AppDriver.screenshot(grammar, "grammar-filter-sheet");
        driver.click(cells.getChildAt(0).findViewById(R.id.root));
        assertEquals(View.VISIBLE, page(grammar, 1).findViewById(R.id.emptyView).getVisibility());
        driver.click(((com.ogaclejapan.smarttablayout.SmartTabLayout) grammar.findViewById(R.id.smartTabLayout)).getTabAt(1));
        PlayerSupport.frames(grammar);
        AppDriver.screenshot(grammar, "grammar-filter-bought-empty");
        driver.click(((com.ogaclejapan.smarttablayout.SmartTabLayout) grammar.findViewById(R.id.smartTabLayout)).getTabAt(0));
        PlayerSupport.frames(grammar);
        assertTrue(AppDriver.texts(page(grammar, 0)).contains("Present simple"));
        driver.click(grammar.findViewById(R.id.gearContainer));
        driver.click(((RecyclerView) sheet.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.root));
        assertEquals(View.GONE, page(grammar, 1).findViewById(R.id.emptyView).getVisibility());

        // Search across the islands.
        driver.click(grammar.findViewById(R.id.searchIcon));
        ((EditText) grammar.findViewById(R.id.searchText)).setText("future");
        driver.settle();
        List<String> found = AppDriver.texts(grammar.findViewById(R.id.searchResultContainer));
        assertTrue(found.contains("Future with will"));
        AppDriver.screenshot(grammar, "grammar-search");
        driver.click(grammar.findViewById(R.id.closeIcon));

        // A lesson of the list opens its start page (its points shown; endless pulses run frame by frame); start →
        // the lesson player.
        RecyclerView lessons = page(grammar, 0).findViewById(R.id.lessonsRecyclerView);
        android.content.Intent start = LearnerSupport.clickForIntent(lessons.getChildAt(0).findViewById(R.id.root));
        assertEquals(ContentStartActivity_.class.getName(), start.getComponent().getClassName());
        assertEquals(201, start.getIntExtra("lessonId", 0));
        ShadowChoreographer.setPaused(true);
        ContentStartActivity startPage = (ContentStartActivity) driver.start(ContentStartActivity_.class, start);
        assertTrue(AppDriver.texts(startPage.getWindow().getDecorView()).contains("0/2 stars"));
        ContentActivity player = driver.click(startPage.findViewById(R.id.bigGreenButton));
        assertEquals("Present simple", player.lesson.getName());
    }

    /** Island 2's grammar, locked by level for a new user, bought whole through the buy-all price dialog: the coins go
     *  down on the server and in the app, and its lessons open. */
    @Test
    public void lockedGrammarBoughtWithBuyAll() throws Exception {
        AppDriver driver = new AppDriver();
        Activity game = com.application.xeropan.game.GameActivityTest.island(driver);
        driver.click(game.findViewById(R.id.libraryButton));
        GrammarActivity grammar = driver.click(game.findViewById(R.id.grammarButton).findViewById(R.id.root));
        int coins = LearnerSupport.recordedUser().get("coins").getAsInt();
        View buyAll = page(grammar, 1).findViewById(R.id.buyAll);
        assertEquals(View.VISIBLE, buyAll.getVisibility());
        driver.click(((com.ogaclejapan.smarttablayout.SmartTabLayout) grammar.findViewById(R.id.smartTabLayout)).getTabAt(1));
        PlayerSupport.frames(grammar);
        AppDriver.screenshot(grammar, "grammar-island-2-locked");
        driver.click(buyAll);
        assertTrue(LearnerSupport.dialogTexts().contains("25"));
        AppDriver.screenshot(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "grammar-buy-all");
        driver.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.okText));
        assertEquals(coins - 25, LearnerSupport.recordedUser().get("coins").getAsInt());
        assertTrue(LearnerSupport.recordedUser().getAsJsonArray("unlocked").contains(new com.google.gson.JsonPrimitive(504)));
        // the title bar's gear takes the place of its coins here; the app's user holds the new count
        assertEquals(coins - 25, ((com.application.xeropan.android.CodeYardApplication) grammar.getApplication()).getStoredUser().getVirtualCash());
        AppDriver.screenshot(grammar, "grammar-island-2-bought");
        RecyclerView lessons = page(grammar, 1).findViewById(R.id.lessonsRecyclerView);
        android.content.Intent start = LearnerSupport.clickForIntent(lessons.getChildAt(0).findViewById(R.id.root));
        assertEquals(ContentStartActivity_.class.getName(), start.getComponent().getClassName());
        assertEquals(203, start.getIntExtra("lessonId", 0));
    }

    /** The choreographer's pause outlives the test: later tests in this JVM get it back as it was. */
    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }
}
