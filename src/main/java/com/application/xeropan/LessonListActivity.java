/*
 * Shows a list of lessons, either for one thematic unit (the id extra) or for one grammar level
 * (the level extra), chosen by the mode extra. init sets up the recycler and adapter and starts a
 * shimmer placeholder. It then asks the server for the list through a promise whose done callback
 * fills the adapter, stops the shimmer, decides whether a buy-all button applies and animates the
 * screen in. On the first visit that animation also scrolls to the last lesson the user has a
 * result for. Taps send locked rows to a shake, overall lessons to a direct-or-purchase path and
 * other rows to ContentStartActivity. Buy-all fetches a price, confirms it in a popup, pays
 * through PaymentManager and reloads the list, which onResume also does after the first load has
 * finished.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.adapters.LessonRecyclerAdapter;
import com.application.xeropan.adapters.LessonRecyclerAdapter_;
import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.PaymentCallback;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.BuyButtonView;
import com.application.xeropan.views.LessonListItemView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.tutorial.Number6_7TutorialView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.Arrays;

import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_lesson_list)
public class LessonListActivity extends XActivity {

    @FragmentById
    TitleBar titleBar;

    @ViewById
    RecyclerView lessonsRecyclerView;

    @ViewById
    TextView coinValue;

    @ViewById
    BuyButtonView buyAll;

    @ViewById
    ShimmerLayout shimmerLayout;

    @ViewById
    RelativeLayout root;

    /**
     * Created in init and set to null in onDestroy; both load callbacks return early when it is
     * null, so a server reply that arrives after destruction changes nothing.
     */
    LessonRecyclerAdapter adapter;

    Number6_7TutorialView number6_7TutorialView;

    private SimplePopupHelper simplePopupHelper;

    private PaymentManager paymentManager;

    /**
     * Thematic unit id passed to loadThematic; read only in THEMATIC_LESSONS mode.
     */
    @Extra
    int id;

    /**
     * Selects the loader in init and refreshUi; equals is called on it, so it must be supplied and
     * non-null.
     */
    @Extra
    Mode mode;

    /**
     * Grammar level passed to loadGrammars and also used to build the resource name for the island
     * title.
     */
    @Extra
    int level;

    private ShimmerLoader shimmerLoader;
    /**
     * Stays true until the first onPause; only while it is true does animateInScreen scroll to the
     * last lesson, so a reload after returning keeps the user's scroll position.
     */
    boolean firstVisit = true;

    /**
     * Set by the first animateInScreen. onResume reloads only when it is true, so the onResume
     * right after creation does not repeat the request init already started unless that load has
     * finished.
     */
    boolean initialized = false;

    public enum Mode {
        THEMATIC_LESSONS,
        GRAMMAR_LESSONS
    }

    @AfterViews
    void init() {
        // onLoading fills the list with five blank LessonDTO rows as shimmer placeholders and
        // blanks the title. onLoaded attaches the click listener, so placeholder rows cannot be
        // tapped.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoading() {
                adapter.clear();
                adapter.addAll(Arrays.asList(new LessonDTO(), new LessonDTO(), new LessonDTO(), new LessonDTO(), new LessonDTO()));
                adapter.notifyDataSetChanged();
                titleBar.init(LessonListActivity.this, "");
            }

            @Override
            protected void onLoaded() {
                // Removing before adding keeps exactly one registration if onLoaded runs more than
                // once.
                lessonsRecyclerView.removeOnItemTouchListener(recyclerItemClickListener);
                lessonsRecyclerView.addOnItemTouchListener(recyclerItemClickListener);
            }
        };
        simplePopupHelper = new SimplePopupHelper();
        paymentManager = new PaymentManager(app, webServerService, titleBar);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setStackFromEnd(false);
        lessonsRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = LessonRecyclerAdapter_.getInstance_(this);
        adapter.setMode(mode);
        lessonsRecyclerView.setAdapter(adapter);

        // The load must start after the adapter is attached, because its done callback writes
        // straight into the adapter.
        if (mode.equals(Mode.THEMATIC_LESSONS)) {
            initThematicList();
        } else {
            initGrammarList();
        }
        // The listener is built here but attached only in onLoaded above, not here.
        recyclerItemClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // A negative position means the touch did not map to an adapter row, so it is
                // ignored.
                if (position >= 0) {
                    LessonVM lesson = adapter.getItem(position);
                    // A LOCKED row only shakes; any other status, including ones that are not
                    // AVAILABLE, goes on to open or buy the lesson.
                    if (lesson.getPaymentStatus().equals(PaymentStatus.LOCKED)) {
                        ((LessonListItemView)view).shake();
                    } else {
                        // Overall lessons show the loading overlay first, because
                        // startOverallLesson may make two server calls before it opens anything.
                        if (lesson.getLessonType().equals(LessonType.OVERALL_LESSON) || lesson.getLessonType().equals(LessonType.GRAMMAR_OVERALL_LESSON)) {
                            showXLoading(200, 0.5F);
                            startOverallLesson(lesson);
                        } else {
                            startLesson(lesson);
                        }
                    }
                }
            }

            @Override
            public void onItemReleased(View view, int position) {
            }
        });
        // startLoading runs onLoading, which uses the adapter and title bar, so it must come after
        // both are set up.
        shimmerLoader.startLoading();
    }

    private RecyclerItemClickListener recyclerItemClickListener;

    /**
     * Reloads without the shimmer; the rows already shown stay until the done callback clears and
     * replaces them.
     */
    private void refreshUi() {
        if (mode.equals(Mode.THEMATIC_LESSONS)) {
            initThematicList();
        } else {
            initGrammarList();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * loadThematic never rejects, because a failed request resolves with null. This one done
     * callback therefore handles success as well as failure, and a null or invalid result shows an
     * error with a retry (which calls this method again) and a dismiss that hides the loading
     * overlay.
     */
    private void initThematicList() {
        Promise loadThematic = loadThematic(id);
        new DefaultDeferredManager().when(loadThematic).then(new DoneCallback<ThematicDTO>() {
            @Override
            public void onDone(ThematicDTO result) {
                // The adapter is null once onDestroy has run, so a late reply is dropped.
                if (adapter == null) return;
                boolean isVisibleBuyAll = false;
                if (result != null && result.isValid()) {

                    if (shimmerLoader != null) shimmerLoader.stopLoading();

                    AnalyticsManager_.getInstance_(LessonListActivity.this).trackScreen(AnalyticsManager.Screen.LESSON_LIST, result.getName());

                    root.setVisibility(View.VISIBLE);
                    root.setBackgroundColor(getResources().getColor(R.color.white));

                    // Hidden first; animateInScreen shows it again only when the buy-all
                    // conditions below hold.
                    buyAll.setVisibility(View.GONE);
                    titleBar.init(LessonListActivity.this, result.getName());
                    adapter.clear();

                    adapter.addAll(result.getLessons());
                    adapter.notifyDataSetChanged();

                    // Counts plain LESSON rows whose status is not AVAILABLE; overall lessons are
                    // not counted. Example: two locked LESSON rows plus a locked overall row gives
                    // a count of 2, and with pricing present and 3 rows the button is offered;
                    // with only one locked LESSON row it stays hidden.
                    int lockedLessonsCount = 0;
                    for (LessonDTO lessonDTO : result.getLessons()) {
                        if (lessonDTO.getLessonType().equals(LessonType.LESSON)) {
                            if (!lessonDTO.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                                lockedLessonsCount++;
                            }
                        }
                    }

                    if (result.getPricing() != null && result.getLessons().size() > 1 && lockedLessonsCount > 1) {
                        buyAll.bind(0, getResources().getString(R.string.buyAllDiscountPercentage));
                        initBuyAllButton(result.getPricing().getTradableContentId());
                        isVisibleBuyAll = true;
                    } else {
                        buyAll.setVisibility(View.GONE);
                    }
                    // The animation starts at once here, whereas the grammar path waits for the
                    // overlay to finish hiding.
                    hideXLoading();
                    animateInScreen(isVisibleBuyAll);

                } else {
                    getErrorHandler().failure(LessonListActivity.this, getResources().getString(R.string.error), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initThematicList();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideXLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Picks the highest index whose best result is above 0, or 0 if none is. Example: best results
     * [80, 0, 55, 0] give index 2. The scroll then runs 200 ms later through RunTask, with the
     * recycler checked for null before use.
     */
    private void scrollToLastLesson() {
        if (adapter != null) {
            int lastPosition = 0; // Default Position
            for (int i=0; i<adapter.getItemCount(); i++) {
                LessonVM item = adapter.getItem(i);
                if (item.getBestResult() > 0) {
                    lastPosition = i;
                }
            }

            final int finalLastPosition = lastPosition;
            RunTask.startTask(200, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    if (lessonsRecyclerView != null) {
                        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getApplicationContext()) {
                            @Override
                            protected int getVerticalSnapPreference() {
                                // snap to start
                                return -1;
                            }
                        };
                        // The final copy is needed because the anonymous timer callback can only
                        // capture effectively final locals.
                        smoothScroller.setTargetPosition(finalLastPosition);
                        lessonsRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                    }
                }
            });
        }
    }

    /**
     * Each load replaces the listener, so it always uses the latest tradable content id. The
     * button is disabled during the pricing request and enabled again after either outcome, so
     * repeated taps cannot start parallel requests. On success the overlay is hidden by
     * showBuyAllPopup.
     */
    @UiThread
    public void initBuyAllButton(final int tradableContentId) {
        buyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyAll.disableButton();
                showXLoading(200, 0.5F);
                webServerService.getPricingForTradableContent(tradableContentId, new Callback<PricingDTO>() {
                    @Override
                    public void success(PricingDTO pricingDTO, Response response) {
                        showBuyAllPopup(pricingDTO);
                        buyAll.enableButton();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        getErrorHandler().failure(LessonListActivity.this, error, null);
                        buyAll.enableButton();
                        hideXLoading();
                    }
                });
            }
        });
    }

    /**
     * Hides the overlay and shows the price popup. Confirming closes it, shows the overlay again
     * and starts the purchase. A valid purchase reloads the list, and that reload's done callback
     * hides the overlay.
     */
    @UiThread
    void showBuyAllPopup(final PricingDTO result) {
        hideXLoading();
        simplePopupHelper.showPricingDialog(this, getString(R.string.buy_all), getString(R.string.yes), R.drawable.xc, result.getPrice(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simplePopupHelper.closeDialogs();

                showXLoading(200, 0.5F);

                paymentManager.buy(LessonListActivity.this, result.getTradableContentId(), new PaymentCallback<PurchaseDTO>() {

                    @Override
                    public void paymentFailure(PurchaseDTO purchaseDTO) {
                        hideXLoading();
                    }

                    @Override
                    public void success(PurchaseDTO purchaseDTO, Response response) {
                        // refreshUi only starts an async request, so the listener is cleared
                        // first; if the reloaded list still qualifies for buy-all,
                        // initBuyAllButton sets a new listener.
                        if (purchaseDTO != null && purchaseDTO.isValid()) {
                            refreshUi();
                            buyAll.setOnClickListener(null);
                        } else {
                            getErrorHandler().failure(LessonListActivity.this, new XErrorContainer(purchaseDTO.getErrors()));
                            hideXLoading();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        getErrorHandler().failure(LessonListActivity.this, error, null);
                        hideXLoading();
                    }
                });
            }
        });
    }

    /**
     * Works like initThematicList but loads by level, counts GRAMMAR rows instead of LESSON rows,
     * builds a composite title, and waits for the overlay to hide before animating in.
     */
    private void initGrammarList() {
        Promise loadGrammars = loadGrammars(level);
        new DefaultDeferredManager().when(loadGrammars).then(new DoneCallback<GrammarsDTO>() {
            @Override
            public void onDone(GrammarsDTO result) {
                if (adapter == null) return;
                boolean isVisibleBuyAll = false;
                if (result != null && result.isValid()) {
                    AnalyticsManager_.getInstance_(LessonListActivity.this).trackScreen(AnalyticsManager.Screen.GRAMMAR_LIST, result.getName());

                    if (shimmerLoader != null) shimmerLoader.stopLoading();

                    root.setVisibility(View.VISIBLE);
                    root.setBackgroundColor(getResources().getColor(R.color.white));

                    buyAll.setVisibility(View.GONE);
                    // The island name comes from a string resource looked up by name; for example
                    // level 3 looks up "mapName_island_3".
                    titleBar.init(LessonListActivity.this, getResources().getString(R.string.LessonListActivity_Grammar_Title, getResources().getString(R.string.grammarListTitle), getResources().getString(UiUtils.getStringResName(getApplication(), "mapName_island_" + level))));
                    adapter.clear();

                    adapter.addAll(result.getLessons());
                    adapter.notifyDataSetChanged();

                    int lockedLessonsCount = 0;
                    for (LessonDTO lessonDTO : result.getLessons()) {
                        if (lessonDTO.getLessonType().equals(LessonType.GRAMMAR)) {
                            if (!lessonDTO.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                                lockedLessonsCount++;
                            }
                        }
                    }
                    if (result.getPricing() != null && result.getLessons().size() > 1 && lockedLessonsCount > 1) {
                        buyAll.bind(0, getResources().getString(R.string.buyAllDiscountPercentage));
                        initBuyAllButton(result.getPricing().getTradableContentId());
                        isVisibleBuyAll = true;
                    } else {
                        buyAll.setVisibility(View.GONE);
                    }

                    // Copied into a final local so the overlay's done callback can capture it.
                    final boolean finalIsVisibleBuyAll = isVisibleBuyAll;
                    hideXLoading(new PulseLoadingView.DoneCallback() {
                        @Override
                        public void onDone() {
                            animateInScreen(finalIsVisibleBuyAll);
                        }
                    });
                } else {
                    getErrorHandler().failure(LessonListActivity.this, getResources().getString(R.string.error), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initGrammarList();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideXLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * When the button is offered, it slides from 1000 px below its place to 0 over 50 ms with
     * deceleration. The listener is attached in either case, and the first-visit scroll relies on
     * this set's start callback.
     */
    @UiThread
    public void animateInScreen(boolean isVisibleBuyAll) {
        if (!initialized) {
            initialized = true;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (isVisibleBuyAll) {
            animatorSet.play(ObjectAnimator.ofFloat(buyAll, "translationY", 1000f, 0f));
        }

        final boolean finalIsVisibleBuyAll = isVisibleBuyAll;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The button was set to GONE during loading; it becomes visible at the start,
                // while its translation still keeps it off screen.
                if (finalIsVisibleBuyAll) buyAll.setVisibility(View.VISIBLE);
                if (firstVisit)
                    scrollToLastLesson();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(50);
        animatorSet.start();
    }

    @Override
    protected void onPause() {
        // Cleared on the first pause, so reloads in later onResume calls skip the scroll to the
        // last lesson.
        firstVisit = false;
        super.onPause();
    }

    /**
     * Wraps the Retrofit callback in a deferred. A failure resolves with null instead of
     * rejecting, because callers register only a done callback, and their null check turns it into
     * the error dialog.
     */
    private Promise loadThematic(int id) {
        final org.jdeferred.impl.DeferredObject deferred = new org.jdeferred.impl.DeferredObject<>();
        this.webServerService.getThematic(id, new Callback<ThematicDTO>() {
            @Override
            public void success(ThematicDTO thematicDTO, Response response) {
                deferred.resolve(thematicDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.resolve((Object) null);
            }
        });
        return deferred.promise();
    }

    /**
     * Same pattern as loadThematic; the parameter named id receives the grammar level.
     */
    private Promise loadGrammars(int id) {
        final org.jdeferred.impl.DeferredObject deferred = new org.jdeferred.impl.DeferredObject<>();
        this.webServerService.getGrammarsForLevel(id, new Callback<GrammarsDTO>() {
            @Override
            public void success(GrammarsDTO grammarsDTO, Response response) {
                deferred.resolve(grammarsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.resolve((Object) null);
            }
        });
        return deferred.promise();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only after the screen has animated in once and the root view is bound.
        if (this.root != null && initialized) {
            refreshUi();
        }
    }

    /**
     * Advances the tutorial manager's state and then runs tutorial for the new state.
     */
    private void nextTutorial() {
        getTutorialManager().next();
        tutorial();
    }

    /**
     * Logs the current tutorial state and, when a tutorial layer is present, makes it
     * non-clickable.
     */
    @UiThread
    void tutorial() {
        Log.d("CURRENT TUTORIAL", getTutorialManager().getCurrentState().toString());

        getTutorialManager().getCurrentState().ordinal();

        if (isHaveTutorialLayer()) setTutorialClickable(false);
    }

    /**
     * Opens the lesson start screen for a result, with request code 12341, passing the lesson's id
     * and type.
     */
    private void startLesson(LessonVM lesson) {
        ContentStartActivity_.intent(this).lessonId(lesson.getId()).lessonType(lesson.getLessonType()).startForResult(12341);
    }

    /**
     * AVAILABLE overall lessons open ContentActivity at once. Otherwise the lesson is fetched to
     * get its pricing, then bought directly through webServerService rather than PaymentManager.
     * Once the purchase succeeds, the overlay is hidden and ContentActivity opens with the same
     * id, type and title.
     */
    private void startOverallLesson(final LessonVM lesson) {
        if (lesson.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
            ContentActivity_.intent(this).lessonType(lesson.getLessonType()).id(lesson.getId()).title(lesson.getName()).start();
        } else {
            webServerService.getLesson(lesson.getId(), new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO lessonDTO, Response response) {
                    if (lessonDTO != null && lessonDTO.isValid()) {
                        webServerService.buyTradableContent(lessonDTO.getPricing().getTradableContentId(), new Callback<PurchaseDTO>() {
                            @Override
                            public void success(PurchaseDTO purchaseDTO, Response response) {
                                hideXLoading();
                                ContentActivity_.intent(LessonListActivity.this).lessonType(lesson.getLessonType()).id(lesson.getId()).title(lesson.getName()).start();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                getErrorHandler().failure(LessonListActivity.this, error, null);
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    getErrorHandler().failure(LessonListActivity.this, error, null);
                }
            });
        }
    }

    /**
     * Detaches the adapter and touch listener and nulls the adapter, so pending load callbacks hit
     * their null check and return; the buy-all click listener is dropped as well.
     */
    @Override
    protected void onDestroy() {
        if (this.adapter != null && this.lessonsRecyclerView != null) {
            this.lessonsRecyclerView.setAdapter(null);
            this.lessonsRecyclerView.removeOnItemTouchListener(this.recyclerItemClickListener);
            this.recyclerItemClickListener = null;
            this.adapter.clear();
            this.adapter = null;
        }
        buyAll.setOnClickListener(null);
        super.onDestroy();
    }
}
