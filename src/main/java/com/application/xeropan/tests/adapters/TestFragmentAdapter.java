/*
 * Builds the ordered page list for one lesson and serves it to a TestViewPager. The constructor
 * clears old fragments, then buildFragments appends, in order, a word-card page, the expression
 * tests, the lesson's tests or content pages, and a summary page. Alongside the list, it fills
 * three counts: pageNumber (the number of sections), partNumber (a per-section count) and counter
 * (the running page id handed to each fragment). The word-card page's end listener switches the
 * pager's swiping off and on.
 */
package com.application.xeropan.tests.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.fragments.evaluation.BaseEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.GrammarLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.MonsterLessonEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment_;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.content.ContentTextModel;
import com.application.xeropan.models.content.ContentsVM;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.TestViewPager;
import com.application.xeropan.tests.fragments.TestType10_;
import com.application.xeropan.tests.fragments.TestType12New;
import com.application.xeropan.tests.fragments.TestType12New_;
import com.application.xeropan.tests.fragments.TestType13_;
import com.application.xeropan.tests.fragments.TestType14_;
import com.application.xeropan.tests.fragments.TestType15_;
import com.application.xeropan.tests.fragments.TestType16;
import com.application.xeropan.tests.fragments.TestType16_;
import com.application.xeropan.tests.fragments.TestType1_;
import com.application.xeropan.tests.fragments.TestType2_;
import com.application.xeropan.tests.fragments.TestType3_;
import com.application.xeropan.tests.fragments.TestType4_;
import com.application.xeropan.tests.fragments.TestType5_;
import com.application.xeropan.tests.fragments.TestType7_;
import com.application.xeropan.tests.fragments.TestType8_;
import com.application.xeropan.tests.fragments.TestType9_;
import com.application.xeropan.uielements.ContentContainer;
import com.application.xeropan.uielements.ContentContainer_;
import com.application.xeropan.views.WordCards;
import com.application.xeropan.views.WordCards_;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;

public class TestFragmentAdapter extends FragmentStatePagerAdapter {


    /**
     * Backing list for getItem and getCount; each addFragment call appends to it and notifies the
     * pager.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public List<Boolean> saved = new ArrayList<>();
    LessonDTO lessonDTO;
    /**
     * Counts sections rather than fragments; see the tally at the end of buildFragments.
     */
    int pageNumber = 0;
    private final FragmentManager fm;
    /**
     * Running page id given to each card, test and content fragment; the summary fragment gets
     * none.
     */
    int counter = 0;
    /**
     * Holds one entry per section except the summary, in build order.
     */
    List<Integer> partNumber;
    TestViewPager pager;
    private final UserDTO user;

    public TestFragmentAdapter(FragmentManager fm, LessonDTO lessonDTO, TestViewPager pager, UserDTO user) {
        super(fm);

        this.fm = fm;
        this.user = user;
        this.lessonDTO = lessonDTO;
        this.pager = pager;
        clear();
        buildFragments();
    }

    /**
     * Example: 3 expressions, 2 expression tests, and a LESSON with text on page 0, two tests on
     * page 1 and nothing on page 2. This yields fragments [cards id 0, test 1, test 2, content 3,
     * test 4, test 5, summary], partNumber [3, 2, 1, 2] and pageNumber 1 + 1 + 2 + 1 = 5. The
     * cards entry counts expressions even though it is a single fragment.
     */
    private void buildFragments() {
        partNumber = new ArrayList<>();

        /* CARDS */
        if (!lessonDTO.getExpressions().isEmpty()) {
            Fragment wordCard = createWordCardsFragment(lessonDTO.getExpressions());
            ((WordCards) wordCard).setPageId(counter);
            addFragment(wordCard);
            pageNumber++;
            partNumber.add(lessonDTO.getExpressions().size());
            counter++;
        }

        /* EXPRESSION TEST */
        if (!lessonDTO.getExpressionTests().isEmpty()) {
            int partCount = 0;
            for (TestDTO testDTO : lessonDTO.getExpressionTests()) {
                Log.i("EXPRESSION TEST::::", testDTO.getTestType() + "");
                addFragment(createTestFragment(testDTO));
                counter++;
                partCount++;
            }
            pageNumber++;
            partNumber.add(partCount);
        }
        /* LESSON TEST */
        int partCount = 0;
        // number of pages added to pageNumber at the end
        int i = 0;
        // A null lesson type is only logged to Answers with the lesson and user ids. No lesson
        // tests, contents or summary are added, yet pageNumber still gains one at the end.
        if (lessonDTO.getLessonType() == null) {
            Answers.getInstance().logCustom(new CustomEvent("LESSON_TYPE_NULL_LIVE").putCustomAttribute("lessonId", String.valueOf(lessonDTO.getId())).putCustomAttribute("userId", String.valueOf(user.getId())));
        } else {
            switch (lessonDTO.getLessonType()) {
                // These four types put every test from getTests() into one flat section, ignoring
                // page numbers, and count as a single page (i = 1).
                case OVERALL_LESSON:
                case GRAMMAR_OVERALL_LESSON:
                case MONSTER:
                case EXERCISE:
                    for (TestDTO testDTO : lessonDTO.getTests()) {
                        addFragment(createTestFragment(testDTO));
                        counter++;
                        partCount++;
                    }
                    partNumber.add(partCount);
                    i = 1;
                    break;
                // Other types walk page indexes from 0 upward, gathering the texts, assets and
                // tests whose getPage() equals i. The walk stops at the first index that has none
                // of the three, so anything on a later page after such a gap is never reached; at
                // the end, i equals the number of pages found.
                default:
                    boolean shouldContinue = true;
                    while (shouldContinue) {
                        partCount = 0;
                        List<ContentTextModel> tempLocalText = new ArrayList<>();
                        List<ContentAssetModel> tempLocalAsset = new ArrayList<>();
                        List<TestDTO> tempLocalTest = new ArrayList<>();
                        List<TestDTO> tempExpressionTest = new ArrayList<>();

                        for (ContentTextModel contentTextModel : lessonDTO.getContents()) {
                            if (contentTextModel.getPage() == i) {
                                tempLocalText.add(contentTextModel);
                            }
                        }

                        for (ContentAssetModel contentTextModel : lessonDTO.getAssets()) {
                            if (contentTextModel.getPage() == i) {
                                tempLocalAsset.add(contentTextModel);
                            }
                        }
                        Log.i("EXPRESSION TEST", "" + lessonDTO.getExpressionTests().size());
                        Log.i("EXPRESSION TEST", " sima teszt" + lessonDTO.getTests().size());

                        for (TestDTO testDTO : lessonDTO.getTests()) {
                            if (testDTO.getPage() == i) {
                                tempLocalTest.add(testDTO);
                            }
                        }

                        // A page with any text or asset becomes one content fragment, and its
                        // tests get no fragment here; a page with only tests gets one fragment per
                        // test.
                        if (tempLocalText.isEmpty() && tempLocalAsset.isEmpty()) {
                            if (!tempLocalTest.isEmpty()) {
                                for (TestDTO test : tempLocalTest) {
                                    addFragment(createTestFragment(test));
                                    counter++;
                                    partCount++;
                                }
                            }
                        } else {
                            Log.i("pageNumber in content", pageNumber + "");
                            addFragment(createContentFragment(tempLocalText, tempLocalAsset, counter));
                            partCount++;
                            counter++;
                        }

                        if (!tempLocalText.isEmpty() || !tempLocalAsset.isEmpty() || !tempLocalTest.isEmpty()) {
                            partNumber.add(partCount);
                            i++;
                        } else {
                            shouldContinue = false;
                        }
                    }
                    break;
            }
        }
        // The summary is appended after all sections and is not counted in partNumber.
        if (lessonDTO.getLessonType() != null) {
            addFragment(createSummaryFragment());
        }
        // pageNumber becomes the earlier sections plus the lesson pages (i) plus 1 for the
        // summary.
        pageNumber += i;
        pageNumber++;
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null while the list is empty; otherwise, position must lie within fragments.
        if (fragments.size() == 0) {
            return null;
        } else {
            return fragments.get(position);
        }
    }

    // POSITION_NONE forces the pager to recreate all pages on change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Writes the destroyed instance back into its slot, so a later getItem for that position
        // returns the same fragment object.
        fragments.set(position, (Fragment) object);
    }

    /**
     * Maps the numeric test type to a fragment class. Types 12 and 17 share TestType12New, and
     * types 16 and 18 share TestType16, differing only in mode. The result is dereferenced right
     * after the switch, so testDTO must carry one of the listed types.
     */
    private Fragment createTestFragment(TestDTO testDTO) {
        TestFragment testFragment = null;
        switch (testDTO.getTestType()) {
            case 1:
                testFragment = TestType1_.builder().test(testDTO).build();
                break;
            case 2:
                testFragment = TestType2_.builder().test(testDTO).build();
                break;
            case 3:
                testFragment = TestType3_.builder().test(testDTO).build();
                break;
            case 4:
                testFragment = TestType4_.builder().test(testDTO).build();
                break;
            case 5:
                testFragment = TestType5_.builder().test(testDTO).build();
                break;
            case 7:
                testFragment = TestType7_.builder().test(testDTO).build();
                break;
            case 8:
                testFragment = TestType8_.builder().test(testDTO).build();
                break;
            case 9:
                testFragment = TestType9_.builder().test(testDTO).build();
                break;
            case 10:
                testFragment = TestType10_.builder().test(testDTO).build();
                break;
            case 12:
                testFragment = TestType12New_.builder().test(testDTO).mode(TestType12New.Mode.IMAGE_EXPRESSION).build();
                break;
            case 13:
                testFragment = TestType13_.builder().test(testDTO).build();
                break;
            case 14:
                testFragment = TestType14_.builder().test(testDTO).build();
                break;
            case 15:
                testFragment = TestType15_.builder().test(testDTO).build();
                break;
            case 16:
                testFragment = TestType16_.builder().test(testDTO).mode(TestType16.Mode.ENGLISH_TRANSLATION).build();
                break;
            case 17:
                testFragment = TestType12New_.builder().test(testDTO).mode(TestType12New.Mode.EXPRESSION_TRANSLATION).build();
                break;
            case 18:
                testFragment = TestType16_.builder().test(testDTO).mode(TestType16.Mode.TRANSLATION_ENGLISH).build();
                break;
        }
        // The page id is the current counter, read before the caller increments it.
        testFragment.setLesson(lessonDTO);
        testFragment.setPageId(counter);

        return testFragment;
    }

    /**
     * Wraps one page's texts and assets in a ContentsVM and binds it, together with the lesson and
     * page id, to a new ContentContainer.
     */
    private Fragment createContentFragment(List<ContentTextModel> tempLocalText, List<ContentAssetModel> tempLocalAsset, int currentPageId) {
        ContentContainer contentContainer = ContentContainer_.builder().build();
        ContentsVM contentsVM = new ContentsVM();

        contentsVM.setContents(tempLocalText);
        contentsVM.setAssets(tempLocalAsset);

        contentContainer.bind(contentsVM, lessonDTO, currentPageId);

        return contentContainer;
    }

    /**
     * Gives the cards their own copy of the expression list. Swiping is disabled while the cards
     * report they are not at the end and re-enabled once they report the end.
     */
    private Fragment createWordCardsFragment(List<ExpressionDTO> expressionDTOS) {
        WordCards wordCards = null;
        wordCards = WordCards_.builder().expressionDTOs(new ArrayList<>(expressionDTOS)).build();
        wordCards.setEndCardListener(new WordCards.OnEndCardListener() {
            @Override
            public void onNotEnd() {
                pager.setSwipeAble(false);
            }

            @Override
            public void onEnd() {
                pager.setSwipeAble(true);
            }
        });
        return wordCards;
    }


    /**
     * Removes each existing fragment in its own transaction, and commitAllowingStateLoss lets the
     * removal proceed even after state has been saved. An IllegalStateException is printed and
     * skipped so the remaining fragments are still removed. The list, pageNumber, pager views and
     * saved flags are then reset, while counter and partNumber keep their values.
     */
    public void clear() {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                try {
                    FragmentTransaction trans = fm.beginTransaction();
                    trans.remove(fragment);
                    trans.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        fragments.clear();
        pageNumber = 0;
        pager.removeAllViews();
        saved.clear();
    }

    /**
     * Chooses the evaluation fragment from the lesson type: campaign for OVERALL_LESSON and
     * LESSON, grammar for both grammar types, and expression learner for both expression-exercise
     * types. DAILY passes the lesson id as its lessonNumber.
     */
    private Fragment createSummaryFragment() {
        BaseEvaluationFragment fragment = null;
        switch (lessonDTO.getLessonType()) {
            case OVERALL_LESSON:
            case LESSON:
                fragment = CampaignLessonEvaluationFragment_.builder().build();
                break;
            case GRAMMAR_OVERALL_LESSON:
            case GRAMMAR:
                fragment = GrammarLessonEvaluationFragment_.builder().build();
                break;
            case MONSTER:
                fragment = MonsterLessonEvaluationFragment_.builder().build();
                break;
            case EXERCISE:
                fragment = RandomLessonEvaluationFragment_.builder().build();
                break;
            case DAILY:
                fragment = DailyLessonEvaluationFragment_.builder().lessonNumber(lessonDTO.getId()).build();
                break;
            case LESSON_EXPRESSION_EXERCISE:
                fragment = ExpressionLearnerEvaluationFragment_.builder().build();
                break;
            case EXPRESSION_EXERCISE:
                fragment = ExpressionLearnerEvaluationFragment_.builder().build();
                break;
        }
        return fragment;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<Integer> getPartNumber() {
        return partNumber;
    }

    /**
     * Notifies the pager after every single append, so the count the pager sees grows as pages are
     * built.
     */
    private void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }
}
