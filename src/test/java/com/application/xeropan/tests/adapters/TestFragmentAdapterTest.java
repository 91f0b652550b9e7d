package com.application.xeropan.tests.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.application.xeropan.AppTestRunner;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.GrammarLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.MonsterLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.tests.TestViewPager;
import com.application.xeropan.tests.fragments.TestType16_;
import com.application.xeropan.tests.fragments.TestType2_;
import com.application.xeropan.tests.fragments.TestType3_;
import com.application.xeropan.uielements.ContentContainer_;
import com.application.xeropan.views.WordCards_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The lesson player's pages: their order, and the evaluation page each lesson type ends on. */
@RunWith(AppTestRunner.class)
public class TestFragmentAdapterTest {

    private static final String LESSON = "{'id': 7, 'lesson_type': '%s',"
            + " 'expressions': [{'id': 1, 'expression': 'hello'}, {'id': 2, 'expression': 'goodbye'}],"
            + " 'expression_tests': [{'id': 0, 'test_type': 16, 'test_options': []}],"
            + " 'contents': [{'id': 1, 'page': 0, 'text': 'a'}, {'id': 2, 'page': 1, 'text': 'b'}, {'id': 4, 'page': 3, 'text': 'd'}],"
            + " 'assets': [{'id': 3, 'page': 0, 'asset_type': 'image'}],"
            + " 'tests': [{'id': 11, 'page': 2, 'test_type': 2, 'test_options': []}, {'id': 12, 'page': 2, 'test_type': 3, 'test_options': []},"
            + " {'id': 13, 'page': 1, 'test_type': 2, 'test_options': []}]}";

    private TestFragmentAdapter adapter(String lessonType) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LessonDTO lesson = new Gson().fromJson(String.format(LESSON, lessonType), LessonDTO.class);
        return new TestFragmentAdapter(activity.getSupportFragmentManager(), lesson, new TestViewPager(activity, null), new UserDTO());
    }

    private static List<Class<?>> types(List<Fragment> fragments) {
        List<Class<?>> types = new ArrayList<>();
        for (Fragment f : fragments) {
            types.add(f.getClass());
        }
        return types;
    }

    /**
     * Cards, expression tests, then page by page: a page with text or assets is one content page (its tests are
     * not shown), a page of tests shows each test, and the first empty page (here page 4)
     * ends the lesson; then the evaluation page. Page ids follow the index.
     */
    @Test
    public void pagesComeInLessonOrder() {
        TestFragmentAdapter adapter = adapter("lesson");
        assertEquals(Arrays.<Class<?>>asList(WordCards_.class, TestType16_.class, ContentContainer_.class, ContentContainer_.class,
                TestType2_.class, TestType3_.class, ContentContainer_.class, CampaignLessonEvaluationFragment_.class), types(adapter.getFragments()));
        assertEquals(Arrays.asList(2, 1, 1, 1, 2, 1), adapter.getPartNumber());
        assertEquals(7, adapter.getPageNumber());
        assertEquals(5, ((TestType3_) adapter.getFragments().get(5)).getPageId());

        // Overall, monster and practice lessons put all their tests into one part, whatever their page.
        TestFragmentAdapter monster = adapter("monster");
        assertEquals(Arrays.<Class<?>>asList(WordCards_.class, TestType16_.class, TestType2_.class, TestType3_.class, TestType2_.class,
                MonsterLessonEvaluationFragment_.class), types(monster.getFragments()));
        assertEquals(Arrays.asList(2, 1, 3), monster.getPartNumber());
    }

    /** The evaluation page chosen for each lesson type; a lesson without a type gets none. */
    @Test
    public void evaluationPagePerLessonType() {
        Object[][] cases = {
                {"lesson", CampaignLessonEvaluationFragment_.class}, {"overall_lesson", CampaignLessonEvaluationFragment_.class},
                {"grammar", GrammarLessonEvaluationFragment_.class}, {"grammar_overall_lesson", GrammarLessonEvaluationFragment_.class},
                {"monster", MonsterLessonEvaluationFragment_.class}, {"exercise", RandomLessonEvaluationFragment_.class},
                {"daily_english", DailyLessonEvaluationFragment_.class},
                {"lesson_expression_exercise", ExpressionLearnerEvaluationFragment_.class},
                {"expression_exercise", ExpressionLearnerEvaluationFragment_.class}};
        for (Object[] c : cases) {
            List<Fragment> pages = adapter((String) c[0]).getFragments();
            assertEquals((String) c[0], c[1], pages.get(pages.size() - 1).getClass());
        }
        List<Fragment> untyped = adapter("none").getFragments();
        assertEquals(Arrays.<Class<?>>asList(WordCards_.class, TestType16_.class), types(untyped));
    }
}
