/*
 * Shows the start screen for one lesson, lets the user pay to unlock it, and opens the lesson
 * content for a result. On creation the root is hidden, and the shimmer loader binds a locked
 * shimmer lesson through bindUi. The first onResume fetches the real lesson in the background, and
 * notifyUi binds it on the UI thread. bindDefault inflates and wires the shared header, zoom and
 * content views, and bindLesson, bindGrammar or bindDaily fill in the type-specific parts. The
 * fields lesson, isUnlocked and isInitialized carry state between these binds. onActivityResult
 * decides whether to close, forward a result, start another lesson or restart.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.fragments.SimpleStarsFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonCrossReferencesFragment;
import com.application.xeropan.interfaces.PaymentCallback;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.viewmodel.LessonCrossReferenceItemVM;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.LessonCrossReferenceItemView;
import com.application.xeropan.views.PreloadingSkillsExpandableView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.MonsterLessonTutorialView;
import com.application.xeropan.views.tutorial.Number8_9_10TutorialView;
import com.application.xeropan.views.tutorial.Number8_9_10TutorialView_;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * AndroidAnnotations injects the views, extras and instance state declared below before init runs,
 * and generates ContentStartActivity_, whose intent builder is used to open this screen.
 */
@EActivity(R.layout.activity_content_start)
public class ContentStartActivity extends XActivity {

    /**
     * Request code for every screen this activity starts for a result, so onActivityResult acts
     * only on replies to those launches.
     */
    public static final int RESOLVE_LESSON = 2000;
    /**
     * Milliseconds used both for the grammar points fade-in and for the delay before the scroll
     * view background turns grey.
     */
    private static final int FADE_IN_TIME = 300;

    /**
     * Milliseconds that binding of the cross-reference lists is postponed after a real lesson is
     * bound, in bindLesson and bindDaily.
     */
    public static final long CONTENT_START_BIND_DELAY = 300;

    @FragmentById
    TitleBar titleBar;

    /**
     * Current lesson, replaced by the shimmer lesson during loading and by each fetched lesson,
     * and kept across activity recreation.
     */
    @InstanceState
    LessonDTO lesson;
    /**
     * Id of the lesson to show; restartWhenContentClosed replaces it with a non-zero id reported
     * by a retried content screen.
     */
    @Extra
    @InstanceState
    int lessonId;

    /**
     * Chooses which layout set bindUi inflates; types other than LESSON, GRAMMAR and DAILY match
     * no branch there, so nothing type-specific is bound for them.
     */
    @Extra
    @InstanceState
    LessonType lessonType = LessonType.LESSON;

    @ViewById
    RelativeLayout root;

    @ViewById
    PullToZoomScrollViewEx scrollView;

    /**
     * Looping pulse on the start button, kept in a field so onDestroy can cancel it.
     */
    AnimatorSet pulseAnimationSet;

    /**
     * These views are looked up in bindDefault after the inflated layouts are attached, so they
     * are null until the first bind.
     */
    RippleView bigGreenButton;
    ImageView startButtonIcon;
    RelativeLayout coinContainer;
    TextView coinValue;
    ImageView coinIcon;
    AppCompatTextView startButtonText;
    CircularProgressView playProgressView;

    SimpleStarsFragment starsFragment;
    protected View headView;
    protected View contentView;
    protected ShimmerLoader shimmerLoader;
    MonsterLessonTutorialView monsterLessonTutorialView;
    Number8_9_10TutorialView number8_9_10TutorialView;

    protected View zoomView;

    CircularProgressView grammarPointsProgressView;
    LinearLayout coverContainer;
    ImageView coverImage;

    /**
     * Fragments found through the fragment manager in bindDefault: practice and expression-learner
     * entries, grammar references, and the friends section.
     */
    LessonCrossReferencesFragment lessonCrossReference;
    LessonCrossReferencesFragment grammarFragment;
    StudentGroupFragment studentGroupResult;
    PreloadingSkillsExpandableView expandableSkills;

    /**
     * paymentManager unlocks this lesson and is handed to the cross-reference list;
     * crossReferencePaymentManager is handed to the grammar references list.
     */
    private PaymentManager paymentManager;
    private PaymentManager crossReferencePaymentManager;

    /**
     * Set once the lesson's payment status is AVAILABLE; from then on the start button launches
     * the lesson instead of buying it.
     */
    private boolean isUnlocked = false;
    protected MyBroadcastReceiver broadcastReceiver;
    /**
     * True only after a real lesson, not the shimmer lesson, has been bound; while false,
     * bindDefault redoes its full wiring on each call.
     */
    private boolean isInitialized = false;

    View separator;

    /**
     * Set in init from the physical screen diagonal.
     */
    private boolean isTablet = false;

    /**
     * Runs once the views are injected. The shimmer loader's onLoading binds the shimmer lesson,
     * and the root stays invisible until showContainer. The diagonal comes from pixels divided by
     * dots per inch on each axis. For example, 1080×1920 pixels at 420 dpi gives about 2.57 by
     * 4.57 inches, a diagonal near 5.24 inches, so isTablet stays false; 6.5 inches or more counts
     * as a tablet.
     */
    @AfterViews
    void init() {
        shimmerLoader = new ShimmerLoader() {
            @Override
            protected void onLoading() {
                bindUi(provideShimmerLesson(), true);
            }

            @Override
            protected void onLoaded() {
            }
        };

        root.setVisibility(View.INVISIBLE);
        showXLoading();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float x = 0, y = 0;
        x = dm.widthPixels / dm.xdpi;
        y = dm.heightPixels / dm.ydpi;
        double diagonalInches = Math.sqrt(x * x + y * y);
        if (diagonalInches < 6.5) {
            isTablet = false;
        } else {
            isTablet = true;
        }
    }


    /**
     * Called right before the content screen is launched. It locks the start button into its
     * progress state and listens for broadcasts from that screen: content_activity_started hides
     * this root, content_activity_retried shows it again, and loading_needed brings up a
     * full-screen loading overlay.
     */
    private void setUpActivityLeaving() {
        bigGreenButton.setEnabled(false);
        playProgressView.setVisibility(View.VISIBLE);
        startButtonText.setVisibility(View.GONE);
        startButtonIcon.setVisibility(View.GONE);
        coinContainer.setVisibility(View.GONE);

        // Every call unregisters the previous receiver, then creates and registers a new one and
        // keeps it in the field.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new MyBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(getString(R.string.content_activity_started))) {
                    root.setVisibility(View.GONE);
                } else if (intent.getAction().equals(getString(R.string.content_activity_retried))) {
                    root.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals(getString(R.string.loading_needed))) {
                    showFullScreenLoading(0, 1.0F);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(getString(R.string.content_activity_started));
        intentFilter.addAction(getString(R.string.content_activity_retried));
        intentFilter.addAction(getString(R.string.loading_needed));
        if (broadcastReceiver != null) {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Lesson bound while loading: the loading-gap text as its name, the requested type, LOCKED
     * status and a price of 0, so the start button takes its locked layout.
     */
    private LessonDTO provideShimmerLesson() {
        return new LessonDTO(getResources().getString(R.string.loadingGapLarge), lessonType, PaymentStatus.LOCKED, new PricingDTO(0));
    }

    /**
     * Replaces the base loading with the shimmer effect, ignoring the start time and alpha. Code
     * that needs the base overlay, such as the cross-reference launches, calls super.showXLoading
     * directly.
     */
    @Override
    public void showXLoading(int startMillis, float alpha) {
        shimmerLoader.startLoading();
    }

    /**
     * Stops the shimmer before the base class hides its own loading, so both kinds of loading end
     * together.
     */
    @Override
    public void hideXLoading(PulseLoadingView.DoneCallback callback, boolean shortenAnimation) {
        shimmerLoader.stopLoading();
        super.hideXLoading(callback, shortenAnimation);
    }

    /**
     * A null or empty list leaves the fragment untouched; otherwise the tests count passed on is
     * taken from the first friend in the list.
     */
    void bindStudentGroupFragment(List<FriendDTO> friendList, boolean isLessonGrammarPoint) {
        if (studentGroupResult != null) {
            if (friendList != null && friendList.size() > 0) {
                studentGroupResult.bindFragmentForEvaluation(friendList, isLessonGrammarPoint, friendList.get(0).getTestsNumber());
                studentGroupResult.setOpenFrom(ProfileFriendActivity.OpenFrom.CONTENT_START);
            }
        }
    }

    /**
     * Marks the friends section as loading and reloads the friends of the given lesson; success
     * hands the new list to the fragment.
     */
    void refreshStudentGroupFragment(int lessonId) {
        if (studentGroupResult != null) {
            studentGroupResult.setLoading(true);
        }
        // Failures only clear the loading state.
        webServerService.refreshLessonFreinds(lessonId, new Callback<LessonFriendsDTO>() {
            @Override
            public void success(LessonFriendsDTO lessonFriendsDTO, Response response) {
                if (studentGroupResult != null) {
                    studentGroupResult.refresh(lessonFriendsDTO.getFriends());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (studentGroupResult != null) {
                    studentGroupResult.setLoading(false);
                }
            }
        });
    }

    /**
     * Runs on a background thread, and both outcomes go to notifyUi, which is posted to the UI
     * thread. isUiChange true means bind the screen; false means start the lesson as soon as it is
     * available.
     */
    @Background
    void fetchLesson(final int lessonId, final boolean isUiChange) {
        webServerService.getLesson(lessonId, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lesson, Response response) {
                notifyUi(lesson, null, isUiChange);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyUi(null, error, isUiChange);
            }
        });
    }

    /**
     * Used when a finished content screen asks for another lesson. On success the lesson is stored
     * and started at once without rebinding this screen; failures go through notifyUi to the error
     * handler.
     */
    @Background
    void fetchLessonAndStart(final int lessonId, final boolean isUiChange) {
        webServerService.getLesson(lessonId, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lesson, Response response) {
                ContentStartActivity.this.lesson = lesson;
                startLesson();

            }

            @Override
            public void failure(RetrofitError error) {
                notifyUi(null, error, isUiChange);
            }
        });
    }

    /**
     * A null lesson means the request failed, and an invalid lesson carries server errors; both go
     * to the error handler. With isUiChange the lesson is bound. Otherwise it is stored, and only
     * if it is now AVAILABLE is it marked unlocked, the tutorial moved past LESSON_START_3,
     * loading hidden and the lesson started. A lesson that is still locked leads to no further
     * action here.
     */
    @UiThread
    void notifyUi(final LessonDTO lesson, RetrofitError error, final boolean isUiChange) {
        if (lesson != null) {
            if (lesson.isValid()) {
                if (isUiChange) {
                    bindUi(lesson, false);
                } else {
                    this.lesson = lesson;
                    if (this.lesson.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                        isUnlocked = true;
                        if (tutorialManager.getCurrentState().equals(TutorialManager.State.LESSON_START_3)) {
                            tutorialManager.next();
                        }
                        hideXLoading();
                        startLesson();
                    }
                }
            } else {
                getErrorHandler().failure(this, new XErrorContainer(lesson.getErrors()));
            }
        } else {
            getErrorHandler().failure(this, error, null);
        }
    }

    /**
     * Binds either a real lesson or the shimmer lesson. The layout set follows the requested
     * lessonType field, while the grammar-point flag follows the lesson's own type: GRAMMAR,
     * MONSTER and DAILY count as grammar points.
     */
    @UiThread
    void bindUi(final LessonDTO newLesson, boolean isShimmerUi) {
        this.lesson = newLesson;
        boolean isLessonGrammarPoint = false;
        if ((lesson.getLessonType() == LessonType.GRAMMAR || lesson.getLessonType() == LessonType.MONSTER || lesson.getLessonType() == LessonType.DAILY)) {
            isLessonGrammarPoint = true;
        }
        switch (lessonType) {
            case LESSON:
                bindDefault(R.layout.view_content_start_header, R.layout.view_content_start_content, R.layout.view_content_start_zoom, isShimmerUi);
                bindLesson(isShimmerUi, isLessonGrammarPoint);
                break;
            case GRAMMAR:
                bindDefault(R.layout.view_grammar_start_header, R.layout.view_monster_start_content, R.layout.view_content_start_zoom, isShimmerUi);
                bindGrammar(isShimmerUi, isLessonGrammarPoint);
                break;
            case DAILY:
                bindDefault(R.layout.view_grammar_start_header, R.layout.view_content_start_content, R.layout.view_content_start_zoom, isShimmerUi);
                bindDaily(isShimmerUi, isLessonGrammarPoint);
                break;
        }
        // Analytics are sent only for real lessons. Daily lessons get a [Daily] name prefix, and a
        // lesson without pricing is logged with price 0.
        if (!isShimmerUi) {
            AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.LESSON_START, newLesson.getLessonType().equals(LessonType.DAILY) ? "[Daily] " + newLesson.getName() : newLesson.getName());
            AnalyticsManager_.getInstance_(this).logViewedContentEvent(newLesson.getLessonType().name(), newLesson.getName(), String.valueOf(newLesson.getId()), "xc", newLesson.getPricing() != null ? newLesson.getPricing().getPrice() : 0);
        }
        root.setBackgroundColor(getResources().getColor(R.color.white));
        // Leaving isInitialized false after a shimmer bind makes the next real bind redo the full
        // wiring in bindDefault.
        isInitialized = isShimmerUi ? false : true;

        // For MONSTER lessons this method neither hides the loading nor runs the tutorial.
        if (!newLesson.getLessonType().equals(LessonType.MONSTER)) {
            if (!isShimmerUi) {
                hideXLoading();
            }
            tutorial();
        }
    }

    /**
     * While isInitialized is false, the full block runs. Views already inflated are reused because
     * of the null checks, but lookups, payment managers and listeners are set up again. After a
     * real lesson has been bound, later calls only re-enable the button. The payment-status block
     * and the delayed reveal at the end run on every call.
     */
    void bindDefault(int headerLayoutId, int contentLayoutId, final int zoomLayoutId, final boolean isShimmerUi) {
        if (!isInitialized) {
            if (headView == null) {
                headView = LayoutInflater.from(this).inflate(headerLayoutId, null, false);
            }
            if (zoomView == null) {
                zoomView = LayoutInflater.from(this).inflate(zoomLayoutId, null, false);
            }
            if (contentView == null) {
                contentView = LayoutInflater.from(this).inflate(contentLayoutId, null, false);
            }


            // Attached before the lookups below, because those ids live inside the inflated
            // layouts and findViewById only finds views already in the window.
            scrollView.setHeaderView(headView);
            scrollView.setScrollContentView(contentView);
            scrollView.setZoomView(zoomView);

            bigGreenButton = (RippleView) findViewById(R.id.bigGreenButton);
            // Start button width is 30% of the screen width, for example 324 px on a screen 1080
            // px wide.
            bigGreenButton.getLayoutParams().width = (int) (UiUtils.getWidth(this) * 0.3F);
            startButtonText = (AppCompatTextView) findViewById(R.id.startButtonText);
            startButtonIcon = (ImageView) findViewById(R.id.startButtonIcon);
            playProgressView = (CircularProgressView) findViewById(R.id.progressView);
            expandableSkills = (PreloadingSkillsExpandableView) findViewById(R.id.expandableSkills);
            starsFragment = (SimpleStarsFragment) getSupportFragmentManager().findFragmentById(R.id.starsFragment);
            lessonCrossReference = (LessonCrossReferencesFragment) getSupportFragmentManager().findFragmentById(R.id.lessonCrossReference);
            grammarFragment = (LessonCrossReferencesFragment) getSupportFragmentManager().findFragmentById(R.id.grammarFragment);
            coinContainer = (RelativeLayout) findViewById(R.id.coinContainer);
            coinValue = (TextView) findViewById(R.id.coinValue);
            coinIcon = (ImageView) findViewById(R.id.coinIcon);
            coverImage = (ImageView) zoomView.findViewById(R.id.iv_zoom);
            coverContainer = (LinearLayout) zoomView.findViewById(R.id.iv_zoom_container);
            separator = contentView.findViewById(R.id.separator);
            studentGroupResult = (StudentGroupFragment) getSupportFragmentManager().findFragmentById(R.id.studentGroupResult);

            // The stars fragment's shimmer layout joins the loader so it shimmers together with
            // the rest of the loading screen.
            if (starsFragment != null){
                shimmerLoader.addShimmerLayout((ShimmerLayout)starsFragment.getView().findViewById(R.id.starsShimmerLayout));
            }

            // The shimmer bind shows only the spinner on a disabled button. A real bind enables
            // the button, starts the pulse and turns the scroll view background grey after
            // FADE_IN_TIME.
            if (isShimmerUi) {
                playProgressView.setVisibility(View.VISIBLE);
                startButtonText.setVisibility(View.GONE);
                coinContainer.setVisibility(View.GONE);
                bigGreenButton.setEnabled(false);
            } else {
                enableStart();
                pulsePlayButton();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setBackgroundColor(getResources().getColor(R.color.evaluationSpectatorGrey));
                    }
                }, FADE_IN_TIME);
            }
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            final int mScreenHeight = displaymetrics.heightPixels;
            final int mScreenWidth = displaymetrics.widthPixels;

            scrollView.setHideHeader(false);
            scrollView.setParallax(false);

            // During the shimmer bind, the header is resized after the first layout pass to full
            // width and 40% of the screen height, for example 1080 by 768 px on a 1920 px tall
            // screen. Each listener removes itself so it fires once; the monster content layout
            // registers a second, identical one.
            if (isShimmerUi) {
                if (zoomLayoutId == R.layout.view_content_start_grammar_zoom) {
                    coverContainer.setBackgroundResource(R.color.loadingBackground);
                }
                expandableSkills.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        XActivity.removeOnGlobalLayoutListener(expandableSkills, this);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenHeight * 0.4F));
                        scrollView.setHeaderLayoutParams(params);
                    }

                });
                if (contentLayoutId == R.layout.view_monster_start_content) {
                    expandableSkills.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            XActivity.removeOnGlobalLayoutListener(expandableSkills, this);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenHeight * 0.4F));
                            scrollView.setHeaderLayoutParams(params);
                        }

                    });
                }
            }


            // After a successful purchase the lesson is refetched with isUiChange false, so
            // notifyUi starts it once it reports AVAILABLE. An existing purchase tutorial view has
            // its purchase step completed and the tutorial advances; for the number view this
            // happens only in state LESSON_START_1.
            paymentManager = new PaymentManager(app, webServerService,titleBar) {
                @Override
                public void onSuccess(PurchaseDTO purchase) {
                    fetchLesson(ContentStartActivity.this.lessonId, false);
                    if (number8_9_10TutorialView != null && tutorialManager.getCurrentState() == TutorialManager.State.LESSON_START_1) {
                        number8_9_10TutorialView.completePurchase();
                        nextTutorial();
                    }
                    if (monsterLessonTutorialView != null) {
                        monsterLessonTutorialView.completePurchase();
                        nextTutorial();
                    }
                }

                // The error's click handler retries the same purchase with the same content id and
                // callback.
                @Override
                public void onError(String errorMessage, final int tradableContentId, final PaymentCallback<PurchaseDTO> callback) {
                    getErrorHandler().failure(ContentStartActivity.this, errorMessage, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            paymentManager.buy(ContentStartActivity.this, tradableContentId, callback);
                        }
                    });
                }
            };
            // Handed to the grammar references list; a successful purchase there is only logged.
            crossReferencePaymentManager = new PaymentManager(app, webServerService,titleBar) {
                @Override
                public void onSuccess(PurchaseDTO purchase) {
                    Log.d("PAYMENT_MANAGER", "Payment Succcess");
                }

                @Override
                public void onError(String errorMessage, final int tradableContentId, final PaymentCallback<PurchaseDTO> callback) {
                    getErrorHandler().failure(ContentStartActivity.this, errorMessage, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            paymentManager.buy(ContentStartActivity.this, tradableContentId, callback);
                        }
                    });
                }
            };

            // From here on the lesson is read from the field, which bindUi has just set.
            Log.d("BIND_HEADER", lesson.toString());
            titleBar.init(this, lesson.getName());
            expandableSkills.setScrollView(scrollView.getPullRootView());
            expandableSkills.setExpandToScreenSize(false);

            expandableSkills.setIsShowPlusPoints(true);
            // Skill rewards are computed against the stored user's current skill points.
            expandableSkills.bind(lesson.getSkillRewardProgresses(app.getStoredUser().getSkillPoint(), getResources()));

            // When the cover has loaded for a real lesson and the zoom layout is the grammar zoom
            // layout, its loading background is replaced with white.
            UiUtils.displayImage(lesson.getCoverImage(), coverImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (zoomLayoutId == R.layout.view_content_start_grammar_zoom && !isShimmerUi) {
                        coverContainer.setBackgroundResource(R.color.white);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            }, UiUtils.ImageOption.RECTANGLE);
            coinIcon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.coin, R.dimen.lessonStartButtonCoinWidth));
            startButtonIcon.setImageBitmap(UiUtils.getScaledDrawable(getResources(), R.drawable.checkmark_white, R.dimen.icon_large));
            if (lesson.getPricing() != null) {
                // The price is shown as a cost, so a price of 50 becomes -50; with no pricing the
                // text is left as inflated.
                coinValue.setText("-" + String.valueOf(lesson.getPricing().getPrice()));
            }

            // The button is disabled first, so further taps cannot start a second purchase or
            // launch while one is running.
            bigGreenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    bigGreenButton.setEnabled(false);
                    // A locked lesson is bought through paymentManager using its tradable content
                    // id. Either kind of failure restores the price and text and re-enables the
                    // button. Success keeps the spinner, because paymentManager's onSuccess
                    // refetches and starts the lesson.
                    if (!isUnlocked) {
                        playProgressView.setVisibility(View.VISIBLE);
                        coinContainer.setVisibility(View.GONE);
                        startButtonText.setVisibility(View.GONE);
                        paymentManager.buy(ContentStartActivity.this, lesson.getPricing().getTradableContentId(), new PaymentCallback<PurchaseDTO>() {
                            @Override
                            public void paymentFailure(PurchaseDTO data) {
                                playProgressView.setVisibility(View.GONE);
                                coinContainer.setVisibility(View.VISIBLE);
                                startButtonText.setVisibility(View.VISIBLE);
                                bigGreenButton.setEnabled(true);
                            }

                            @Override
                            public void success(PurchaseDTO data, Response response) {
                                playProgressView.setVisibility(View.VISIBLE);
                                startButtonText.setVisibility(View.GONE);
                                coinContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                playProgressView.setVisibility(View.GONE);
                                coinContainer.setVisibility(View.VISIBLE);
                                startButtonText.setVisibility(View.VISIBLE);
                                bigGreenButton.setEnabled(true);
                            }
                        });
                    } else {
                        startLesson();
                    }
                }
            });
        } else {
            // Already initialized
            enableStart();
        }

        // An AVAILABLE lesson is unlocked and the coin price disappears. The text is pinned to the
        // right edge, and also to the end edge from API 17. After 300 ms the checkmark icon is
        // swapped for a play icon.
        if (lesson.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
            isUnlocked = true;
            coinContainer.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 17)
                ((RelativeLayout.LayoutParams) startButtonText.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_END);

            ((RelativeLayout.LayoutParams) startButtonText.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            startButtonText.setGravity(Gravity.CENTER);

            AnimatorSet set = AnimationHelper.pushReplace(startButtonIcon, UiUtils.getScaledDrawable(getResources(), R.drawable.play_natur, R.dimen.icon_large));
            set.setStartDelay(300);
            set.start();
        }

        // The root, hidden since init, is made visible 100 ms later.
        RunTask.startTask(100, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showContainer();
            }
        });
    }

    /**
     * Normal clickable state of the start button, with price and text visible and the spinner
     * hidden.
     */
    private void enableStart() {
        playProgressView.setVisibility(View.GONE);
        startButtonText.setVisibility(View.VISIBLE);
        coinContainer.setVisibility(View.VISIBLE);
        bigGreenButton.setEnabled(true);
    }

    @UiThread
    public void showContainer() {
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only when animations are enabled. Each cycle grows the button from 1 to 1.3 scale over
     * 500 ms, then shrinks it back over 500 ms. The end listener restarts the set with a 1000 ms
     * start delay, so after the first 1000 ms run each pulse takes 2000 ms. The loop continues
     * until onDestroy cancels it.
     */
    private void pulsePlayButton() {
        if (UiUtils.isAnimationEnabled(ContentStartActivity.this)) {

            pulseAnimationSet = new AnimatorSet();
            ObjectAnimator firstUpX = ObjectAnimator.ofFloat(bigGreenButton, "scaleX", 1f, 1.3f);
            ObjectAnimator firstUpY = ObjectAnimator.ofFloat(bigGreenButton, "scaleY", 1f, 1.3f);

            ObjectAnimator firstDownX = ObjectAnimator.ofFloat(bigGreenButton, "scaleX", 1.3f, 1f);
            ObjectAnimator firstDownY = ObjectAnimator.ofFloat(bigGreenButton, "scaleY", 1.3f, 1f);

            firstUpX.setDuration(500);
            firstUpY.setDuration(500);

            firstDownX.setDuration(500);
            firstDownY.setDuration(500);

            pulseAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            pulseAnimationSet.playTogether(firstUpX, firstUpY);
            // The shrink pair is ordered after the grow animation, so the two halves run one after
            // the other rather than together.
            pulseAnimationSet.play(firstDownX).with(firstDownY).after(firstUpX);

            pulseAnimationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    pulseAnimationSet.setStartDelay(1000);
                    pulseAnimationSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            pulseAnimationSet.start();
        }
    }

    /**
     * Without the stars fragment nothing here runs. Stars are drawn at 70% scale. For a real
     * lesson the friends are bound. After CONTENT_START_BIND_DELAY the practice and
     * expression-learner entries are bound, then the grammar references.
     */
    void bindLesson(boolean isShimmerUi, boolean isLessonGrammarPoint) {
        if (starsFragment != null) {
            starsFragment.bind(lesson.getStars());
            starsFragment.getView().setBackgroundColor(getResources().getColor(R.color.ContentStartActivity_StarsBackground));
            starsFragment.getView().setScaleX(0.7F);
            starsFragment.getView().setScaleY(0.7F);
            if (!isShimmerUi) {
                bindStudentGroupFragment(lesson.getFriends(), isLessonGrammarPoint);
                final List<LessonCrossReferenceItemVM> lessonCrossReferenceItemVMs = buildCrossReferences(lesson);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lessonCrossReference != null) {
                            separator.setVisibility(View.VISIBLE);
                            lessonCrossReference.bind(lessonCrossReferenceItemVMs, paymentManager, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LessonCrossReferenceItemView itemView = (LessonCrossReferenceItemView) v;
                                    // Entries are told apart by their display name, compared with
                                    // the same string resources buildCrossReferences used to
                                    // create them.
                                    if (itemView.getModel().getName().equals(getResources().getString(R.string.lesson_start_cross_reference_lesson))) {
                                        startPracticeLesson();
                                    } else if (itemView.getModel().getName().equals(getResources().getString(R.string.lesson_start_cross_reference_expression_learner))) {
                                        startExpressionLearner();
                                    }
                                }
                            });
                            // When there are no practice or expression entries, the grammar list
                            // is hidden as well.
                            if (lessonCrossReferenceItemVMs.size() == 0) {
                                grammarFragment.hide();
                            } else {
                                grammarFragment.bind(getString(R.string.grammar), lesson.getGrammarReferences(), crossReferencePaymentManager, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping a grammar reference fetches that lesson and
                                        // opens a new start screen for it only if it is AVAILABLE;
                                        // otherwise the loading is simply dismissed.
                                        ContentStartActivity.super.showXLoading(0, 0.5F);
                                        LessonCrossReferenceItemView cv = (LessonCrossReferenceItemView) v;
                                        webServerService.getLesson(cv.getModel().getLessonId(), new Callback<LessonDTO>() {
                                            @Override
                                            public void success(LessonDTO lessonDTO, Response response) {
                                                hideXLoading();
                                                if (lessonDTO.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                                                    ContentStartActivity_.intent(ContentStartActivity.this).lessonId(lessonDTO.getId()).lessonType(lessonDTO.getLessonType()).startForResult(RESOLVE_LESSON);
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                hideXLoading();
                                                getErrorHandler().failure(ContentStartActivity.this, error, null);
                                            }
                                        });
                                    }
                                });
                                grammarFragment.dismissTopSeparator();
                            }

                        }
                    }
                }, CONTENT_START_BIND_DELAY);
            }
        }
    }

    /**
     * Opens the expression exercise for lessonId over the half-transparent base loading; its
     * result returns through onActivityResult under RESOLVE_LESSON.
     */
    @UiThread
    void startExpressionLearner() {

        super.showXLoading(0, 0.5F);
        setUpActivityLeaving();

        ContentActivity_.intent(this).lessonType(LessonType.LESSON_EXPRESSION_EXERCISE).startFromContentStart(true).id(lessonId).title(lesson.getName()).startForResult(RESOLVE_LESSON);

    }

    /**
     * Same flow as startExpressionLearner, but opens the practice lesson for lessonId.
     */
    @UiThread
    void startPracticeLesson() {

        super.showXLoading(0, 0.5F);
        setUpActivityLeaving();

        ContentActivity_.intent(this).lessonType(LessonType.PRACTICE_LESSON).startFromContentStart(true).id(lessonId).title(lesson.getName()).startForResult(RESOLVE_LESSON);
    }

    /**
     * Shows grammar points built from the lesson's tests count and successful tests, and fades the
     * text in. The shimmer bind hides the text and shows the spinner instead. No cross-reference
     * lists are bound for grammar lessons.
     */
    void bindGrammar(boolean isShimmerUi, boolean isLessonGrammarPoint) {
        TextView grammarPointsTextView = (TextView) findViewById(R.id.grammarPoints);
        grammarPointsProgressView = (CircularProgressView) findViewById(R.id.grammarPointsProgressView);

        if (isShimmerUi) {
            grammarPointsTextView.setText("");
            grammarPointsTextView.setVisibility(View.INVISIBLE);
            grammarPointsProgressView.setVisibility(View.VISIBLE);
        } else {

            bindStudentGroupFragment(lesson.getFriends(), isLessonGrammarPoint);
            AnimationHelper.alphaFadeInAnimation(grammarPointsTextView, FADE_IN_TIME);
            grammarPointsProgressView.setVisibility(View.GONE);
            grammarPointsTextView.setText(getResources().getString(R.string.grammarPoints, String.valueOf(lesson.getTestsNumber()), String.valueOf(lesson.getSuccessTests())));
        }

    }

    /**
     * Works like bindGrammar, and also binds the cross-reference and grammar lists, but only when
     * both fragments already have views. Grammar references are bound only when the lesson has
     * any; an empty entry list hides the grammar list instead.
     */
    void bindDaily(boolean isShimmerUi, boolean isLessonGrammarPoint) {
        TextView grammarPointsTextView = (TextView) findViewById(R.id.grammarPoints);
        grammarPointsProgressView = (CircularProgressView) findViewById(R.id.grammarPointsProgressView);

        if (isShimmerUi) {
            grammarPointsTextView.setVisibility(View.GONE);
            grammarPointsProgressView.setVisibility(View.VISIBLE);
        } else {
            grammarPointsTextView.setVisibility(View.VISIBLE);
            grammarPointsProgressView.setVisibility(View.GONE);

            grammarPointsTextView.setText(getResources().getString(R.string.grammarPoints, String.valueOf(lesson.getTestsNumber()), String.valueOf(lesson.getSuccessTests())));
        }

        if (!isShimmerUi) {
            if (lessonCrossReference.getView() != null && grammarFragment.getView() != null) {

                bindStudentGroupFragment(lesson.getFriends(), isLessonGrammarPoint);

                lessonCrossReference.getView().setVisibility(View.VISIBLE);
                grammarFragment.getView().setVisibility(View.VISIBLE);

                final List<LessonCrossReferenceItemVM> lessonCrossReferenceItemVMs = buildCrossReferences(lesson);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lessonCrossReference != null) {
                            separator.setVisibility(View.VISIBLE);
                            lessonCrossReference.bind(lessonCrossReferenceItemVMs, paymentManager, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LessonCrossReferenceItemView itemView = (LessonCrossReferenceItemView) v;
                                    if (itemView.getModel().getName().equals(getResources().getString(R.string.lesson_start_cross_reference_lesson))) {
                                        startPracticeLesson();

                                    } else if (itemView.getModel().getName().equals(getResources().getString(R.string.lesson_start_cross_reference_expression_learner))) {
                                        startExpressionLearner();
                                    }
                                }
                            });
                            if (lessonCrossReferenceItemVMs.size() == 0) {
                                grammarFragment.hide();
                            } else {
                                if (lesson.getGrammarReferences() != null) {
                                    grammarFragment.bind(getString(R.string.grammar), lesson.getGrammarReferences(), crossReferencePaymentManager, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ContentStartActivity.super.showXLoading(0, 0.5F);
                                            LessonCrossReferenceItemView cv = (LessonCrossReferenceItemView) v;
                                            webServerService.getLesson(cv.getModel().getLessonId(), new Callback<LessonDTO>() {
                                                @Override
                                                public void success(LessonDTO lessonDTO, Response response) {
                                                    hideXLoading();
                                                    if (lessonDTO.getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                                                        ContentStartActivity_.intent(ContentStartActivity.this).lessonId(lessonDTO.getId()).lessonType(lessonDTO.getLessonType()).startForResult(RESOLVE_LESSON);
                                                    }
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    hideXLoading();
                                                    getErrorHandler().failure(ContentStartActivity.this, error, null);
                                                }
                                            });
                                        }
                                    });
                                    grammarFragment.dismissTopSeparator();
                                }

                            }

                        }
                    }
                }, CONTENT_START_BIND_DELAY);
            }
        }
    }

    /**
     * Returns both entries or none. They appear once the lesson has a best result above 0, or
     * while the tutorial is at LESSON_START_1 or LESSON_START_3. The practice entry uses the
     * lesson's pricing and is unlocked only when the lesson is AVAILABLE. The expression learner
     * is free and unlocked only when the best result is not 0.
     */
    private List<LessonCrossReferenceItemVM> buildCrossReferences(LessonDTO dto) {
        List<LessonCrossReferenceItemVM> models = new ArrayList<>();
        if (dto.getBestResult() > 0
                || tutorialManager.getCurrentState() == TutorialManager.State.LESSON_START_1
                || tutorialManager.getCurrentState() == TutorialManager.State.LESSON_START_1
                || tutorialManager.getCurrentState() == TutorialManager.State.LESSON_START_3) {
            models.add(new LessonCrossReferenceItemVM(getResources().getString(R.string.lesson_start_cross_reference_lesson), dto.getPricing(), dto.getPaymentStatus().equals(PaymentStatus.AVAILABLE)));
            models.add(new LessonCrossReferenceItemVM(getResources().getString(R.string.lesson_start_cross_reference_expression_learner), new PricingDTO(0), dto.getBestResult() != 0));
        }
        return models;
    }

    /**
     * Only the first onResume fetches and binds the lesson; later resumes just refresh the friends
     * section.
     */
    private boolean reFetchLesson = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (reFetchLesson) {
            reFetchLesson = false;
            fetchLesson(lessonId, true);
        } else {
            if (studentGroupResult != null) {
                refreshStudentGroupFragment(lessonId);
            }
        }

        Log.d("CONTENT START", "onResume");
    }

    /**
     * Acts only on RESOLVE_LESSON. For daily lessons the best daily result is stored. With lesson
     * 12 stored at 60, a return of lesson 12 with 80 overwrites it, lesson 12 with 40 keeps it,
     * and any other id overwrites both values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESOLVE_LESSON) {

            if (data != null && data.getExtras() != null) {
                LessonType type = (LessonType) data.getExtras().getSerializable("lessonType");

                if (LessonType.DAILY.equals(type)) {
                    int lessonId = data.getExtras().getInt("id");
                    int result = data.getExtras().getInt("result");

                    if (app.getSettings().getLastResolvedLessonId() != lessonId || app.getSettings().getLastResolvedLessonResult() < result) {
                        app.getSettings().setLastResolvedLessonId(lessonId);
                        app.getSettings().setLastResolvedLessonResult(result);
                    }
                }
            }


            // RESULT_OK closes this screen with OK. TEST_SUCCESS forwards the data to the caller
            // and finishes. CROSS_REFERENCE_START_LESSON starts another lesson by id, and
            // TEST_RETRY restarts after the content closed.
            if (resultCode == RESULT_OK) {
                finishWithOk();
                return;
            }
            if (resultCode == ContentActivity.TEST_SUCCESS) {
                setResult(ContentActivity.TEST_SUCCESS, data);
                reFetchLesson = false;
                finish();
                return;
            }
            if (resultCode == ContentActivity.CROSS_REFERENCE_START_LESSON) { // start lesson by id
                // This code and TEST_RETRY read extras without null checks, so their intents must
                // carry them.
                int newLessonId = data.getExtras().getInt("lessonId");
                showXLoading();
                fetchLessonAndStart(newLessonId, true);
                return;
            }
            if (resultCode == ContentActivity.TEST_RETRY) { // content closed => restart lesson, expression learner or practice
                // The button is put back into its progress state and the root made visible while
                // the background restart waits for the content screen to close.
                playProgressView.setVisibility(View.VISIBLE);
                startButtonText.setVisibility(View.GONE);
                coinContainer.setVisibility(View.GONE);
                bigGreenButton.setEnabled(false);
                root.setVisibility(View.VISIBLE);
                reFetchLesson = false;
                restartWhenContentClosed(data);
                return;
            }


        }


    }

    /**
     * Runs on a background thread and loops until the settings report that the content screen is
     * no longer running, then restarts the retried content. An id of 0 in the result keeps the
     * current lessonId.
     */
    @Background
    void restartWhenContentClosed(Intent data) {

        while (app.getSettings().isContentActivityRunning()) {
            Log.d("TEST RETRY", "waiting for restart");
        }
        int newLessonId = data.getExtras().getInt("id");
        LessonType lessonType = (LessonType) data.getExtras().getSerializable("lessonType");

        // TEST_SUCCESS is set so the caller receives this data when the screen later finishes.
        setResult(ContentActivity.TEST_SUCCESS, data);
        if (newLessonId != 0) {
            lessonId = newLessonId;
        }

        Log.d("RESTART_LESSON", "now");

        // Expression and practice restarts reuse lessonId; any other type fetches the lesson by
        // lessonId first.
        if (lessonType != null && lessonType.equals(LessonType.LESSON_EXPRESSION_EXERCISE)) {
            startExpressionLearner();
            Log.d("RESTART_LESSON", "expression");
        } else if (lessonType != null && lessonType.equals(LessonType.PRACTICE_LESSON)) {
            startPracticeLesson();
            Log.d("RESTART_LESSON", "practice");
        } else {
            Log.d("RESTART_LESSON", "else");
            webServerService.getLesson(lessonId, new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO lesson, Response response) {
                    ContentStartActivity.this.lesson = lesson;
                    restartLesson();
                    hideXLoading();
                }

                @Override
                public void failure(RetrofitError error) {
                    notifyUi(null, error, false);
                }
            });
        }


    }

    /**
     * Posted to the UI thread so the restart path, which runs in the background, can launch the
     * content screen.
     */
    @UiThread
    public void restartLesson() {
        setUpActivityLeaving();
        ContentActivity_.intent(ContentStartActivity.this)
                .startFromContentStart(true)
                .lesson(lesson)
                .title(lesson.getName())
                .startForResult(RESOLVE_LESSON);
    }

    /**
     * Launches the content screen for the whole current lesson. setUpActivityLeaving runs first so
     * the button and receiver are in place before the screen opens.
     */
    public void startLesson() {
        setUpActivityLeaving();
        ContentActivity_.intent(ContentStartActivity.this)
                .startFromContentStart(true)
                .lesson(lesson)
                .title(lesson.getName())
                .startForResult(RESOLVE_LESSON);
    }

    /**
     * Advances the tutorial and at once shows the step for the new state.
     */
    private void nextTutorial() {
        getTutorialManager().next();
        tutorial();
    }

    /**
     * At LESSON_START_1, a tutorial overlay highlights the skills list, the cross-reference list
     * and the start button. Tapping it buys a locked lesson through the start button, or completes
     * that step for an unlocked one. At LESSON_START_3, hiding the tutorial advances it and taps
     * the start button. Any other state removes the tutorial layer if one is present.
     */
    @UiThread
    void tutorial() {
        Log.d("CURRENT TUTORIAL", getTutorialManager().getCurrentState().toString());
        switch (getTutorialManager().getCurrentState()) {
            case LESSON_START_1:
                if (lessonCrossReference != null) {

                    number8_9_10TutorialView = Number8_9_10TutorialView_.build(new BaseTutorialView.Builder(this)
                            .addViews(expandableSkills, lessonCrossReference.getRoot(), bigGreenButton)
                    );
                    getTutorialLayer().addTutorialView(number8_9_10TutorialView, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isUnlocked) {
                                bigGreenButton.performClick();
                            } else {
                                number8_9_10TutorialView.completePurchase();
                                nextTutorial();
                            }
                        }
                    });
                }
                break;
            case LESSON_START_3:
                getTutorialLayer().setHideCallback(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getTutorialManager().next();
                        getTutorialLayer().removeViews();
                        bigGreenButton.performClick();
                    }
                });
                break;

            default:
                if (isHaveTutorialLayer()) {
                    setTutorialClickable(false);
                    removeTutorialLayer();
                }
        }
    }

    /**
     * Releases what this screen registered or started: the bus subscription, the receiver, the
     * button listeners and the pulse loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);


        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (bigGreenButton != null) {
            bigGreenButton.setOnRippleCompleteListener(null);
            bigGreenButton.setOnClickListener(null);
        }
        if (pulseAnimationSet != null) {
            pulseAnimationSet.cancel();
            pulseAnimationSet.removeAllListeners();
            pulseAnimationSet = null;
        }
    }

    /**
     * Sums the divider height for each grammar item, two cross-reference row heights, the title
     * bar, the measured skills view and a small gap. For example, a 2 px divider with 3 items, 100
     * px rows, a 56 px title bar, 300 px of skills and a 4 px gap give 6 + 200 + 56 + 300 + 4 =
     * 566.
     */
    public int calculateTopPadding() {
        try {
            TypedArray a = obtainStyledAttributes(new int[]{
                    android.R.attr.listDivider
            });
            int dividerHeight = a.getDrawable(0).getIntrinsicHeight();
            a.recycle();


            return dividerHeight * (lessonCrossReference.getGrammarAdapter().getItemCount())
                    + 2 * getResources().getDimensionPixelSize(R.dimen.lessonCrossReferenceViewHeight)
                    + getResources().getDimensionPixelOffset(R.dimen.title_bar_height)
                    + expandableSkills.getMeasuredHeight() + getResources().getDimensionPixelOffset(R.dimen.gap_s_small);
        } catch (Exception e) {
            // no padding if anything needed for the measurement is missing
            return 0;
        }
    }

    /**
     * Reloads the friends section whenever the friend list is reported as modified.
     */
    @Subscribe
    public void onFriendListModifiedEvent(FriendListModifiedEvent event) {
        refreshStudentGroupFragment(lessonId);
    }

    /**
     * Receiver with an empty body; setUpActivityLeaving overrides onReceive in an anonymous
     * subclass to react to the content screen's broadcasts.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }


    }
}
