/*
 * Shows the user's expression totals, a two-ring progress tracker, and a three-column grid of
 * expression categories that can be opened or bought. Each onResume, except one that follows the
 * info overlay, resets the counters, shows a spinner and loads categories on a background thread,
 * and notifyUi fills the screen on the UI thread. Tapping the tracker's centre fetches a random
 * expression test and opens it as a lesson, and purchases go through PaymentManager. The
 * touchingEnabled flag blocks all touch input while a purchase or test fetch is running. A
 * three-step tutorial runs after loading until the settings flag marks it completed.
 */
package com.application.xeropan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.adapters.ExpressionCategoryRecyclerAdapter;
import com.application.xeropan.adapters.ExpressionCategoryRecyclerAdapter_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.PaymentCallback;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.CounterAnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.views.BuyButtonView;
import com.application.xeropan.views.CircleProgressTrackerView;
import com.application.xeropan.views.ExpressionCategoryListItemView;
import com.application.xeropan.views.ExpressionLearnerStatView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.Number29TutorialView_;
import com.application.xeropan.views.tutorial.Number30TutorialView_;
import com.application.xeropan.views.tutorial.Number31TutorialView_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_expression_learner)
public class ExpressionLearnerActivity extends XActivity {

    /**
     * Request code used when a fetched random expression test is opened in ContentActivity.
     */
    private static final int RESOLVE_LESSON = 2000;
    /**
     * Request code for the info overlay, which onActivityResult checks so that the next refresh is
     * skipped.
     */
    private static final int INFO_DIALOG = 2001;

    @FragmentById
    TitleBar titleBar;

    @ViewById
    ObservableScrollView scroller;

    @ViewById
    ImageView info;

    @ViewById
    TextView expressionCounter;

    @ViewById
    TextView expressionMaxCounter;

    @ViewById
    CircularProgressView progressView;
    @ViewById
    LinearLayout root;
    @ViewById
    LinearLayout contentRoot;

    @ViewById
    LinearLayout infoContainer;

    @ViewById
    BuyButtonView buyAll;

    @ViewById
    LinearLayout expressionCounterContainer;

    @ViewById
    ExpressionLearnerStatView expressionLearnerStat;

    @ViewById
    CircleProgressTrackerView progress;

    @ViewById
    RecyclerView categoryRecyclerView;

    private PaymentManager paymentManager;
    private RecyclerItemClickListener categoryRecyclerViewClickListener;


    /**
     * When true, the page scrolls to its bottom, where the category grid is, once loading has
     * finished.
     */
    @Extra
    boolean scrollToCategories = false;

    /**
     * When true, every category icon pulses 200 ms after loading has finished.
     */
    @Extra
    boolean pulseCategoryIcons = false;

    ExpressionCategoryRecyclerAdapter adapter;

    /**
     * Cleared only by a result from the info overlay, so the onResume that follows keeps the shown
     * data; that onResume sets it back to true.
     */
    private boolean needToRefresh = true;
    /**
     * Set to false when the info overlay is opened.
     */
    private boolean needToShowExitLayer = true;
    /**
     * Starts false, so touches are swallowed until onResume enables them; dispatchTouchEvent reads
     * it for every touch event.
     */
    private boolean touchingEnabled;

    private SimplePopupHelper simplePopupHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A full refresh clears the counters and tracker, locks the scroller and shows the
        // spinner; notifyUi unlocks scrolling later, after a delay.
        if (needToRefresh) {
            resetValues();
            scroller.setScrollingEnabled(false);
            showXLoading();
            fetchData();
        } else
            needToRefresh = true;

        // Re-enables touch, which a purchase or test fetch may have disabled before another screen
        // was opened.
        setUpTouching(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progress != null) {
            progress.fadeOutLoadingView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers this result before the following onResume, so the flag takes effect on
        // that same resume.
        if (requestCode == INFO_DIALOG) {
            needToRefresh = false;
        }

    }

    @AfterViews
    void init() {

        // Runs once the annotated views are bound, so titleBar and the other view fields are not
        // null here.
        simplePopupHelper = new SimplePopupHelper();
        paymentManager = new PaymentManager(app, webServerService, titleBar);

        titleBar.init(this, getString(R.string.expressionLearnerTitle));


        infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                needToShowExitLayer = false;

                // The overlay receives the user's total expression count, active plus passive, as
                // its level.
                OverlayActivity_.intent(ExpressionLearnerActivity.this)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .messageCode(2)
                        .level(app.getStoredUser().getActiveExpressionsCount() + app.getStoredUser().getPassiveExpressionsCount())
                        .startForResult(INFO_DIALOG);

                AnalyticsManager_.getInstance_(ExpressionLearnerActivity.this).trackEvent(AnalyticsManager.CTAEvent.EXPRESSION_LEARNER_INFO);
            }
        });


        categoryRecyclerViewClickListener =
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Only category cells react; any other view under the touch is ignored.
                        if (view != null && view instanceof ExpressionCategoryListItemView) {
                            final ExpressionCategoryListItemView categoryView = (ExpressionCategoryListItemView) view;

                            // Available categories open at once, and any other payment status
                            // leads to a purchase.
                            if (categoryView.getModel().getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                                ExpressionLearnerDetailActivity_.intent(ExpressionLearnerActivity.this).
                                        expressionCategory(categoryView.getModel()).start();
                            } else {
                                // A buy confirmation dialog appears only after the tutorial has
                                // succeeded; before that, the purchase starts straight away.
                                if (app.getStoredUser().isTutorialSuccess()) {
                                    simplePopupHelper.showWordInfoDialog(ExpressionLearnerActivity.this, getString(R.string.expressionLearnerCategoryBuyConfirm), getString(R.string.expressionLearnerYes), R.drawable.xc, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            simplePopupHelper.closeDialogs();
                                            buyCategory(categoryView);
                                        }
                                    }, false);
                                } else {
                                    buyCategory(categoryView);
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemTapped(View view, int position) {
                    }

                    @Override
                    public void onItemReleased(View view, int position) {

                    }
                });

        // With nested scrolling off, the grid scrolls with the outer scroller; its full height is
        // set in setListViewHeightBasedOnChildren.
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.addOnItemTouchListener(categoryRecyclerViewClickListener);

        adapter = ExpressionCategoryRecyclerAdapter_.getInstance_(this);
        // Three columns, matching the columns argument that notifyUi passes when it sizes the
        // grid.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);

        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(mLayoutManager);
        categoryRecyclerView.setAdapter(adapter);

    }

    @Override
    public void showXLoading(int viewType, float alfaValue) {
        progressView.setVisibility(View.VISIBLE);
        expressionCounterContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, boolean fadeOut) {
        progressView.setVisibility(View.GONE);
        progressView.stopAnimation();
        expressionCounterContainer.setVisibility(View.VISIBLE);

        if (doneCallback != null)
            doneCallback.onDone();
    }

    @UiThread
    void swipeDownToCategories() {
        scroller.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Shows the spinner and blocks touch, then buys the category's tradable content. Success opens
     * the category detail screen. A payment or network failure hides the spinner, and a network
     * failure also goes to the error handler.
     */
    private void buyCategory(final ExpressionCategoryListItemView categoryView) {
        showXLoading();

        setUpTouching(false);
        paymentManager.buy(ExpressionLearnerActivity.this, categoryView.getModel().getPricing().getTradableContentId(), new PaymentCallback<PurchaseDTO>() {
            @Override
            public void paymentFailure(PurchaseDTO model) {
                hideXLoading();
            }

            @Override
            public void success(PurchaseDTO categoriesDTOContainer, Response response) {

                /* Bought -> navigate to local */
                ExpressionLearnerDetailActivity_.intent(ExpressionLearnerActivity.this).
                        expressionCategory(categoryView.getModel()).start();
            }

            @Override
            public void failure(RetrofitError error) {
                getErrorHandler().failure(ExpressionLearnerActivity.this, error, null);
                hideXLoading();
            }
        });
    }

    /**
     * The annotation runs this on a background thread. Success hands the DTO to notifyUi, which
     * switches to the UI thread, and failure shows the error handler with a retry action.
     */
    @Background
    void fetchData() {

        webServerService.getExpressionCategories(new Callback<ExpressionLearnerDTO>() {
            @Override
            public void success(ExpressionLearnerDTO expressionDTOContainer, Response response) {
                notifyUi(expressionDTOContainer);
            }

            @Override
            public void failure(RetrofitError error) {
                getErrorHandler().failure(ExpressionLearnerActivity.this, error,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startFetchOnUI();
                    }
                });
            }
        });
    }

    /**
     * The retry click arrives on the UI thread; fetchData then moves the request back to a
     * background thread.
     */
    @UiThread
    public void startFetchOnUI() {
        fetchData();
    }

    /**
     * The counters and tracker use the stored user's figures, while the DTO supplies the maximum
     * count, the pricing and the categories.
     */
    @UiThread
    void notifyUi(final ExpressionLearnerDTO expressionLearnerDTO) {

        root.setVisibility(View.VISIBLE);
        hideXLoading();

        final int selectedLevel = app.getStoredUser().getSkillPoint().getVocabulary().getLevel();
        final int active = app.getStoredUser().getActiveExpressionsCount();
        final int passive = app.getStoredUser().getPassiveExpressionsCount();


        // Share of active expressions, in percent. With active 30 and passive 70, value is 30.0,
        // the outer ring gets 30 and the inner ring 70. If both are 0, the division gives NaN,
        // Math.round(NaN) is 0, and the rings get 0 and 100.
        final double value = 100 * ((double) active / (active + passive));
        final int progressValue = 100 - (int) Math.round(value);

        // The current counter animates to active plus passive, and the maximum counter animates to
        // the server's total.
        CounterAnimationHelper.animateCounter(expressionCounter, active + passive);
        CounterAnimationHelper.animateCounter(expressionMaxCounter, expressionLearnerDTO.getAllExpressionCount());

        // After one second, the stats view and rings are set, the tracker centre becomes clickable
        // and scrolling is unlocked. Until then, the centre has no click listener from this
        // screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                expressionLearnerStat.setup(selectedLevel, active, passive);
                progress.setOuterProgress((int) Math.round(value));
                progress.setInnerProgress(progressValue);
                setCentralClick();
                scroller.setScrollingEnabled(true);
            }
        }, 1000);

        // After half a second, the buy-all button is set up only when a pricing object with a
        // positive price exists. Otherwise the button is hidden and the bottom padding is removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (expressionLearnerDTO.getPricing() != null && expressionLearnerDTO.getPricing().getPrice() > 0) {
                    // Adds bottom padding one button height tall to contentRoot while the buy-all
                    // button is shown.
                    contentRoot.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.button_height));
                    buyAll.bind(expressionLearnerDTO.getPricing().getPrice(), getResources().getString(R.string.buyAllExpressionDiscountPercentage));
                    buyAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            simplePopupHelper.showWordInfoDialog(ExpressionLearnerActivity.this, getString(R.string.buy_all), getString(R.string.yes), R.drawable.xc, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    simplePopupHelper.closeDialogs();
                                    showXLoading();
                                    paymentManager.buy(ExpressionLearnerActivity.this, expressionLearnerDTO.getPricing().getTradableContentId(), new PaymentCallback<PurchaseDTO>() {

                                        @Override
                                        public void paymentFailure(PurchaseDTO model) {
                                            hideXLoading();
                                        }

                                        @Override
                                        public void success(PurchaseDTO categoriesDTOContainer, Response response) {
                                            // A valid purchase reloads everything through
                                            // fetchData, and that reload's notifyUi hides the
                                            // spinner. An invalid purchase shows its errors, and a
                                            // null result only hides the spinner.
                                            if (categoriesDTOContainer != null) {
                                                if (categoriesDTOContainer.isValid()) {
                                                    fetchData();
                                                } else {
                                                    hideXLoading();
                                                    getErrorHandler().failure(ExpressionLearnerActivity.this, new XErrorContainer(categoriesDTOContainer.getErrors()));
                                                }
                                            } else {
                                                hideXLoading();
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            getErrorHandler().failure(ExpressionLearnerActivity.this, error, null);
                                            hideXLoading();
                                        }
                                    });
                                }
                            }, false);
                        }
                    });
                } else {
                    contentRoot.setPadding(0, 0, 0, 0);
                    buyAll.setVisibility(View.GONE);
                }
            }
        }, 500);


        // When categories are null, the grid keeps its previous items and height.
        if (expressionLearnerDTO.getCategories() != null) {
            adapter.clear();
            adapter.addAll(expressionLearnerDTO.getCategories());
            adapter.notifyDataSetChanged();
            // The grid height depends on the item count, so it must be recomputed after the
            // adapter is refilled.
            setListViewHeightBasedOnChildren(categoryRecyclerView, 3);
        }

        // The callback runs at once, so the scroll, the icon pulse timer and the tutorial all
        // start before the two delayed runnables above.
        hideXLoading(new PulseLoadingView.DoneCallback() {
            @Override
            public void onDone() {
                if (scrollToCategories)
                    swipeDownToCategories();

                if (pulseCategoryIcons) {
                    RunTask.startTask(200, new RunTask.TimerCallback() {
                        @Override
                        public void complete() {
                            pulseIcons();
                        }
                    });
                }

                // The tutorial starts at its first step whenever the local settings flag says it
                // has not been completed.
                if (!((CodeYardApplication) getApplication()).getSettings().IsExpressionTutorialCompleted()) {
                    tutorialManager.setCurrentState(TutorialManager.State.EXPRESSION_LEARNER_1);
                    tutorial();

                }
            }
        }, false);

    }

    /**
     * Fetches a random expression test on a background thread. The result goes to
     * showExpressionLearner, and any failure goes to handleError, both on the UI thread.
     */
    @Background
    void startRandomExpressionLerner() {
        webServerService.getExpressionTest(new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                showExpressionLearner(lessonDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error);
            }
        });
    }

    /**
     * Hides the spinner and makes the tracker usable again, then shows the error with a retry that
     * fetches the test again.
     */
    @UiThread
    void handleError(RetrofitError error) {
        hideXLoading();
        restoreCentralClick();
        getErrorHandler().failure(this, error, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRandomExpressionLerner();
            }
        });
    }

    @UiThread
    void showExpressionLearner(LessonDTO lesson) {
        hideXLoading();
        // A valid lesson opens ContentActivity, and touch stays disabled until onResume re-enables
        // it. An invalid lesson restores the tracker click and shows the lesson's errors.
        if (lesson.isValid()) {
            ContentActivity_.intent(this).lesson(lesson).startForResult(RESOLVE_LESSON);
        } else {
            restoreCentralClick();
            getErrorHandler().failure(this, new XErrorContainer(lesson.getErrors()));
        }
    }

    /**
     * Undoes what the centre click did: touch is re-enabled, the tracker's loading view is hidden
     * and the click listener is installed again.
     */
    private void restoreCentralClick() {
        setUpTouching(true);
        progress.hideLoadingView();
        setCentralClick();
    }

    /**
     * The listener is one-shot and removes itself on the first tap, so repeated taps cannot start
     * several test fetches; restoreCentralClick or the next notifyUi installs it again.
     */
    private void setCentralClick() {
        progress.setCentralClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.setCentralClickListener(null);
                setUpTouching(false);
                progress.showLoadingView();
                startRandomExpressionLerner();
            }
        });
    }

    /**
     * Sizes the grid to show all rows without inner scrolling. With a screen width of 1080,
     * cellHeight is 360; seven items in three columns give 7 / 3 = 2 rows plus one for the
     * remainder, so 3 rows and a height of 1080.
     */
    private void setListViewHeightBasedOnChildren(RecyclerView listView, int columns) {

        int cellHeight = 0;

        // Each grid cell is a third of the screen width tall
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final android.view.Display defaultDisplay = windowManager.getDefaultDisplay();
        cellHeight = defaultDisplay.getWidth() / 3;

        // Integer division rounds down, and the remainder check below adds one row for a partly
        // filled last row.
        int rows = listView.getAdapter().getItemCount() / columns;
        if (listView.getAdapter().getItemCount() % columns > 0) {
            rows++;
        }

        int totalHeight = rows * cellHeight;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Advances the tutorial state and shows the view for the new step.
     */
    public void nextTutorial() {
        tutorialManager.next();
        tutorial();
    }


    /**
     * Each step adds an overlay view that highlights one widget: the counter, then the stats view,
     * then the tracker. Tapping the overlay moves on to the next step, and the last step ends the
     * tutorial.
     */
    @UiThread
    void tutorial() {
        Log.d("CURRENT TUTORIAL", tutorialManager.getCurrentState().toString());
        switch (tutorialManager.getCurrentState()) {
            case EXPRESSION_LEARNER_1: {
                getTutorialLayer().addTutorialView(
                        Number29TutorialView_.build(new BaseTutorialView.Builder(this)
                                .setView(expressionCounter)
                                .addRadiusPadding(getResources().getDimension(R.dimen.gap_normal))),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nextTutorial();
                            }
                        });
                break;
            }
            case EXPRESSION_LEARNER_2: {
                getTutorialLayer().addTutorialView(
                        Number31TutorialView_.build(new BaseTutorialView.Builder(this)
                                .setView(expressionLearnerStat)
                                .addRadiusPadding(getResources().getDimensionPixelOffset(R.dimen.gap_normal_negative))),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nextTutorial();
                            }
                        });
                break;
            }
            case EXPRESSION_LEARNER_3: {
                getTutorialLayer().addTutorialView(
                        Number30TutorialView_.build(new BaseTutorialView.Builder(this)
                                .setView(progress)),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((CodeYardApplication) getApplication()).getSettings().setExpressionTutorialCompleted(true);
                                // The local flag is set before the server call, so the tutorial
                                // will not start again even if that request fails.
                                setExpressionTutorialCompleted();
                                removeTutorialLayer();
                            }
                        });
                break;
            }
            // Any other state only makes an existing tutorial layer non-clickable.
            default:
                if (isHaveTutorialLayer())
                    setTutorialClickable(false);
                break;
        }
    }

    /**
     * Sends the body {"option": {"tutorial_expression_completed": "true"}} on a background thread.
     * On success, the tutorial manager is marked done only if all four tutorial flags in the
     * settings are set. Failures are ignored.
     */
    @Background
    public void setExpressionTutorialCompleted() {
        HashMap<String, String> option = new HashMap<>();
        option.put("tutorial_expression_completed", String.valueOf(true));

        HashMap<String, HashMap<String, String>> params = new HashMap<>();
        params.put("option", option);

        webServerService.setOption(params, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
                if (((CodeYardApplication) getApplication()).getSettings().isTutorialFlowEnd()
                        && ((CodeYardApplication) getApplication()).getSettings().IsProfileTutorialCompleted()
                        && ((CodeYardApplication) getApplication()).getSettings().IsExpressionTutorialCompleted()
                        && ((CodeYardApplication) getApplication()).getSettings().IsIslandTutorialCompleted()) {
                    tutorialManager.done();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Detaches the listeners set in init and notifyUi and hides the tracker's loading view and the
     * spinner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        infoContainer.setOnClickListener(null);
        progress.hideLoadingView();
        categoryRecyclerView.removeOnItemTouchListener(categoryRecyclerViewClickListener);
        categoryRecyclerViewClickListener = null;
        buyAll.setOnClickListener(null);
        hideXLoading();
    }

    /**
     * Pulses the icon of every adapter position, casting each position's view holder item view to
     * a category cell.
     */
    public void pulseIcons() {
        if (adapter != null && categoryRecyclerView != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ExpressionCategoryListItemView view = (ExpressionCategoryListItemView) categoryRecyclerView.findViewHolderForAdapterPosition(i).itemView;
                view.pulseIcon();
            }
        }
    }

    /**
     * Returns the tracker, the counters and the stats view to their starting state before a full
     * reload.
     */
    private void resetValues() {
        progress.reset();
        expressionCounter.setText("0");
        expressionMaxCounter.setText("0");
        expressionLearnerStat.init();
    }

    /**
     * Only sets the flag that dispatchTouchEvent reads; no view is enabled or disabled here.
     */
    public void setUpTouching(boolean isTouching) {
        touchingEnabled = isTouching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true marks the event as consumed without dispatching it, so no view in the
        // window receives it.
        return touchingEnabled ? super.dispatchTouchEvent(ev) : true;
    }
}
