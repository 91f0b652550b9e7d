/*
 * Shows grammar lessons as twelve swipeable level tabs, with a search view and a filter bottom
 * sheet. On start it loads a skeleton of all levels first. It then loads full data for the
 * selected level, and again for each newly selected tab. GrammarDataProvider is the shared store:
 * network results are written into it on the UI thread, and search and filtering read from it. The
 * isSearching flag records which of the two layouts is showing, and the two animation methods keep
 * it in step. Lesson launches arrive as bus events and are gated by openLessonEnabled so that only
 * one starts at a time.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.GrammarBottomSheetSelectionEvent;
import com.application.xeropan.core.event.OpenGrammarLessonEvent;
import com.application.xeropan.core.event.ShowBottomBarEvent;
import com.application.xeropan.fragments.GrammarListFragment;
import com.application.xeropan.fragments.GrammarListFragment_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.NewestProfileResultFragment;
import com.application.xeropan.interfaces.SearchInGrammarListener;
import com.application.xeropan.models.dto.GrammarsByIdRequestDTO;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.enums.BottomBarItemViewType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.GrammarDataProvider;
import com.application.xeropan.presentation.BottomBarController;
import com.application.xeropan.tests.view.GrammarSearchEmptyView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.BottomBarGrammarView;
import com.application.xeropan.views.BottomBarGrammarView_;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_grammar)
public class GrammarActivity extends XActivity implements SearchInGrammarListener, BottomBarController {

    /**
     * Duration in milliseconds shared by every animator in both the single-page and multi-page
     * layout switches, so the tab slide and the fades finish together.
     */
    private static final int SCREEN_SWITCH_ANIM_TIME = 400;

    /**
     * Vertical translation in pixels that slides the tab strip up and out of view while search
     * results are shown; showMultiPageLayout animates it back from this value to 0.
     */
    private static final int TAB_BAR_OFFSET = -200;

    private static final long SEARCH_KEYSTROKE_DELAY = 600;

    /**
     * Set only at the end of fillSkeleton; onResume checks it so that a refresh never runs before
     * the skeleton and the page listener exist.
     */
    boolean initialized = false;

    /**
     * True while the single-page (search) layout is showing. The layout-switch methods return
     * early when the flag already matches, so repeated calls do not restart animations.
     */
    private boolean isSearching = false;

    private AnimatorSet singlePageAnimations;

    private AnimatorSet multiPageAnimations;

    /**
     * Ensures the offscreen page limit is raised only once, on the first successful page load.
     */
    private boolean viewPagerLimitIncreased;

    private BottomBarGrammarView bottomBarView;

    /**
     * Guard against launching more than one lesson from rapid repeated taps; cleared when a lesson
     * is opened and set again in onResume or when a fetched lesson turns out invalid.
     */
    private boolean openLessonEnabled = true;

    @ViewById
    protected AppBarLayout appBarLayout;

    @FragmentById
    protected TitleBar titleBar;

    @ViewById
    protected RelativeLayout root;

    @ViewById
    protected SmartTabLayout smartTabLayout;

    @ViewById
    protected ScrollStateSwitcherViewPager viewPager;

    @ViewById
    RelativeLayout singlePageLayout;

    @ViewById
    RelativeLayout multiPageLayout;

    @FragmentById
    protected NewestProfileResultFragment profileResult;

    /**
     * One-based level index passed in by the caller; it becomes the initial tab (level - 1) and
     * afterwards tracks the selected tab.
     */
    @Extra
    int level;

    protected FragmentPagerItemAdapter adapter;

    @Bean
    GrammarDataProvider grammarDataProvider;

    @FragmentById
    GrammarListFragment searchResultsFragment;

    @ViewById
    GrammarSearchEmptyView searchEmptyView;

    @ViewById
    RelativeLayout searchResultContainer;

    @ViewById
    BottomSheetLayout bottomSheetLayout;


    /**
     * Runs once the views and fragments are bound. It builds the tab pages, the bottom-sheet
     * content and the filter cells, then starts the skeleton request that drives the rest of the
     * loading.
     */
    @AfterViews
    protected void init() {
        // The gear opens the filter bottom sheet (ShowBottomBarEvent, onShowBottomBarEvent).
        titleBar.init(this, getString(R.string.grammar), true, this);
        titleBar.addLeftGravityToTitle();

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        // Levels run from 1 to 12; each page gets its own level as a fragment argument and its
        // title from a string resource named after the island number.
        for (int i = 1; i <= 12; ++i) {
            creator.add(getResources().getString(UiUtils.getStringResName(this, "mapName_island_" + i)), GrammarListFragment_.class, new com.ogaclejapan.smarttablayout.utils.v4.Bundler().putInt("level", i).get());
        }
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        viewPager.setAdapter(adapter);
        // Starts by keeping only neighbouring pages alive; fetchPage raises this after the first
        // load.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setSwipeAble(true);
        // Converts the one-based extra to a page index, e.g. level 3 selects page 2.
        viewPager.setCurrentItem(level - 1);

        smartTabLayout.setViewPager(viewPager);

        bottomBarView = BottomBarGrammarView_.build(this);
        bottomBarView.setController(this);
        initBottomBar();

        fetchSkeleton();
    }

    public void initBottomBar() {
        bottomBarView.addCellByType(BottomBarItemViewType.GRAMMAR_FILTER_BOUGHT);
        bottomBarView.addCellByType(BottomBarItemViewType.GRAMMAR_FILTER_ALL);
    }

    /**
     * Hides the tab strip and cross-fades from the tab pages to the search layout. A running
     * reverse animation is cancelled first so that the two sets do not fight over the same
     * properties.
     */
    private void showSinglePageLayout() {
        if (isSearching) return;
        if (multiPageAnimations != null && multiPageAnimations.isRunning()) {
            multiPageAnimations.cancel();
        }
        singlePageAnimations = new AnimatorSet();

        ObjectAnimator tabAnim = ObjectAnimator.ofFloat(smartTabLayout, "translationY", 0, TAB_BAR_OFFSET);
        tabAnim.setDuration(SCREEN_SWITCH_ANIM_TIME);
        tabAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        Animator singleFadeIn = AnimationHelper.buildAlphaFadeInAnimation(singlePageLayout, SCREEN_SWITCH_ANIM_TIME);
        Animator multiFadeOut = AnimationHelper.buildAlphaFadeOutAnimation(multiPageLayout, SCREEN_SWITCH_ANIM_TIME);

        singlePageAnimations.playTogether(tabAnim, singleFadeIn, multiFadeOut);
        singlePageAnimations.start();
        titleBar.showShadow();
        isSearching = true;
    }

    /**
     * Runs on a background thread. The result is handed to fillLevel, which applies it on the UI
     * thread.
     */
    @Background
    public void fetchPage(final int level) {
        webServerService.getGrammarsForLevel(level, new Callback<GrammarsDTO>() {
            @Override
            public void success(GrammarsDTO grammarsDTO, Response response) {
                fillLevel(level, grammarsDTO);
                // after the first page has loaded, keep every level page alive
                if (!viewPagerLimitIncreased && viewPager != null) {
                    // The current page plus 11 offscreen pages covers all 12 levels, so swiping no
                    // longer destroys and recreates level fragments.
                    viewPager.setOffscreenPageLimit(11);
                    viewPagerLimitIncreased = true;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                GrammarActivity.this.handleError(error);
            }
        });
    }

    /**
     * Requests the overview of all levels; every later page load and listener registration waits
     * for this response through fillSkeleton.
     */
    @Background
    void fetchSkeleton() {
        webServerService.getGrammars(new Callback<List<GrammarsDTO>>() {
            @Override
            public void success(List<GrammarsDTO> grammarsDTOList, Response response) {
                fillSkeleton(grammarsDTOList);
            }

            @Override
            public void failure(RetrofitError error) {
                GrammarActivity.this.handleError(error);
            }
        });
    }

    /**
     * Fetches full lesson data for the ids the provider currently holds as search matches.
     * includeAll is passed to the provider's id filter. When the list is empty no request is made
     * and the provider keeps its previous data.
     */
    @Background
    void fetchSearchResults(final boolean includeAll) {
        List<Integer> idList = grammarDataProvider.getFilteredIdList(includeAll);
        if (!idList.isEmpty()) {
            webServerService.getGrammarsForIdList(new GrammarsByIdRequestDTO(idList), new Callback<List<LessonDTO>>() {
                @Override
                public void success(List<LessonDTO> lessonDTOList, Response response) {
                    fillSearchResult(lessonDTOList);
                }

                @Override
                public void failure(RetrofitError error) {
                    GrammarActivity.this.handleError(error);
                }
            });
        }
    }

    @UiThread
    void fillSearchResult(List<LessonDTO> grammarsDTOList) {
        grammarDataProvider.initFullData(grammarsDTOList);
    }

    /**
     * Stores the skeleton, then hooks page changes so each tab selection updates level and loads
     * that level if needed. Registering the listener here rather than in init keeps tab swipes
     * from loading pages before a skeleton exists.
     */
    @UiThread
    void fillSkeleton(List<GrammarsDTO> grammarsDTOList) {
        grammarDataProvider.initSkeleton(grammarsDTOList);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                level = position + 1;
                startLoadLevel(level);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener does not fire for the page already selected in init, so the initial level
        // is loaded explicitly.
        startLoadLevel(level);

        initialized = true;
    }

    /**
     * Skips the request when the provider already holds complete data for the level, so swiping
     * back to a loaded tab costs no network call.
     */
    private void startLoadLevel(int levelToLoad) {
        Log.d("GRAMMAR_BINDING", "load level " + levelToLoad);
        if (!grammarDataProvider.hasCompleteData(levelToLoad)) {
            fetchPage(levelToLoad);
        }
    }

    @UiThread
    void fillLevel(int levelToFill, GrammarsDTO grammarsDTO) {
        grammarDataProvider.initFullData(levelToFill, grammarsDTO);
    }

    private void handleError(RetrofitError error) {
        getErrorHandler().failure(GrammarActivity.this, error, null);
    }

    /**
     * Refreshes data when returning from another screen, such as a started lesson. The open-lesson
     * guard is reset here so a new lesson can be tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (root != null && initialized) {
            refreshData();
            openLessonEnabled = true;
        }
    }

    /**
     * Reloads the current level without the hasCompleteData check, so data changed elsewhere (for
     * example a purchase) is picked up. When the search layout is showing, the search results are
     * reloaded too.
     */
    private void refreshData() {
        fetchPage(level);
        if (isSearching) {
            fetchSearchResults(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here so the bus events for the bottom sheet, filter selection and
        // lesson opening reach this activity; onDestroy unregisters it.
        ServiceBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (grammarDataProvider != null) {
            // The provider's data is cleared when the screen is destroyed, so the next instance
            // loads it again.
            grammarDataProvider.clear();
        }
        ServiceBus.unregister(this);
    }

    @Override
    public void dismissBottomBar(boolean animated) {
        // Dismisses the sheet in the same way whatever the animated flag says.
        bottomSheetLayout.dismissSheet();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onShowBottomBarEvent(ShowBottomBarEvent e) {
        bottomSheetLayout.showWithSheetView(bottomBarView);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onItemSelected(GrammarBottomSheetSelectionEvent item) {
        // Any selection other than the bought filter, including GRAMMAR_FILTER_ALL, turns the
        // bought-only filter off.
        boolean boughtOnly = item.getType().equals(BottomBarItemViewType.GRAMMAR_FILTER_BOUGHT);
        grammarDataProvider.updateFilterParameters(boughtOnly);
    }

    /**
     * Mirror of showSinglePageLayout: slides the tab strip back from TAB_BAR_OFFSET to 0, fades
     * the tab pages back in and hides the title bar shadow.
     */
    @Override
    public void showMultiPageLayout() {
        if (!isSearching) return;
        if (singlePageAnimations != null && singlePageAnimations.isRunning()) {
            singlePageAnimations.cancel();
        }
        multiPageAnimations = new AnimatorSet();

        ObjectAnimator tabAnim = ObjectAnimator.ofFloat(smartTabLayout, "translationY", TAB_BAR_OFFSET, 0);
        tabAnim.setDuration(SCREEN_SWITCH_ANIM_TIME);
        tabAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        Animator singleFadeOut = AnimationHelper.buildAlphaFadeOutAnimation(singlePageLayout, SCREEN_SWITCH_ANIM_TIME);
        Animator multiFadeIn = AnimationHelper.buildAlphaFadeInAnimation(multiPageLayout, SCREEN_SWITCH_ANIM_TIME);

        multiPageAnimations.playTogether(tabAnim, singleFadeOut, multiFadeIn);
        multiPageAnimations.start();
        titleBar.hideShadow();
        isSearching = false;
    }

    @Override
    public void search(String term) {
        // The provider returns the number of matches. A positive count shows the result list and
        // loads full data for those matches; zero shows the empty view instead. Either way the
        // screen switches to the search layout.
        if (grammarDataProvider.search(term) > 0) {
            searchEmptyView.setVisibility(View.GONE);
            searchResultContainer.setVisibility(View.VISIBLE);
            fetchSearchResults(false);
        } else {
            searchEmptyView.setVisibility(View.VISIBLE);
            searchResultContainer.setVisibility(View.GONE);
            titleBar.showShadow();
        }
        showSinglePageLayout();
    }

    private void startLesson(LessonVM lesson) {
        ContentStartActivity_.intent(this).lessonId(lesson.getId()).lessonType(lesson.getLessonType()).startForResult(12341);
    }

    /**
     * Lessons whose payment status is AVAILABLE open directly. Otherwise the lesson is fetched,
     * its tradable content is bought using the pricing id, and the lesson opens only after the
     * purchase succeeds.
     */
    private void startOverallLesson(final LessonVM lesson) {
        if (lesson.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
            ContentActivity_.intent(this)
                    .lessonType(lesson.getLessonType())
                    .id(lesson.getId())
                    .start();
        } else {
            webServerService.getLesson(lesson.getId(), new Callback<LessonDTO>() {
                @Override
                public void success(final LessonDTO lessonDTO, Response response) {
                    if (lessonDTO != null && lessonDTO.isValid()) {
                        webServerService.buyTradableContent(lessonDTO.getPricing().getTradableContentId(), new Callback<PurchaseDTO>() {
                            @Override
                            public void success(PurchaseDTO purchaseDTO, Response response) {
                                ContentActivity_.intent(GrammarActivity.this)
                                        .lessonType(lesson.getLessonType())
                                        .id(lesson.getId())
                                        .start();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                getErrorHandler().failure(GrammarActivity.this, error, null);
                            }
                        });
                    } else {
                        // The lesson is null or invalid, so nothing opens; the guard is released
                        // so another tap can work without waiting for onResume.
                        openLessonEnabled = true;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    getErrorHandler().failure(GrammarActivity.this, error, null);
                }
            });
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onOpenGrammarLessonItem(OpenGrammarLessonEvent event) {
        // Null events and taps that arrive while a launch is already in progress are ignored.
        if (event != null && openLessonEnabled) {
            openLessonEnabled = false;
            if (event.isOverallLesson()) {
                startOverallLesson(event.getLesson());
            } else {
                startLesson(event.getLesson());
            }
        }
    }
}
