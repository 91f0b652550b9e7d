/*
 * Runs one lesson as a sequence of pages in a swipeable pager. Lesson data comes either from the
 * launching extra or from a server request chosen by lesson type, and is then turned into an
 * adapter. A segmented progress bar, a bottom-sheet bar and tutorial overlays are kept in step
 * with the selected page. Test pages hand their results to addTestResult. When the pager lands on
 * an evaluation fragment, the collected results go to an endpoint picked by lesson type, and the
 * response is bound to whichever evaluation subclass is showing. Leaving runs through
 * showAdBeforeFinish and finish(FinishType, LessonDTO), which choose the result code and extras
 * for the caller, and the no-argument finish also ends the process. Setup order is fixed: onCreate
 * registers on the event bus, initMain runs once views are injected, and helpers plus fetchData
 * are started 200 ms later.
 */
package com.application.xeropan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.CorrectAnswerAvailabilityEvent;
import com.application.xeropan.core.event.CorrectAnswerPuchasedEvent;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.core.event.ShareScreenshotOnFacebookEvent;
import com.application.xeropan.core.event.ShowBottomBarEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.BaseEvaluationFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.DailyLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment;
import com.application.xeropan.fragments.evaluation.GrammarLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.MonsterLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.RandomLessonEvaluationFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.SkillRateVM;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.BottomBarItemViewType;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestResultModel;
import com.application.xeropan.models.viewmodel.TutorialExpressionVM;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.AdManager;
import com.application.xeropan.presentation.BottomBarController;
import com.application.xeropan.presentation.TutorialFirstExpressionLoadedCallback;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.tests.TestViewPager;
import com.application.xeropan.tests.adapters.TestFragmentAdapter;
import com.application.xeropan.tests.fragments.TestType1;
import com.application.xeropan.tests.fragments.TestType4;
import com.application.xeropan.tests.fragments.TestType7;
import com.application.xeropan.tests.fragments.TestType8;
import com.application.xeropan.tests.presenter.YoutubeController;
import com.application.xeropan.uielements.ContentContainer;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.BottomBarView;
import com.application.xeropan.views.BottomBarView_;
import com.application.xeropan.views.CustomToastMessageView;
import com.application.xeropan.views.CustomToastMessageView_;
import com.application.xeropan.views.LevelUpView;
import com.application.xeropan.views.LevelUpView_;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.ProgressBar.ProgressBarView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.WordCards;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.Number11TutorialView_;
import com.application.xeropan.views.tutorial.Number12TutorialView_;
import com.application.xeropan.views.tutorial.Number14_15TutorialView_;
import com.application.xeropan.views.tutorial.Number42TutorialView_;
import com.application.xeropan.views.tutorial.Number8TutorialView_;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.content_layout)
@Fullscreen
public class ContentActivity extends XActivity implements BottomBarController {

    /**
     * Selects the branch of finish(FinishType, LessonDTO) and so the result the caller gets.
     * FINISH_AND_START sets CROSS_REFERENCE_START_LESSON. FINISH_RETRY_LESSON sets TEST_RETRY once
     * an evaluation exists. FINISH_WITH_LESSON_RESULT sets TEST_SUCCESS when stars were earned;
     * otherwise it falls back to finishWithOk.
     */
    public enum FinishType {
        FINISH_AND_START,
        FINISH_RETRY_LESSON,
        FINISH_WITH_LESSON_RESULT
    }

    /**
     * Injected analytics bean used for result and exit screens; page and lesson tracking elsewhere
     * goes through AnalyticsManager_.getInstance_ instead.
     */
    @Bean
    AnalyticsManager analyticsManager;
    /**
     * Broadcast action sent only when a MONSTER lesson is left with exactly three stars.
     */
    public static final String COMIC_START = "comic";
    /**
     * Activity result codes read by the caller.
     */
    public static final int TEST_SUCCESS = 200;
    /**
     * Set by FINISH_RETRY_LESSON, and only when an evaluated result exists; the intent carries the
     * lesson id, best stars and lesson type.
     */
    public static final int TEST_RETRY = 202;
    /**
     * Set by FINISH_AND_START; the intent always carries the id of the lesson to open next as
     * "lessonId".
     */
    public static final int CROSS_REFERENCE_START_LESSON = 201;
    public static final int AUDIO_PROGRESSBAR_REFRESH_MS = 10;

    /**
     * Holds one fragment per lesson page from mAdapter; swiping is turned off on test pages by
     * setTestDescription, and next() drives it forward instead.
     */
    @ViewById
    TestViewPager pager;
    /**
     * The real segmented bar, rebuilt in setAdapter from the adapter's part sizes and kept
     * invisible until its loaded callback fires.
     */
    @ViewById
    ProgressBarView progressBar;
    /**
     * Lesson id used for the fetch when no lesson extra is given, and as the reported id whenever
     * the lesson's own id is 0.
     */
    @Extra
    int id;
    /**
     * When present, its id is stored as the expression tag id on the lesson result sent for
     * evaluation.
     */
    @Extra
    ExpressionCategoryDTO expressionCategory;
    /**
     * Starts as the launch extra (may be null) and is replaced by the loaded DTO in setAdapter;
     * most later code assumes it is set.
     */
    @Extra
    LessonDTO lesson;
    /**
     * Picks the fetch request when no lesson extra exists; PRACTICE_LESSON also clears expressions
     * and expression tests, and is reported back on retry.
     */
    @Extra
    LessonType lessonType;
    /**
     * Only read through isStartFromContentStart.
     */
    @Extra
    boolean startFromContentStart;
    /**
     * Preferred title bar text during loading, before the lesson name takes over in setAdapter.
     */
    @Extra
    String title;
    @ViewById
    RelativeLayout main;
    @ViewById
    LoadingIconView loadingIcon;
    /**
     * Placeholder bar shown during loading, with a step count chosen from the lesson type in
     * initMain; it fades out once the real bar reports it has loaded.
     */
    @ViewById
    ProgressBarView fakeProgressBar;
    /**
     * Hosts bottomBarView as a bottom sheet, shown on ShowBottomBarEvent and dismissed through
     * dismissBottomBar.
     */
    @ViewById
    BottomSheetLayout bottomSheetLayout;

    @FragmentById
    public TitleBar titleBar;
    /**
     * Null until setAdapter runs; the page listener, getPageNumber and setCurrentPage all read it,
     * so they only work after the adapter exists.
     */
    TestFragmentAdapter mAdapter;
    /**
     * Created in the delayed step of initMain; used for the exit confirmation dialogs.
     */
    SimplePopupHelper simplePopupHelper;
    /**
     * Built in the delayed step of initMain with the title bar, so it can refresh coins; handed
     * out through getGrammarPaymentManager.
     */
    private PaymentManager grammarPaymentManager;
    /**
     * Results appended by addTestResult in arrival order; evaluateLesson splits them into test
     * results and expression results.
     */
    List<TestResultModel> testResultLists = new ArrayList<TestResultModel>();
    /**
     * First-in, first-out queue of level-up screens; the head is bound to levelUpView and removed
     * when its next button is clicked.
     */
    ArrayList<LevelUpView.EvolutionType> evolutionTypeTasks = new ArrayList<LevelUpView.EvolutionType>();
    /**
     * Server response to the evaluation; null until an evaluation succeeds, and while null, exits
     * skip the ad and return no stars.
     */
    LessonResultResponse evaluatedLessonResult;
    /**
     * The evaluation page that was last bound or refreshed; read by the tutorial states that point
     * at its views.
     */
    private BaseEvaluationFragment evaluationFragment;
    private AdManager adManager;

    /**
     * Pager height measured once, on the first global layout after the delayed setup; 0 until
     * then.
     */
    private int viewPagerHeight = 0;
    /**
     * Guard so a second exit request does nothing while an ad is pending; cleared again at the
     * start of finish(FinishType, LessonDTO).
     */
    private boolean isInProgressAdLoading = false;
    /**
     * Set as soon as any evaluation fragment has been bound; from then on every onResume reloads
     * the lesson friends.
     */
    private boolean studentGroupFragmentIsBound = false;
    private BottomBarView bottomBarView;
    /**
     * Built once when the evaluation page is reached; while non-null, onPageSelected no longer
     * starts evaluation, but an error retry rebuilds it.
     */
    private LessonResult lessonResult;
    /**
     * Registered only when the sheet is dismissed for sharing. On dismissal it posts
     * ShareScreenshotOnFacebookEvent and unregisters itself, so a later plain dismissal shares
     * nothing.
     */
    private com.flipboard.bottomsheet.OnSheetDismissedListener dismissListener = new com.flipboard.bottomsheet.OnSheetDismissedListener() {
        @Override
        public void onDismissed(BottomSheetLayout bottomSheetLayout) {
            ServiceBus.triggerEvent(new ShareScreenshotOnFacebookEvent());
            bottomSheetLayout.removeOnSheetDismissedListener(this);
        }
    };

    /**
     * Cleared on any page scroll and set again once a page has been selected.
     */
    boolean clickOnProgressBar = true;
    /**
     * Counts backward page moves not yet walked forward again; while it is above 0, forward moves
     * pay it off instead of completing another bar part.
     */
    int backCount = 0;
    /**
     * Bar part (1-based, from getPageNumber) of the last selected page; the bar is only animated
     * when the part changes.
     */
    int lastPage = 0;
    /**
     * Pager index selected before this one; a larger value than the new index marks a backward
     * move.
     */
    int savePosition;
    public float old=0;

    /**
     * Keeps audio, video, bottom bar, progress bar, tutorial hooks and evaluation in step with the
     * pager; it is registered in setAdapter, so mAdapter exists whenever it fires.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            XLog.i("pager22","onPageScrolled: i: "+String.valueOf(i)+
                    " i2: "+i2+" float:"+v);
            // Any scroll movement clears the flag until a page is selected.
            clickOnProgressBar = false;
        }

        @Override
        public void onPageSelected(int i) {
            XLog.i("Pager", "onPageSelected: " + String.valueOf(i));

            // Stops the previous page's audio before the new page starts anything.
            audioManager.stopCurrent();
            // Locks swiping and bar taps when the new page is a test.
            setTestDescription();

            TestFragmentAdapter a = (TestFragmentAdapter) pager.getAdapter();
            Fragment fragment = a.getItem(pager.getCurrentItem());
            // Rebuilds the bottom bar cells for the new page before media is switched.
            initBottomBar();

            // Pauses every attached video page, the new one included, and then plays only the new
            // one; isAdded skips fragments that are not attached.
            for (Fragment f : ((TestFragmentAdapter) pager.getAdapter()).getFragments()) {
                if (f instanceof YoutubeController && f.isAdded()) {
                    ((YoutubeController) f).pause();
                }
            }
            if (fragment instanceof YoutubeController) {
                ((YoutubeController) fragment).play();
            }

            // The tutorial hook is only installed while the tutorial has not gone past
            // LESSON_CONTENT_2, which depends on the order of the State enum.
            if(fragment instanceof ContentContainer && getTutorialManager().getCurrentState().ordinal() <= TutorialManager.State.LESSON_CONTENT_2.ordinal()) {
                Log.d("CONTENT_TUTOR", "instanceof");
                ((ContentContainer) fragment).setWebViewLoadedCallback(new TutorialFirstExpressionLoadedCallback() {
                    @Override
                    public void success(TutorialExpressionVM tutorialExpressionVM) {
                        Log.d("CONTENT_TUTOR", "success");
                        tutorial(tutorialExpressionVM);
                    }
                });
            }
            // Backward-move bookkeeping. Example: with savePosition 4 and i 3, backCount becomes
            // 1. Forward to 4 then just lowers it to 0 without completing a part, and forward to 5
            // completes one. The bar animates to i + 1 only when the page crosses into another
            // part.
            if (savePosition > i){
                if (lastPage != getPageNumber(pager.getCurrentItem())){
                    progressBar.animateTo(i + 1, false);
                }
                backCount ++;
            }else {
                if (lastPage !=getPageNumber(pager.getCurrentItem())){
                    progressBar.animateTo(i+1,false);
                }

                if (backCount == 0) {
                    progressBar.completeLessonPart();
                }
                if (backCount != 0) {
                    backCount--;
                }
            }
            // Both values must be stored after the comparison above so the next selection is
            // compared with this one.
            savePosition=i;
            lastPage =getPageNumber(pager.getCurrentItem());
            clickOnProgressBar=true;

            // Screens are tracked per page index only while the tutorial flow is running.
            if (!getTutorialManager().isTutorialFlowEnd()) {
                AnalyticsManager_.getInstance_(ContentActivity.this).trackScreen(AnalyticsManager.Screen.TUTORIAL_TEST, String.valueOf(i));
            }
            // Tried on every selection until a result exists; evaluateLesson itself returns early
            // unless the new page is an evaluation fragment.
            if (lessonResult == null) {
                evaluateLesson();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i("PAGER", "PageScrollStateChanged " + state);
            // The state values match ViewPager's SCROLL_STATE_IDLE (0), SCROLL_STATE_DRAGGING (1)
            // and SCROLL_STATE_SETTLING (2); only idle does work.
            switch (state) {
                // dragging
                case 1:
                    break;
                // settling
                case 2:
                    break;
                // idle
                case 0:
                    // Reopens the gate closed by next(), so another programmatic step can start
                    // only after this scroll has settled.
                    scrollEnable = true;
                    // Clears the fragment one index before the current page when it is a test,
                    // content or word-card page; index 0 has no page before it.
                    if (pager.getCurrentItem() != 0) {
                        if (mAdapter.getFragments().get(pager.getCurrentItem() - 1) instanceof TestFragment) {
                            ((TestFragment) mAdapter.getFragments().get(pager.getCurrentItem() - 1)).clear();
                        } else if (mAdapter.getFragments().get(pager.getCurrentItem() - 1) instanceof ContentContainer) {
                            ((ContentContainer) mAdapter.getFragments().get(pager.getCurrentItem() - 1)).clear();
                        } else if (mAdapter.getFragments().get(pager.getCurrentItem() - 1) instanceof WordCards) {
                            ((WordCards) mAdapter.getFragments().get(pager.getCurrentItem() - 1)).clear();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Gate for next(): false from a next() call until the pager reports idle, so rapid calls
     * advance only one page.
     */
    boolean scrollEnable = true;

    /**
     * Shows loading placeholders at once and defers helper creation and data loading by 200 ms.
     */
    @AfterViews
    public void initMain() {

        pager.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // Temporary five-step layout on the real bar; setAdapter replaces it with the lesson's own
        // parts.
        progressBar.addSteps(5, Arrays.asList(0, 1, 2, 3, 4), 0, 0, true, null);
        // Title comes from the title extra, else the lesson name, else an empty string.
        titleBar.init(this, title != null ? title : lesson != null ? lesson.getName() : "", true);

        // Type comes from the extra, else from the lesson; a missing type counts as
        // OVERALL_LESSON. Example: GRAMMAR gives 5 placeholder steps, EXERCISE 3, a null type 2,
        // and any type not listed gives 0.
        LessonType type = lessonType != null ? lessonType : lesson != null ? lesson.getLessonType() : null;
        int lessCount = 2;
        switch (type != null ? type : LessonType.OVERALL_LESSON) {
            case LESSON:
            case GRAMMAR:
                lessCount = 5;
                break;
            case DAILY:
            case MONSTER:
            case PRACTICE_LESSON:
            case EXPRESSION_EXERCISE:
            case LESSON_EXPRESSION_EXERCISE:
            case EXERCISE:
                lessCount = 3;
                break;
            case GRAMMAR_OVERALL_LESSON:
            case OVERALL_LESSON:
                lessCount = 2;
                break;
            default:
                lessCount = 0;
                break;
        }
        fakeProgressBar.addSteps(lessCount, Arrays.asList(0, 1, 2, 3, 4), 0, 0, true, null);
        loadingIcon.setVisibility(View.VISIBLE);
        main.setVisibility(View.VISIBLE);
        main.setBackgroundColor(getResources().getColor(R.color.white));

        final Context context = this;
        // Deferred by 200 ms, so these helpers, bottomBarView and grammarPaymentManager stay null
        // until then, and fetchData only starts after they exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                simplePopupHelper = new SimplePopupHelper();
                adManager = new AdManager(context);
                bottomBarView = BottomBarView_.build(context);
                // The context is this activity, which implements BottomBarController, so the cast
                // is the activity itself.
                bottomBarView.setController((BottomBarController) context);
                // Normal scroll speed factor; next() switches to 3.0 for its own moves.
                pager.setScrollDurationFactor(2);

                grammarPaymentManager = new PaymentManager(app, webServerService, titleBar);

                fetchData();

                // The listener removes itself on its first call, so the height is recorded only
                // once.
                main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        XActivity.removeOnGlobalLayoutListener(main, this);
                        viewPagerHeight = pager.getMeasuredHeight();
                    }
                });
            }
        }, 200);
    }

    /**
     * Pager index of the page on screen.
     */
    public int getPosition() {
        return pager.getCurrentItem();
    }

    public TestViewPager getPager() {
        return pager;
    }

    /**
     * Returns null until setAdapter has run.
     */
    public TestFragmentAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Stops audio so nothing keeps playing while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        audioManager.stopCurrent();
    }

    /**
     * Rebuilds the bottom bar for the page on screen and needs bottomBarView and the adapter to
     * exist. HELP is added first every time. Test pages then show METHODIC only when a string
     * resource named "TestInfo." plus the instruction exists, where getStringResName returns 0 for
     * none. They show LESSON_CONTENT only when the lesson has contents and the test is not a word
     * test. Other page types keep whatever cells the previous page left.
     */
    public void initBottomBar() {


        bottomBarView.addCellByType(BottomBarItemViewType.HELP);
        Fragment f = ((TestFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        if (f instanceof TestFragment) {
            ((TestFragment) f).testDescriptionDown();
            TestDTO test = ((TestFragment) f).getTest();

            if (test != null) {
                if (UiUtils.getStringResName(this, "TestInfo." + test.getInstruction()) != 0) {
                    bottomBarView.addCellByType(BottomBarItemViewType.METHODIC);
                } else {
                    bottomBarView.removeCellByType(BottomBarItemViewType.METHODIC);
                }
            } else {
                bottomBarView.removeCellByType(BottomBarItemViewType.METHODIC);
            }

            if (lesson.getContents() != null && lesson.getContents().size() > 0 && ((TestFragment) f).getTestType() != TestResultModel.TestType.WORD_TEST) {
                bottomBarView.addCellByType(BottomBarItemViewType.LESSON_CONTENT);
            } else {
                bottomBarView.removeCellByType(BottomBarItemViewType.LESSON_CONTENT);
            }

            bottomBarView.enableCellByType(BottomBarItemViewType.HELP);
        } else if (f instanceof ContentContainer) {
            bottomBarView.removeCellByType(BottomBarItemViewType.HELP);
            bottomBarView.removeCellByType(BottomBarItemViewType.LESSON_CONTENT);
            bottomBarView.addCellByType(BottomBarItemViewType.METHODIC);
        }
    }

    /**
     * Sends the collected results once the evaluation page is on screen. Any other page returns
     * without doing anything.
     */
    void evaluateLesson() {
        if (!(mAdapter.getItem(pager.getCurrentItem()) instanceof BaseEvaluationFragment)) {
            return;
        }

        analyticsManager.trackScreen(AnalyticsManager.Screen.LESSON_RESULT, lesson.getName());
        ((BaseEvaluationFragment) mAdapter.getItem(pager.getCurrentItem())).loading();

        // Built from the whole result list each time, so a retry after an error sends the same
        // results again.
        lessonResult = new LessonResult();
        if (expressionCategory!=null){
            lessonResult.setExpressionTagId(expressionCategory.getId());
        }
        // Only LESSON_TEST results count as test results; every other type is sent as an
        // expression result.
        for (TestResultModel result : testResultLists) {
            if (result.getType().equals(TestResultModel.TestType.LESSON_TEST)) {
                lessonResult.addTestResult(result);

            } else {
                lessonResult.addExpressionResult(result);
                Log.i("expressionResult", "type" + result.getType().toString() + " id: " + result.getTestId());

            }

        }

        Log.d("RESULT", lessonResult.toString());
        // Both outcomes end on the UI thread, because showEvaluateFragment and handleEvaluateError
        // are @UiThread methods.
        Callback<LessonResultResponse> callback = new Callback<LessonResultResponse>() {
            @Override
            public void success(LessonResultResponse result, Response response) {

                // A response that is not valid is reported with the response's own error list.
                if (result.isValid()) {
                    showEvaluateFragment(lessonResult, result, result.getFriends());
                } else {
                    getErrorHandler().failure(ContentActivity.this, new XErrorContainer(result.getErrors()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handleEvaluateError(error);
            }
        };

        // Endpoint by lesson type; any type not listed sends no request, and no callback runs.
        switch (lesson.getLessonType()) {
            case GRAMMAR:
            case LESSON:
            case DAILY:
            case PRACTICE_LESSON:
            case MONSTER:
            case GRAMMAR_OVERALL_LESSON:
            case OVERALL_LESSON:
                webServerService.evaluateLesson(lesson.getId(), lessonResult, callback);
                break;
            case EXPRESSION_EXERCISE:
                webServerService.evaluateExpressionTest(lessonResult, callback);
                break;
            case LESSON_EXPRESSION_EXERCISE:
                // A lesson id of 0 means the loaded DTO has no id, so the launch id is used.
                int lessonId = (lesson.getId() == 0) ? id : lesson.getId();
                webServerService.evaluateExpressionExerciseForLesson(lessonId, lessonResult, callback);
                break;
            case EXERCISE:
                webServerService.evaluateRandomExercise(lessonResult, callback);
                break;
        }
    }

    /**
     * Shows the error; its retry action calls evaluateLesson again, which rebuilds lessonResult
     * and resends.
     */
    @UiThread
    void handleEvaluateError(RetrofitError error) {
        getErrorHandler().failure(this, error, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateLesson();
            }
        });
    }

    /**
     * Registers on the event bus before the views exist; onDestroy unregisters.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServiceBus.register(this);

        // A restored instance closes at once, and because finish is overridden this also ends the
        // process.
        if(savedInstanceState != null) {
            finish();
        }

        showXLoading();
    }

    /**
     * Binds the server result to the evaluation page on screen and starts the evaluation
     * tutorials. The stored user and coins are updated first, and the back icon switches to the
     * close image.
     */
    @UiThread
    void showEvaluateFragment(LessonResult lessonResult, LessonResultResponse result, List<FriendDTO> friends) {
        evaluatedLessonResult = result;

        app.setUser(result.getUser());
        titleBar.updateCoin(true);
        titleBar.hideGearBox();
        titleBar.setBackIcon(R.drawable.bezaras);

        evaluationFragment = (BaseEvaluationFragment) mAdapter.getItem(pager.getCurrentItem());

        // An evolution screen is needed when an island was completed, when the old level is above
        // 0 or when an old rank is present.
        boolean needEvolution = false;

        if (evaluatedLessonResult.getIslandCompleted() != null) {
            needEvolution = true;
        }

        if (evaluatedLessonResult.getUser().getLevel().getOldLevel() > 0 || evaluatedLessonResult.getUser().getLevel().getOldRank() != null) {
            needEvolution = true;

        }

        // Counts come from the result's expression count when present, else from the user's
        // totals; the word list is the result's expressions, or the lesson's when the result list
        // is empty.
        LearnedWordsVM learnedWordsVM = new LearnedWordsVM(result.getExpressionCount()!=null? result.getExpressionCount().getActive() : result.getUser().getActiveExpressionsCount(),
                result.getExpressionCount() != null ? result.getExpressionCount().getPassive() : result.getUser().getPassiveExpressionsCount(),
                result.getUser().getSkillPoint().getVocabulary().getLevel(), result.getExpressions().isEmpty()?lesson.getExpressions():result.getExpressions());

        // Stays null for the expression learner page; otherwise it pairs each earned skill
        // increase with the lesson's reward, with only vocabulary flagged true.
        LessonSkillsVM lessonSkillsVM = null;

        if (!(evaluationFragment instanceof ExpressionLearnerEvaluationFragment)) {
            lessonSkillsVM = new LessonSkillsVM(
                    new SkillRateVM(result.getIncraseSkillPoints().getWriting(), lesson.getSkillRewards().getWriting(), false),
                    new SkillRateVM(result.getIncraseSkillPoints().getReading(), lesson.getSkillRewards().getReading(), false),
                    new SkillRateVM(result.getIncraseSkillPoints().getSpeaking(), lesson.getSkillRewards().getSpeaking(), false),
                    new SkillRateVM(result.getIncraseSkillPoints().getListening(), lesson.getSkillRewards().getListening(), false),
                    new SkillRateVM(result.getIncraseSkillPoints().getVocabulary(), lesson.getSkillRewards().getVocabulary(), true)
            );
        }

        // Each evaluation type gets its own view model. Campaign and monster pages get stars and
        // coins, grammar and daily pages get coins only, and random and expression learner pages
        // get neither.
        if (evaluationFragment instanceof CampaignLessonEvaluationFragment) {

            studentGroupFragmentIsBound = true;

            CampaignLessonEvaluationFragment fragment = (CampaignLessonEvaluationFragment) evaluationFragment;

            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(result.getStars(),
                    lessonResult.getMaxPoints(),
                    lessonResult.getCollectedPoints(),
                    result.getEarnedCoins(),
                    result.getLevelPointsIncreased(),
                    needEvolution, evaluatedLessonResult.isMinimumLevelReached());
            fragment.bind(result, app.getStoredUser() , evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), friends, false, lesson.getLessonType());

            // Moves the tutorial state forward to LESSON_EVALUATION_1 only when it is behind it,
            // never backward.
            if (getTutorialManager().getCurrentState().ordinal() < TutorialManager.State.LESSON_EVALUATION_1.ordinal()) {
                getTutorialManager().setCurrentState(TutorialManager.State.LESSON_EVALUATION_1);
            }
            getTutorialManager().reInit();
            tutorial();

            // Decided once, only for levelled lessons and while the setting is still -1. Example:
            // with 10 max points, 9 or more achieved marks the lesson too easy, and 8 does not.
            // The value is then saved through setOption.
            if (lesson.getLevel() > 0 && app.getSettings().getTooEasyNotification()==-1) {
                boolean tooEasy = evaluateLessonVM.getAchievedPoints() >= evaluateLessonVM.getMaxPoints() - 1;
                app.getSettings().setTooEasyNotification(tooEasy);
                setOption("too_easy_notification",app.getSettings().getTooEasyNotification());
            }

        }else if(evaluationFragment instanceof RandomLessonEvaluationFragment){

            studentGroupFragmentIsBound = true;

            RandomLessonEvaluationFragment fragment = (RandomLessonEvaluationFragment) evaluationFragment;

            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(null,
                    lessonResult.getMaxPoints(),
                    lessonResult.getCollectedPoints(),
                    null,
                    result.getLevelPointsIncreased(),
                    needEvolution,evaluatedLessonResult.isMinimumLevelReached());
            fragment.bind(result,app.getStoredUser(), evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), false);

        }else if(evaluationFragment instanceof GrammarLessonEvaluationFragment){

            studentGroupFragmentIsBound = true;

            GrammarLessonEvaluationFragment fragment = (GrammarLessonEvaluationFragment) evaluationFragment;
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(null,
                    lessonResult.getMaxPoints(),
                    lessonResult.getCollectedPoints(),
                    result.getEarnedCoins(),
                    result.getLevelPointsIncreased(),
                    needEvolution,evaluatedLessonResult.isMinimumLevelReached());
            fragment.bind(result,app.getStoredUser(), evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), friends, false);

        } else if (evaluationFragment instanceof DailyLessonEvaluationFragment) {

            studentGroupFragmentIsBound = true;

            DailyLessonEvaluationFragment fragment = (DailyLessonEvaluationFragment) evaluationFragment;
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(null,
                    lessonResult.getMaxPoints(),
                    lessonResult.getCollectedPoints(),
                    result.getEarnedCoins(),
                    result.getLevelPointsIncreased(),
                    needEvolution, evaluatedLessonResult.isMinimumLevelReached());
            fragment.bind(result, app.getStoredUser(), evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), friends, false);

        } else if (evaluationFragment instanceof MonsterLessonEvaluationFragment) {

            studentGroupFragmentIsBound = true;

            MonsterLessonEvaluationFragment fragment = (MonsterLessonEvaluationFragment) evaluationFragment;
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(result.getStars(),
                    lessonResult.getMaxPoints(),
                    lessonResult.getCollectedPoints(),
                    result.getEarnedCoins(),
                    result.getLevelPointsIncreased(),
                    needEvolution, evaluatedLessonResult.isMinimumLevelReached());
            fragment.bind(result, app.getStoredUser(), evaluateLessonVM, lessonSkillsVM, learnedWordsVM, lesson.getGrammarReferences(), friends, true);
            // After 100 ms the tutorial is restarted. Fewer than three stars switches it to
            // LEVEL_JUMP_FAIL; otherwise the level-jump tutorial is marked completed and saved.
            RunTask.startTask(100, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    getTutorialManager().reInit();

                    if (result.getStars() < 3) {
                        tutorialManager.setCurrentState(TutorialManager.State.LEVEL_JUMP_FAIL);
                    } else {
                        app.getSettings().setLevelJumpTutorialCompleted(true);
                        setOption("tutorial_level_jump_completed", String.valueOf(true));
                    }


                    tutorial();
                }
            });

        } else if (evaluationFragment instanceof ExpressionLearnerEvaluationFragment) {

            studentGroupFragmentIsBound = true;

            ExpressionLearnerEvaluationFragment fragment = (ExpressionLearnerEvaluationFragment) evaluationFragment;
            EvaluateLessonVM evaluateLessonVM = new EvaluateLessonVM(null,
                    lessonResult.getMaxPoints(),
                    lessonResult.getCollectedPoints(),
                    null,
                    result.getLevelPointsIncreased(),
                    needEvolution, evaluatedLessonResult.isMinimumLevelReached());
            fragment.bind(result, app.getStoredUser(), evaluateLessonVM, learnedWordsVM, false);
            // The expression learner sets TEST_SUCCESS as soon as any star is earned, before the
            // user leaves.
            if (result.getStars()>0) {
                setResult(TEST_SUCCESS);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the four fragment types checked below get the refreshed friends. A failed refresh
        // only clears the loading state.
        if (studentGroupFragmentIsBound) {

            // The evaluation page is read again from the pager, since evaluationFragment may point
            // to an older one.
            evaluationFragment = (BaseEvaluationFragment) mAdapter.getItem(pager.getCurrentItem());
            evaluationFragment.setStudentGroupLoading(true);
            webServerService.refreshLessonFreinds(lesson.getId(), new Callback<LessonFriendsDTO>() {
                @Override
                public void success(LessonFriendsDTO lessonFriendsDTO, Response response) {
                    if (evaluationFragment instanceof CampaignLessonEvaluationFragment) {
                        ((CampaignLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                    } else if (evaluationFragment instanceof GrammarLessonEvaluationFragment) {
                        ((GrammarLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                    } else if (evaluationFragment instanceof DailyLessonEvaluationFragment) {
                        ((DailyLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                    } else if (evaluationFragment instanceof MonsterLessonEvaluationFragment) {
                        ((MonsterLessonEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    evaluationFragment.setStudentGroupLoading(false);
                }
            });
        }
    }


    /**
     * Programmatic step to the next page at a slower scroll factor of 3.0. Later calls are ignored
     * until the pager reports idle and reopens scrollEnable.
     */
    public void next() {
        if (scrollEnable) {
            pager.setScrollDurationFactor(3.0);
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            scrollEnable = false;
        }
    }

    /**
     * Maps a pager index to its 1-based bar part using running sums of the part sizes. Example:
     * parts [3, 2, 4] map indexes 0 to 2 to part 1, indexes 3 to 4 to part 2 and indexes 5 to 8 to
     * part 3; an index past the end gives 0.
     */
    private int getPageNumber(int currentPosition) {
        int part = 0;
        int currentPart = 0;

        for (Integer item : mAdapter.getPartNumber()) {
            part += item;
            currentPart++;
            if (part >= currentPosition + 1) {
                return currentPart;
            }
        }

        return 0;

    }

    /**
     * Runs on a background thread. A lesson extra is used directly; without one, lessonType must
     * be set, because a switch on a null enum throws. The type then picks the request.
     */
    @Background
    void fetchData() {
        if (lesson != null) {
            if (lessonType != null) {
                // Practice runs use only the lesson's own tests, so expressions and expression
                // tests are emptied first.
                if (lessonType.equals(LessonType.PRACTICE_LESSON)) {
                    lesson.getExpressions().clear();
                    lesson.getExpressionTests().clear();
                }
            }
            setAdapter(lesson);
            return;
        }
        switch (lessonType) {
            case PRACTICE_LESSON:
                webServerService.getLesson(id, new Callback<LessonDTO>() {
                    @Override
                    public void success(LessonDTO lessonDTO, Response response) {
                        lessonDTO.getExpressions().clear();
                        lessonDTO.getExpressionTests().clear();
                        setAdapter(lessonDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handleError(error);
                    }
                });
                break;
            case LESSON_EXPRESSION_EXERCISE:
                webServerService.getExpressionExerciseForLesson(id, new Callback<LessonDTO>() {
                    @Override
                    public void success(LessonDTO lessonDTO, Response response) {
                        setAdapter(lessonDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handleError(error);
                    }
                });
                break;
            case EXERCISE:
                webServerService.getRandomExercise(id, new Callback<LessonDTO>() {
                    @Override
                    public void success(LessonDTO lessonDTO, Response response) {
                        setAdapter(lessonDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handleError(error);
                    }
                });
                break;
            case OVERALL_LESSON:
            case GRAMMAR_OVERALL_LESSON:
                webServerService.getLesson(id, new Callback<LessonDTO>() {
                    @Override
                    public void success(LessonDTO lessonDTO, Response response) {
                        setAdapter(lessonDTO);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handleError(error);
                    }
                });
                break;
             // Other types send no request, so no adapter is built and the loading view remains.
             default:
                break;
        }
    }

    /**
     * Shows the error; its retry action reruns fetchData with the same extras.
     */
    @UiThread
    void handleError(RetrofitError error) {
        getErrorHandler().failure(this, error, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
    }

    /**
     * Swaps the loading icon for the pager. Once loading is hidden, it starts media on the first
     * page: word cards play, video plays, and a TestType8 page that is not a video page is marked
     * visible. It then broadcasts that the activity has started.
     */
    @UiThread
    void showContent() {
        main.setVisibility(View.VISIBLE);
        main.setBackgroundColor(getResources().getColor(R.color.white));

        Log.d("pager height", "" + pager.getHeight());

        AnimationHelper.alphaFadeOutAnimation(loadingIcon, 100);
        AnimationHelper.alphaFadeInAnimation(pager, 200);

        Log.d("pager height", "" + pager.getHeight());

        hideXLoading(new PulseLoadingView.DoneCallback() {
            @Override
            public void onDone() {

                Log.d("pager height", "" + pager.getHeight());

                if (mAdapter.getFragments().size() > 0 && mAdapter.getFragments().get(0) instanceof WordCards) {
                    ((WordCards) mAdapter.getFragments().get(0)).playFirstCard();
                }
                if (mAdapter.getFragments().size() > 0 && mAdapter.getFragments().get(0) instanceof YoutubeController) {
                    ((YoutubeController) mAdapter.getFragments().get(0)).play();
                }
                if (mAdapter.getFragments().size() > 0 && mAdapter.getFragments().get(0) instanceof TestType8 && !(mAdapter.getFragments().get(0) instanceof YoutubeController)) {
                    ((TestType8) mAdapter.getFragments().get(0)).setUserVisibleHint(true);
                }
            }
        });
        sendBroadcast(new Intent(getString(R.string.content_activity_started)));
    }

    /**
     * Stores the lesson at once, then builds the pages 100 ms later on the UI thread. The order
     * matters: the adapter is set before the page listener, the bar and showContent, and
     * initBottomBar comes last because it reads the current fragment.
     */
    @UiThread
    public void setAdapter(LessonDTO lessonDTO) {
        lesson = lessonDTO;
        RunTask.startTask(100, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (lesson!=null && lesson.getLessonType()!=null){
                            AnalyticsManager_.getInstance_(ContentActivity.this).trackScreen(AnalyticsManager.Screen.LESSON, lesson.getLessonType().equals(LessonType.DAILY)? "[Daily] " + lesson.getName() : lesson.getName());
                        }
                        mAdapter = new TestFragmentAdapter(getSupportFragmentManager(), lesson, pager, app.getStoredUser());
                        titleBar.init(ContentActivity.this, lesson.getName(), true);
                        titleBar.setBackIcon(R.drawable.bezaras);
                        // The back icon asks for confirmation and then leaves through the ad flow
                        // with FINISH_WITH_LESSON_RESULT.
                        titleBar.setBackListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                simplePopupHelper.showWordInfoDialog(ContentActivity.this, getString(R.string.exit_test), getResources().getString(R.string.yes), 0, new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showAdBeforeFinish(FinishType.FINISH_WITH_LESSON_RESULT, null);
                                    }
                                }, true);
                            }
                        });

                        Log.d("pager height", "" + pager.getHeight());

                        pager.setAdapter(mAdapter);

                        Log.d("pager height", "" + pager.getHeight());

                        pager.addOnPageChangeListener(pageChangeListener);
                        // When the first page is word cards, each card selection completes bar
                        // parts until the bar's word-card position reaches the card index; the
                        // loop relies on completeLessonPart moving that position forward.
                        if (mAdapter.getCount() > 0 && mAdapter.getItem(0) instanceof WordCards) {
                            ((WordCards) mAdapter.getItem(0)).setContentActivityListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i2) {

                                }

                                @Override
                                public void onPageSelected(int i) {
                                    while (i > progressBar.getWordCardsPosition()) {
                                        progressBar.completeLessonPart();
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }
                            });
                        }
                        Fragment f = ((TestFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                        if (f instanceof TestFragment) {
                            ((TestFragment) f).testDescriptionDown();

                            // Drag-and-drop listeners are attached to the first page here, because
                            // that page is never reported through onPageSelected.
                            if (f instanceof TestType1) {
                                ((TestType1) f).setDragAndDropListeners();
                            } else if (f instanceof TestType4) {

                            } else if (f instanceof TestType7) {
                                ((TestType7) f).setDragAndDropListeners();
                            }
                        }

                        // The real bar takes the adapter's page count and part sizes; only when it
                        // has loaded is it shown and the placeholder faded out over 500 ms.
                        progressBar.addSteps(mAdapter.getPageNumber(), mAdapter.getPartNumber(), 0, 0, false, new ProgressBarView.ProgressBarLoadedCallBack() {
                            @Override
                            public void progressBarLoaded() {
                                progressBar.setVisibility(View.VISIBLE);
                                AnimationHelper.alphaFadeOutAnimation(fakeProgressBar, 500);
                            }
                        });

                        // Taps on the bar move the pager only when swiping is allowed, so locked
                        // test pages ignore them.
                        progressBar.setProgressChangeListener(new ProgressBarView.ProgressChangeListener() {
                            @Override
                            public void progressChange(int progress) {
                                if (pager.isSwipeAble()) {
                                    setCurrentPage(progress);
                                }
                            }
                        });

                        Log.d("pager height", "" + pager.getHeight());

                        showContent();
                        initBottomBar();
                    }
                });

            }
        });
    }


    /**
     * Jumps to the first page of a 1-based bar part. Example: with parts [3, 2, 4] and progress 2,
     * positionCount becomes 5 and position becomes 2, then 1, so the target is 5 - 1 - 1 = 3. A
     * progress of 0 lands on index 0.
     */
    private void setCurrentPage(int progress) {
        int positionCount = 0;
        int position = 0;
        for (int i = 0; i < progress; i++) {
            position = mAdapter.getPartNumber().get(i);
            positionCount = positionCount + position;
        }
        position--;
        pager.setCurrentItem(positionCount - position - 1);
    }

    /**
     * Test pages lock swiping and bar taps; nothing in this class unlocks them again.
     */
    private void setTestDescription() {
        TestFragmentAdapter a = (TestFragmentAdapter) pager.getAdapter();
        Fragment fragment = a.getItem(pager.getCurrentItem());
        if (fragment instanceof TestFragment) {
            pager.setSwipeAble(false);
            progressBar.setIsAnimateOnTouch(false);
        }
    }

    /**
     * Pricing is read from the current lesson, which must already be loaded.
     */
    public PricingDTO getCorrectAnswerPricing() {
        return lesson.getCorrectAnswerPricing();
    }

    public PricingDTO getTestGrammarPricing() {
        return lesson.getTestGrammarPricing();
    }

    public PaymentManager getGrammarPaymentManager() {
        return grammarPaymentManager;
    }

    /**
     * Replaces the stored user and refreshes the coin count in the title bar.
     */
    public void updateUser(UserDTO user) {
        app.setUser(user);
        titleBar.updateCoin(true);
    }

    /**
     * Advances the tutorial state and then shows the overlay for the new state.
     */
    private void nextTutorial() {
        getTutorialManager().next();
        tutorial();
    }

    @UiThread
    void tutorial() {
        tutorial(null);
    }

    /**
     * Shows the overlay for the current tutorial state. States without a case here fall to the
     * default, which only makes an existing layer non-clickable.
     */
    @UiThread
    void tutorial(final TutorialExpressionVM tutorialExpressionVM) {
        Log.d("CURRENT TUTORIAL",getTutorialManager().getCurrentState().toString());
        switch (getTutorialManager().getCurrentState()) {
            case LESSON_CONTENT_1:

                // Without an expression position, the highlight falls back to the point (300,
                // 300).
                int x = 300;
                int y = 300;

                if(tutorialExpressionVM != null) {
                    x = tutorialExpressionVM.getX();
                    y = tutorialExpressionVM.getY();
                }

                getTutorialLayer().addTutorialView(Number8TutorialView_.build(new BaseTutorialView.Builder(this)
                        .setPoint(x, y)
                        .addRadiusPadding(getResources().getDimension(R.dimen.gap_normal))),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getTutorialLayer().removeViews();
                                removeTutorialLayer();
                                // Without an expression the tutorial just advances. With one, the
                                // expression dialog opens and the tutorial advances only when that
                                // dialog is cancelled.
                                if (tutorialExpressionVM == null) {
                                    nextTutorial();
                                    return;
                                }
                                tutorialExpressionVM.getContentWebView().getContentExpression(tutorialExpressionVM.getExpressionId(), new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface intf) {
                                        nextTutorial();
                                    }
                                });
                            }
                        });
                break;
            case LESSON_CONTENT_2:
                // Only a content page with an embedded video player shows its own tutorial, and
                // the overlay here is removed; in every other case this step is skipped.
                if(((TestFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof ContentContainer) {
                    ContentContainer container = (ContentContainer) ((TestFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                    if(container.getFirstWebYoutubePlayer() != null) {
                        container.showTutorial();
                        setTutorialClickable(false);
                        getTutorialLayer().removeViews();
                        removeTutorialLayer();
                    } else {
                        nextTutorial();
                    }
                } else {
                    nextTutorial();
                }
                break;
            case LESSON_EVALUATION_1:
                getTutorialLayer().addTutorialView(Number11TutorialView_.build(new BaseTutorialView.Builder(this)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nextTutorial();
                    }
                });
                break;
            case LESSON_EVALUATION_2:
                // Only the campaign page has this step; for other evaluation pages nothing is
                // shown and the state does not advance.
                if(evaluationFragment instanceof CampaignLessonEvaluationFragment) {
                    int top[] = new int[2];
                    ((CampaignLessonEvaluationFragment) evaluationFragment).getStarsView().getLocationOnScreen(top);

                    Point size = new Point();
                    getWindowManager().getDefaultDisplay().getSize(size);

                    int bot = size.y;

                    int starsTop = top[1];

                    // Scrolls just enough for the bottom of the stars plus a normal gap to fit on
                    // screen. Example: with a screen height of 1920, a stars top of 1700, a height
                    // of 300 and a gap of 16, it scrolls by 96; if the stars already fit, the max
                    // clamps it to 0.
                    int scrollY = Math.max((starsTop + ((CampaignLessonEvaluationFragment) evaluationFragment).getStarsView().getMeasuredHeight()) - bot + (int)getResources().getDimension(R.dimen.gap_normal), 0);

                    ((CampaignLessonEvaluationFragment) evaluationFragment).getScrollView().scrollTo(0, scrollY);
                    getTutorialLayer().addTutorialView(Number12TutorialView_.build(
                            new BaseTutorialView.Builder(this)
                                    .setView(((CampaignLessonEvaluationFragment) evaluationFragment).getStarsView())),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    nextTutorial();
                                }
                            });
                }
                break;
            case LESSON_EVALUATION_4:
                if(evaluationFragment instanceof CampaignLessonEvaluationFragment) {
                    // Without cross references the step is skipped and the next state is shown.
                    if(((CampaignLessonEvaluationFragment) evaluationFragment).getCrossReferencesView() != null) {
                        getTutorialLayer().addTutorialView(Number14_15TutorialView_.build(new BaseTutorialView.Builder(this)
                                .addViews(((CampaignLessonEvaluationFragment) evaluationFragment).getCrossReferencesView(), ((CampaignLessonEvaluationFragment) evaluationFragment).getDoneButton().getButtonTitle())),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        nextTutorial();
                                    }
                                });
                    } else {
                        nextTutorial();
                    }
                }
                break;
            case LESSON_EVALUATION_5:
                    // No overlay is added; hiding the layer advances the state, removes it and
                    // leaves through the ad flow.
                    getTutorialLayer().setHideCallback(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTutorialManager().next();
                            getTutorialLayer().removeViews();
                            removeTutorialLayer();
                            showAdBeforeFinish(FinishType.FINISH_WITH_LESSON_RESULT, null);
                        }
                    });
                break;
            case LEVEL_JUMP_FAIL:
                // The failure hint is shown only for a MONSTER lesson evaluated with fewer than
                // three stars.
                if(evaluatedLessonResult != null && evaluatedLessonResult.getStars() < 3 && lesson.getLessonType() != null && lesson.getLessonType().equals(LessonType.MONSTER)) {
                    getTutorialLayer().addTutorialView(Number42TutorialView_.build(new BaseTutorialView.Builder(ContentActivity.this)),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getTutorialManager().next();
                            getTutorialLayer().clearDecorView();
                        }
                    });
                }
                break;
            default:
                // Unhandled states make an existing tutorial layer stop taking clicks.
                if (isHaveTutorialLayer()) {
                    setTutorialClickable(false);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // No fragment is picked before the adapter has pages, so back then goes straight to the
        // exit dialog.
        Fragment f = null;
        if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
            f = ((TestFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        }

        // An open help view closes first; only when none is open does back ask to leave the
        // lesson.
        if (f instanceof TestFragment && ((TestFragment) f).getCheckerState() == TestFragment.CheckerState.BACK_FROM_HELP) {
            ((TestFragment) f).hideHelp();
        } else if (f instanceof ContentContainer && ((ContentContainer) f).getButtonState() == ContentContainer.ButtonState.BACK_TO_LESSON) {
            ((ContentContainer) f).hideHelp();
        } else {
            simplePopupHelper.showWordInfoDialog(this, getResources().getString(R.string.exit_test), getResources().getString(R.string.yes), 0, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lesson != null) {
                        analyticsManager.trackScreen(AnalyticsManager.Screen.LESSON_EXIT, lesson.getName());
                    }
                    showAdBeforeFinish(FinishType.FINISH_WITH_LESSON_RESULT, null);
                }
            }, true);
        }
    }

    /**
     * Entry point for every exit that may show an interstitial. Ad-free users and runs without an
     * evaluation finish at once. Once an ad is requested, finishing waits for it to close or fail
     * to load.
     */
    public void showAdBeforeFinish(final FinishType finishType, final LessonDTO retryOrFinishLesson) {
        // Repeated exit requests return here until finish resets the flag.
        if (isInProgressAdLoading)
            return;
        isInProgressAdLoading = true;
        if (app.getStoredUser().isAdFree()  || evaluatedLessonResult==null) {
            finish(finishType, retryOrFinishLesson);
        } else {
            if (app.getSettings().isShowAds() && getAdManager() != null) {
                // Showing an ad resets the evaluation counter; without ads, every non-MONSTER exit
                // raises it instead.
                app.getSettings().resetAdEvaluationCount();
                // Calls the XActivity version directly, because this class overrides showXLoading
                // with an empty body.
                super.showXLoading(200, 0.5f);
                getAdManager().requestNewAdWithListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        hideXLoading();
                        getAdManager().showInterstitialAd();
                        app.getSettings().increaseAdCount();
                    }

                    @Override
                    public void onAdClosed() {
                        hideXLoading();
                        finish(finishType, retryOrFinishLesson);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        hideXLoading();
                        finish(finishType, retryOrFinishLesson);
                    }
                });
            } else {
                if (lesson.getLessonType() != LessonType.MONSTER) {
                    app.getSettings().increaseAdEvaluationCount();
                }
                finish(finishType, retryOrFinishLesson);
            }
        }
    }

    /**
     * The lesson parameter is only used by FINISH_AND_START as the next lesson to open; every
     * other branch reads this.lesson. In each branch the launch id replaces a lesson id of 0.
     */
    public void finish(FinishType type, LessonDTO lesson) {
        // Clears the ad guard first, so each branch leaves it reset.
        isInProgressAdLoading = false;
        switch (type) {
            case FINISH_AND_START:
                Intent data = new Intent();
                data.putExtra("lessonId", lesson.getId());
                // Id, stars and type of the lesson just played are only added when it earned at
                // least one best star.
                if (evaluatedLessonResult != null && evaluatedLessonResult.getBestStars() > 0) {
                    if (this.lesson.getId() == 0) {
                        data.putExtra("id", id);
                    } else {
                        data.putExtra("id", this.lesson.getId());
                    }
                    data.putExtra("result", evaluatedLessonResult.getBestStars());
                    data.putExtra("lessonType", this.lesson.getLessonType());
                }
                setResult(CROSS_REFERENCE_START_LESSON, data);
                sendBroadcast(new Intent(getString(R.string.loading_needed)));
                finish();
                break;
            case FINISH_WITH_LESSON_RESULT:
                if (evaluatedLessonResult != null) {
                    Intent i = new Intent();
                    if (this.lesson.getId() == 0) {
                        i.putExtra("id", id);
                    } else {
                        i.putExtra("id", this.lesson.getId());
                    }
                    i.putExtra("result", evaluatedLessonResult.getBestStars());
                    i.putExtra("lessonType", this.lesson.getLessonType());
                    i.putExtra("bestResult", this.lesson.getBestResult());
                    // A MONSTER lesson counts as passed only with exactly three stars, which also
                    // triggers the comic broadcast; other lessons pass with any best star.
                    if (this.lesson.getLessonType().equals(LessonType.MONSTER)) {
                        if (evaluatedLessonResult.getStars() == 3) {
                            sendBroadcast(new Intent(COMIC_START));
                            Log.d("gameActContentAct", "broadCast sent");
                            setResult(TEST_SUCCESS, i);
                            finish();
                        } else {
                            finishWithOk();
                        }
                    } else if (evaluatedLessonResult.getBestStars() > 0) {
                        setResult(TEST_SUCCESS, i);
                        finish();
                    } else {
                        finishWithOk();
                    }
                } else {
                    finishWithOk();
                }
                break;
            case FINISH_RETRY_LESSON:
                sendBroadcast(new Intent(getString(R.string.content_activity_retried)));
                if (evaluatedLessonResult != null) {
                    Intent i = new Intent();
                    if (this.lesson.getId() == 0) {
                        i.putExtra("id", id);
                    } else {
                        i.putExtra("id", this.lesson.getId());
                    }
                    i.putExtra("result", evaluatedLessonResult.getBestStars());
                    // A PRACTICE_LESSON extra is reported back as the lesson type in place of the
                    // loaded lesson's own type.
                    if (lessonType != null && lessonType.equals(LessonType.PRACTICE_LESSON)) {
                        i.putExtra("lessonType", LessonType.PRACTICE_LESSON);
                    } else {
                        i.putExtra("lessonType", this.lesson.getLessonType());
                    }
                    setResult(TEST_RETRY, i);
                    finish();
                } else {
                    finishWithOk();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the activity as running; killProcess clears the mark.
        app.getSettings().setContentActivityRunning(true);
    }

    /**
     * Every finish() call on this activity is followed by killing the app process.
     */
    @Override
    public void finish() {
        super.finish();
        killProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    /**
     * Ends time measurement and clears the running flag before killing the process, because
     * nothing runs after the kill.
     */
    public void killProcess() {
        timeMeasureEnd();
        app.getSettings().setContentActivityRunning(false);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Only a dismissal for sharing leaves the listener registered, so the screenshot event is
     * posted once the sheet has closed.
     */
    @Override
    public void dismissBottomBar(boolean willShared) {
        bottomSheetLayout.dismissSheet();
        if (willShared) {
            bottomSheetLayout.addOnSheetDismissedListener(dismissListener);
        } else {
            bottomSheetLayout.removeOnSheetDismissedListener(dismissListener);
        }
    }

    /**
     * Called by pages as they are answered; results are only sent when the evaluation page is
     * reached.
     */
    public void addTestResult(TestResultModel result) {
        testResultLists.add(result);
        Log.d("TEST_RESULTS", result.toString());
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    public boolean isStartFromContentStart() {
        return startFromContentStart;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /**
     * Copies the window's drawing cache into a new bitmap, then scales it with UiUtils.scaleBitmap
     * using 800 by 800 and encodes it as PNG. PNG is lossless, so the quality value of 50 is
     * ignored. Both bitmaps are recycled once their data has been copied.
     */
    private byte[] takeScreenshot() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);

        Bitmap screenshot = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        Bitmap temp = UiUtils.scaleBitmap(screenshot, 800, 800);
        screenshot.recycle();

        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        temp.compress(Bitmap.CompressFormat.PNG, 50, bs);
        temp.recycle();

        return bs.toByteArray();
    }

    @Subscribe
    public void onShareScreenshotOnFacebookEvent(ShareScreenshotOnFacebookEvent event) {
        // The screenshot is captured before the checks, while the sheet has already closed.
        byte[] screenshot = takeScreenshot();

        Fragment f = ((TestFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());

        // Opens the screenshot screen only when the Facebook app package is installed and the
        // current page is visible; otherwise a custom toast says it is missing.
        if(UiUtils.isPackageExisted(this, "com.facebook.katana")) {
            if(f.getUserVisibleHint()) {
                ShowScreenShotActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).screenshot(screenshot).start();
            }
        } else {
            CustomToastMessageView customToast = CustomToastMessageView_.build(this);
            customToast.bind(getResources().getString(R.string.ContentActivity_facebook_not_installed));
            Toast toast = new Toast(this);
            toast.setView(customToast);
            toast.show();
        }
    }

    /**
     * Shows bottomBarView as a sheet; it needs the delayed setup of initMain to have built that
     * view.
     */
    @Subscribe
    public void onShowBottomBarEvent(ShowBottomBarEvent e) {
        Log.d("onShowBottomBarEvent", "onShowBottomBarEvent");
        bottomSheetLayout.showWithSheetView(bottomBarView);
    }

    @Subscribe
    public void onShowCorrectAnswerEvent(ActivateCorrectAnswerEvent event) {
    }

    @Subscribe
    public void onCorrectAnswerPurchasedEvent(CorrectAnswerPuchasedEvent event) {
    }

    /**
     * Availability is inverted into the bar's flag: an available correct answer means test help is
     * not showing.
     */
    @Subscribe
    public void onCorrectAnswerAvailabilityChangeEvent(CorrectAnswerAvailabilityEvent event) {
        if(event.isAvailable()) {
            bottomBarView.setTestHelpIsShowing(false);
        } else {
            bottomBarView.setTestHelpIsShowing(true);
        }
    }

    public int getViewPagerHeight() {
        return viewPagerHeight;
    }

    /**
     * Empty on purpose in this class, so calls with a delay and transparency do nothing;
     * showAdBeforeFinish uses the superclass version.
     */
    @Override
    public void showXLoading(int delayMillis, float transparency) {
    }

    /**
     * Runs the callback at once and ignores the delayed flag, so the first-page media in
     * showContent start immediately.
     */
    @Override
    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback, boolean delayed) {
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    /*
     * Evolution event
     */

    @Subscribe
    public void showLevelUpViewIfNeeded(EvolutionEvent event) {
        // A non-NONE evolution is queued, and a certificate screen is appended whenever an island
        // was completed. This needs evaluatedLessonResult to be set already.
        if (!event.getEvolutionType().equals(LevelUpView.EvolutionType.NONE)) {
            evolutionTypeTasks.add(event.getEvolutionType());
        }
        
        if (evaluatedLessonResult.getIslandCompleted() != null) {
            evolutionTypeTasks.add(LevelUpView.EvolutionType.CERT);
        }
        
        queueEvolutionTasks();
    }

    /**
     * Reused while one screen is showing and rebuilt each time the user moves to the next queued
     * screen.
     */
    LevelUpView levelUpView;

    /**
     * Shows the head of evolutionTypeTasks. Clicking next removes it, builds a new view and calls
     * this again, so the screens appear in queue order and stop when the queue is empty.
     */
    private void queueEvolutionTasks() {
        if(evolutionTypeTasks.size() > 0) {
            if(levelUpView == null) {
                levelUpView = LevelUpView_.build(this);
            }
            // The view is added to main unless it is already attached.
            if (levelUpView.getParent() == null) {
                main.addView(levelUpView);
            }
            levelUpView.setVisibility(View.VISIBLE);
            final Context context = this;
            levelUpView.bind(evaluatedLessonResult, evolutionTypeTasks.get(0), new LevelUpView.EvolutionClickListener() {
                @Override
                public void nextClicked() {
                    // The size check keeps a repeated click on an empty queue from removing
                    // anything.
                    if(evolutionTypeTasks.size() != 0 ) {
                        evolutionTypeTasks.remove(0);
                        levelUpView = LevelUpView_.build(context);
                        queueEvolutionTasks();
                    }
                }
            });
        }
    }
}
