package com.application.xeropan;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment_;
import com.application.xeropan.models.enums.LessonType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.application.xeropan.tests.fragments.TestType1_;
import com.application.xeropan.tests.fragments.TestType2_;
import com.application.xeropan.tests.fragments.TestType3_;
import com.application.xeropan.uielements.ContentContainer_;
import com.application.xeropan.views.WordCards_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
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

    /**
     * The island's thematic opens the lesson list; a row → the lesson start page (cover, skills); start → the lesson
     * player with its pages in order: word cards swiped through, a content page left with "next"; back asks to leave
     * and "yes" closes the player.
     */
    /** The choreographer's pause outlives the test: later tests in this JVM get it back as it was. */
    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void lessonListStartPageAndPlayer() {
        AppDriver driver = new AppDriver();
        Activity island = driver.newUser();
        // Endless animations (the start button's pulse) run frame by frame as the clock advances.
        ShadowChoreographer.setPaused(true);
        // What GameScene.startThematic starts for the island's first thematic.
        driver.start(LessonListActivity_.class, LessonListActivity_.intent(island).mode(LessonListActivity.Mode.THEMATIC_LESSONS).id(1).get());
        LessonListActivity list = opened(driver, LessonListActivity.class);
        List<String> listTexts = AppDriver.texts(list.getWindow().getDecorView());
        assertTrue(listTexts.toString(), listTexts.containsAll(Arrays.asList("Greetings", "Saying hello")));

        RecyclerView rows = list.findViewById(R.id.lessonsRecyclerView);
        tap(driver, rows, rows.getChildAt(0));
        ContentStartActivity start = opened(driver, ContentStartActivity.class);
        List<String> startTexts = AppDriver.texts(start.getWindow().getDecorView());
        assertTrue(startTexts.toString(), startTexts.containsAll(Arrays.asList("Saying hello", "Vocabulary", "+3")));

        driver.click(start.findViewById(R.id.bigGreenButton));
        ContentActivity player = opened(driver, ContentActivity.class);
        List<Class<?>> pages = new ArrayList<>();
        for (android.support.v4.app.Fragment f : player.getmAdapter().getFragments()) {
            pages.add(f.getClass());
        }
        assertEquals(Arrays.<Class<?>>asList(WordCards_.class, ContentContainer_.class, ContentContainer_.class, ContentContainer_.class,
                TestType1_.class, TestType2_.class, TestType3_.class, CampaignLessonEvaluationFragment_.class), pages);

        // Word cards: the user swipes through the four cards, then on to the content.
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
        driver.click(player.getmAdapter().getItem(1).getView().findViewById(R.id.next));
        assertEquals(2, player.getPager().getCurrentItem());

        player.onBackPressed();
        driver.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains(player.getString(R.string.exit_test)));
        driver.click(confirm.findViewById(R.id.okText));
        assertTrue(player.isFinishing());
        assertTrue(start == driver.current() || !(driver.current() instanceof ContentActivity));
    }
}
