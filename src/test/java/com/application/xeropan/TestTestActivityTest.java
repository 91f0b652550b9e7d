package com.application.xeropan;

import android.content.Intent;
import android.widget.EditText;

import com.application.xeropan.fragments.evaluation.MonsterLessonEvaluationFragment_;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.tests.fragments.TestType2_;
import com.application.xeropan.tests.fragments.TestType9_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestTestActivityTest {

    /** The choreographer's pause outlives the test: later tests in this JVM get it back as it was. */
    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    /** The developers' runner (started by nothing in the app): tick types 2 and 9, ask for 3, start → the lesson player runs them. */
    @Test
    public void chosenExerciseTypesRunInTheLessonPlayer() throws Exception {
        AppDriver driver = new AppDriver();
        driver.newUser();
        // Endless animations (the start button's pulse) run frame by frame as the clock advances.
        ShadowChoreographer.setPaused(true);
        driver.start(TestTestActivity_.class, new Intent());
        TestTestActivity runner = opened(driver, TestTestActivity.class);
        driver.click(runner.findViewById(R.id.test2));
        driver.click(runner.findViewById(R.id.test9));
        // no count yet: the runner says it failed and stays
        driver.click(runner.findViewById(R.id.startTests));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("nemsikült"));
        assertTrue(driver.current() == runner);
        ((EditText) runner.findViewById(R.id.testNumber)).setText("3");
        AppDriver.screenshot(runner, "runner");
        driver.click(runner.findViewById(R.id.startTests));
        ContentActivity player = opened(driver, ContentActivity.class);

        assertEquals("Test", player.lesson.getName());
        assertEquals(LessonType.MONSTER, player.lesson.getLessonType());
        List<Class<?>> pages = new ArrayList<>();
        for (android.support.v4.app.Fragment f : player.getmAdapter().getFragments()) {
            pages.add(f.getClass());
        }
        assertEquals(MonsterLessonEvaluationFragment_.class, pages.remove(pages.size() - 1));
        assertEquals(3, pages.size());
        assertEquals(Arrays.<Class<?>>asList(TestType2_.class, TestType9_.class, TestType2_.class), pages);

        // Each exercise scored by its own rule and recorded under its test id: "next" leads on to the next one.
        AppDriver.screenshot(player, "type2-ready");
        answer(driver, player, 0, R.id.linearLayout2);  // test 10002 (type 2): the 2nd option is the right one
        AppDriver.screenshot(player, "type9-ready");
        check(driver, player, 1, R.id.button0);         // test 10008 (type 9): the 2nd is right, the 1st is picked
        AppDriver.screenshot(player, "type9-wrong");
        assertEquals("[10002 true, 10008 false]", results(player));
        // The help panel (gear → method text) takes the exercise's place, and back brings the exercise back.
        driver.click(player.findViewById(R.id.gearContainer));
        android.support.v7.widget.RecyclerView cells = AppDriver.find(player.findViewById(R.id.bottomSheetLayout), com.application.xeropan.views.BottomBarView.class).findViewById(R.id.recyclerView);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (AppDriver.texts(cells.getChildAt(i)).contains(player.getString(R.string.BottomBarView_description))) {
                driver.click(cells.getChildAt(i).findViewById(R.id.root));
            }
        }
        android.view.View page = PlayerSupport.page(player).getView();
        assertTrue(AppDriver.texts(page).contains(player.getString(R.string.TestInfo_TestType9)));
        AppDriver.screenshot(player, "type9-help");
        // a word tapped on the help page (its script calls the app): the word's translation shows in a toast
        AppDriver.find(page, com.application.xeropan.tests.view.TestHelpContainerView.class).onClickTextForTranslation("Hallo");
        assertTrue(AppDriver.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains("Hallo"));
        AppDriver.screenshot(toastOn(player), "translated-word-toast");
        assertEquals(android.view.View.GONE, page.findViewById(R.id.baseTestContainer).getVisibility());
        player.onBackPressed();
        driver.settle();
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.baseTestContainer).getVisibility());
        PlayerSupport.next(driver, player);              // after a wrong answer too
        assertEquals(2, player.getPager().getCurrentItem());
    }

    /** The latest toast's view, measured and laid out within the window as a toast is (here it has no window of its own). */
    static android.view.View toastOn(ContentActivity player) {
        android.view.View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        android.view.View window = player.getWindow().getDecorView();
        toast.measure(android.view.View.MeasureSpec.makeMeasureSpec(window.getWidth(), android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(window.getHeight(), android.view.View.MeasureSpec.AT_MOST));
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        return toast;
    }

    /** On the pager's page: picks the option, checks it, and goes on with "next". */
    static void answer(AppDriver driver, ContentActivity player, int page, int option) {
        check(driver, player, page, option);
        PlayerSupport.next(driver, player);
    }

    /** On the pager's page: picks the option and checks it. */
    static void check(AppDriver driver, ContentActivity player, int page, int option) {
        assertEquals(page, player.getPager().getCurrentItem());
        android.view.View view = player.getmAdapter().getItem(page).getView();
        driver.click(view.findViewById(option));
        driver.click(view.findViewById(R.id.check));
    }

    /** The last screen of the type the app opened (the island may open screens of its own meanwhile). */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T opened(AppDriver driver, Class<T> type) {
        for (int i = driver.started.size() - 1; i >= 0; i--) {
            if (type.isInstance(driver.started.get(i).get())) {
                return (T) driver.started.get(i).get();
            }
        }
        throw new AssertionError("not opened: " + type);
    }

    public static String results(ContentActivity player) {
        List<String> results = new ArrayList<>();
        for (com.application.xeropan.models.tests.TestResultModel r : player.testResultLists) {
            results.add((r.getType() == com.application.xeropan.models.tests.TestResultModel.TestType.LESSON_TEST ? r.getTestId() : "expression " + r.getExpressionId()) + " " + r.isResult());
        }
        return results.toString();
    }
}
