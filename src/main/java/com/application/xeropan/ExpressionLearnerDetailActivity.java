/*
 * Shows one expression category. Each resume resets the counters and rings, blocks scrolling and
 * touches as needed, and fetches the category on a background thread. notifyUi then fills the
 * title, the animated counters, the stat view and the two progress rings, and builds a paged list
 * sized by hand inside the outer scroll view. Reaching the bottom of the scroll asks the adapter
 * for more data; its addNewItems hook routes to fetchPage, whose results go through addItems.
 * Tapping the centre of the progress view requests a lesson and opens ContentActivity for a
 * result. The shared state that ties these steps together is the expressions list, adapter,
 * touchingEnabled and startClickListener.
 */
package com.application.xeropan;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.adapters.ExpressionRecyclerAdapter;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.DividerItemDecoration;
import com.application.xeropan.utils.CounterAnimationHelper;
import com.application.xeropan.utils.ExpressionPopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.CircleProgressTrackerView;
import com.application.xeropan.views.ExpressionLearnerStatView;
import com.application.xeropan.views.ExpressionListItemView_;
import com.application.xeropan.views.ObservableScrollView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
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

@EActivity(R.layout.activity_expression_learner_detail)
public class ExpressionLearnerDetailActivity extends XActivity {

    /**
     * Request code passed to startForResult when the lesson screen is opened from
     * showExpressionLearner.
     */
    private static final int RESOLVE_LESSON = 2000;

    /**
     * Comes in through the intent. Only its id and icon are read before the first fetch; notifyUi
     * then replaces it with the fetched category.
     */
    @Extra
    ExpressionCategoryDTO expressionCategory;

    @ViewById
    LinearLayout root;
    @ViewById
    ExpressionLearnerStatView expressionLearnerStat;
    @ViewById
    RecyclerView expressionsRecyclerView;
    @FragmentById
    TitleBar titleBar;
    @ViewById
    CircleProgressTrackerView progress;
    @Bean
    ExpressionPopupHelper popupHelper;
    @ViewById
    ObservableScrollView scroller;
    @ViewById
    TextView expressionCounter;
    @ViewById
    TextView expressionMaxCounter;
    @ViewById
    LinearLayout expressionCounterContainer;
    @ViewById
    CircularProgressView progressView;
    @ViewById
    TextView categoryTitle;
    ExpressionRecyclerAdapter adapter;
    RecyclerView.OnItemTouchListener onItemTouchListener;

    /**
     * Keeps the RecyclerView setup to a single run, since notifyUi runs again on every resume and
     * would otherwise stack divider decorations.
     */
    private boolean isInited = false;
    /**
     * When false, dispatchTouchEvent consumes every touch without passing it on.
     */
    private boolean touchingEnabled;
    /**
     * Saved by the central click listener so it can be installed again if the lesson request
     * fails.
     */
    private View.OnClickListener startClickListener;

    /**
     * Holds every expression loaded since the last resetValues. It is used only to count section
     * headers when the list height is computed.
     */
    private List<ExpressionDTO> expressions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Touch is enabled and values are reset before fetching, so the accumulated expressions
        // start empty for the new load.
        setUpTouching(true);
        showXLoading();
        resetValues();
        fetchData();
        // Scrolling stays off until the delayed runnable in notifyUi turns it on, one second after
        // the data arrives.
        scroller.setScrollingEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progress != null){
            progress.fadeOutLoadingView();
        }
    }

    @AfterViews
    void init() {
        // Stays hidden until hideXLoading shows it together with the category title.
        expressionCounterContainer.setVisibility(View.INVISIBLE);
        titleBar.init(this, UiUtils.getDrawableResName(this, expressionCategory.getIcon()));
    }

    @Override
    public void showXLoading() {
        progressView.setVisibility(View.VISIBLE);
        expressionCounterContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideXLoading() {
        super.hideXLoading();
        progressView.setVisibility(View.GONE);
        expressionCounterContainer.setVisibility(View.VISIBLE);
        categoryTitle.setVisibility(View.VISIBLE);
    }

    @Background
    void fetchData() {
        webServerService.getExpressionCategory(expressionCategory.getId(), new Callback<ExpressionCategoryDTO>() {
            @Override
            public void success(ExpressionCategoryDTO expressionCategoryDTO, Response response) {
                notifyUi(expressionCategoryDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error);
            }
        });
    }

    public void initRecyclerView(){
        if(!isInited) {
            isInited = true;
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);

            expressionsRecyclerView.addItemDecoration(
                    new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

            expressionsRecyclerView.setLayoutManager(llm);
            // Nested scrolling is off so the outer ObservableScrollView does all the scrolling;
            // this is why the list's height must be set explicitly.
            expressionsRecyclerView.setNestedScrollingEnabled(false);
        }
    }

    @UiThread
    void notifyUi(final ExpressionCategoryDTO expressionCategory) {
        hideXLoading();
        if (!expressionCategory.isValid()) {
            getErrorHandler().failure(this, new XErrorContainer(expressionCategory.getErrors()));

        } else {
            categoryTitle.setText(expressionCategory.getName());
            int level = app.getStoredUser().getSkillPoint().getVocabulary().getLevel();
            final int activeCount = expressionCategory.getActiveCount();
            final int passiveCount = expressionCategory.getPassiveCount();
            int allCount = expressionCategory.getExpressionsCount();

            final double activePercentageValue = (double)activeCount /allCount*100;
            final double passivePercentageValue = (double)passiveCount /allCount*100;

            CounterAnimationHelper.animateCounter(expressionCounter, allCount);
            CounterAnimationHelper.animateCounter(expressionMaxCounter, expressionCategory.getAllExpressionsCount());

            final int level1 = level;
            // Stats, ring values, the central click listener and scrolling are all applied 1000 ms
            // after the data arrives rather than right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    expressionLearnerStat.setup(level1, activeCount, passiveCount);
                    progress.setInnerProgress((int) Math.round(passivePercentageValue));
                    progress.setOuterProgress((int) Math.round(activePercentageValue));
                    progress.setCentralClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is cleared and all touches are blocked before the
                            // request, so repeated taps cannot start several lessons. Touching is
                            // re-enabled by onResume or when the request fails.
                            startClickListener = this;
                            progress.setCentralClickListener(null);
                            setUpTouching(false);
                            progress.showLoadingView();
                            startRandomExpressionLerner();
                        }
                    });
                    scroller.setScrollingEnabled(true);
                }
            }, 1000);

            // The parameter shadows the field here. The assignment below stores it, so later page
            // and lesson requests use the fetched category's id.
            initRecyclerView();
            if (expressionCategory != null){
                this.expressionCategory = expressionCategory;
                // A new adapter is made on each load, and its paging hook is wired to fetchPage.
                adapter = new ExpressionRecyclerAdapter(this) {
                    @Override
                    public void addNewItems(int page) {
                        fetchPage(page);
                    }
                };

                adapter.addAll(expressionCategory.getExpressions());
                adapter.notifyDataSetChanged();
                expressionsRecyclerView.setAdapter(adapter);

                // Must run after setAdapter, because the height calculation reads the item count
                // from recyclerView.getAdapter().
                setListViewHeightBasedOnChildren(expressionsRecyclerView, expressionCategory.getExpressions());
            }
            // Replaced on every load, so it always points at the current adapter field.
            scroller.setOnBottomReachedListener(new ObservableScrollView.OnBottomReachedListener() {
                @Override
                public void onBottomReached() {
                    adapter.fetchNewData();
                }
            });

            root.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void handleError(RetrofitError error) {
        hideXLoading();
        getErrorHandler().failure(this, error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
    }

    @Background
    public void fetchPage(int nextPage) {
        webServerService.getExpressionCategoryInfiniteScroll(expressionCategory.getId(), nextPage, new Callback<ExpressionCategoryDTO>() {
            @Override
            public void success(ExpressionCategoryDTO expressionCategoryDTO, Response response) {
                try {
                    addItems(expressionCategoryDTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (adapter != null) {
                    adapter.setNewDataInProgress(false);
                }
            }
        });
    }

    public void addItems(ExpressionCategoryDTO expressionCategoryDTO) throws Exception {
        // Does nothing unless the DTO, the list view and the adapter all exist.
        if (expressionCategoryDTO != null && expressionsRecyclerView != null && adapter != null){
            if(expressionCategoryDTO.isValid()) {
                // A non-empty next link tells the adapter that more pages remain; null or "" marks
                // the last page.
                if (expressionCategoryDTO.getNext() != null && !expressionCategoryDTO.getNext().equals("")) {
                    adapter.setIsNewItems(true);
                } else {
                    adapter.setIsNewItems(false);
                }
                // The whole list is refreshed: the loading row may have gone with the last page,
                // and notifying one row past the end left the list inconsistent.
                if(expressionCategoryDTO.getExpressions() != null) {
                    adapter.addAll(expressionCategoryDTO.getExpressions());
                    adapter.notifyDataSetChanged();
                }
            }

            // Runs even for an invalid DTO. A null expression list adds nothing to the accumulated
            // list, but the height is still recomputed from the adapter count.
            setListViewHeightBasedOnChildren(expressionsRecyclerView, expressionCategoryDTO.getExpressions());
            adapter.setNewDataInProgress(false);
        }
    }

    @Background
    void startRandomExpressionLerner() {
        webServerService.getExpressionTest(expressionCategory.getId(), new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                showExpressionLearner(lessonDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                setUpTouching(true);
                if (progress != null) {
                    progress.fadeOutLoadingView();
                    progress.setCentralClickListener(startClickListener);
                }
                getErrorHandler().failure(ExpressionLearnerDetailActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRandomExpressionLerner();
                    }
                });
            }
        });
    }

    @UiThread
    void showExpressionLearner(LessonDTO lessonDTO) {
        audioManager.clearPlayerList();
        if (!lessonDTO.isValid()) {
            getErrorHandler().failure(this, new XErrorContainer(lessonDTO.getErrors()));
        } else {
            ContentActivity_.intent(this).lesson(lessonDTO).expressionCategory(expressionCategory).startForResult(RESOLVE_LESSON);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onItemTouchListener != null && expressionsRecyclerView != null){
            expressionsRecyclerView.removeOnItemTouchListener(onItemTouchListener);
            onItemTouchListener = null;
        }
        if (scroller != null){
            scroller.setOnBottomReachedListener(null);
        }
        if (expressionsRecyclerView != null){
            expressionsRecyclerView.setAdapter(null);
            adapter = null;
        }
        if (progress != null){
            progress.setCentralClickListener(null);
            progress.hideLoadingView();
        }

    }

    /**
     * Estimates the list height by counting section headers: each change of first letter between
     * neighbouring expressions adds one, and so does a first pair that both start with "a". For
     * example, "apple", "axe", "bee" gives a sumCells of 2. With an adapter count of 5, an item
     * height of 50, a divider of 1 and a header height of 30, the result is 51*3 + 3*1 + 30*2 =
     * 216.
     */
    private void setListViewHeightBasedOnChildren(final RecyclerView recyclerView, final List<ExpressionDTO> categories) {
        if (categories != null) {
            expressions.addAll(categories);
        }
        int listViewItemCount = recyclerView.getAdapter().getItemCount();

        // Change the height of the list
        int sumCells = 0, index;
        // Compares each expression with the next one, case-insensitively, using only the first
        // character.
        for (index = 0; index < expressions.size()-1; index++){
            String value1 = expressions.get(index).getExpression().substring(0, 1).toLowerCase();
            String value2 = expressions.get(index + 1).getExpression().substring(0, 1).toLowerCase();
            boolean isTheSame = value1.equals(value2);
            if (!isTheSame){
                sumCells++;
            } else {
                // value1 is already one lowercase character, so this checks for "a" at the very
                // first pair only.
                if (value1.substring(0,1).toLowerCase().equals("a") && index == 0){
                    sumCells++;
                }
            }
        }
        // A one-shot listener that removes itself first, then after layout replaces the estimate
        // with the bottom edge of the last item's view.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                View lastListView = recyclerView.getLayoutManager().findViewByPosition(recyclerView.getAdapter().getItemCount()-1);
                // The estimate set below is kept when the last item has no laid-out view.
                if (lastListView == null) {
                    return;
                }
                int viewLayoutHeight = lastListView.getBottom();

                final ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
                lp.height = viewLayoutHeight;
                recyclerView.setLayoutParams(lp);
            }
        });

        View view = ExpressionListItemView_.build(this);
        view.measure(0, 0);

        // The divider height is read from the theme's listDivider attribute; the TypedArray must
        // be recycled after use.
        final TypedArray styledAttributes = this.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        int conteinerDivider = styledAttributes.getDrawable(0).getIntrinsicHeight();
        styledAttributes.recycle();

        int expressionVievHeight = (int) getResources().getDimension(R.dimen.ExpressionListItemView_height);
        int sectionHeight = (int) getResources().getDimension(R.dimen.ExpressionListHeaderItemView_height);

        // Each item row is counted together with one divider.
        expressionVievHeight += conteinerDivider;

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Item rows are the adapter count minus the headers, there are count-2 extra dividers, and
        // each header adds the header height.
        params.height = expressionVievHeight * (listViewItemCount - sumCells) + (listViewItemCount - 2) * conteinerDivider + sectionHeight * sumCells;
        recyclerView.setLayoutParams(params);
    }

    private void resetValues() {
        // Puts the rings, the accumulated expressions, both counters and the stat view back to
        // empty before a fresh load.
        progress.reset();
        expressions.clear();

        expressionCounter.setText("0");
        expressionMaxCounter.setText("0");
        expressionLearnerStat.init();
    }

    public void setUpTouching(boolean active){
        touchingEnabled = active;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (touchingEnabled) {
            return  super.dispatchTouchEvent(motionEvent);
        }
        return true;
    }
}
