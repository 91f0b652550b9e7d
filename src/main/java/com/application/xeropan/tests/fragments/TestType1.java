package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.ClipData;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.models.tests.TestResultModel;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType1DropSpot;
import com.application.xeropan.tests.view.TestType1Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Builds the board from the test's options: an option with an even order (remainder 0) becomes a
 * fixed item in its own 70%-wide spot of the upper row, and an option with an odd order (remainder
 * 1) becomes a movable item in a booked spot of the lower row. A pair is correct when the item
 * beside a fixed item has the next order number. A spot's booked flag is set when it takes a
 * movable item and cleared when it loses one, and drop targets are chosen by that flag.
 */
@EFragment(R.layout.test_type_1_layout)
public class TestType1 extends TestFragment {
    @ViewById
    Checker checker;
    @ViewById
    LinearLayout check;
    @ViewById
    TestHelpContainerView helpTextContainer;
    @ViewById
    TestType1DropSpot lowerLinearLayout;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TestType1DropSpot upperLinearLayout;
    @ViewById
    TestCorrectionPopupView correctionView;
    @ViewById
    PercentRelativeLayout rootLayout;
    /**
     * The spot the current gesture started from. The touch listener sets it on touch-down, and the
     * drag listener reads it during the drag and clears it when the drag ends.
     */
    TestType1DropSpot startLinearLayout;
    /**
     * Upper-row spots in creation order; a spot's index here is matched against the lower list by
     * the spot click hint.
     */
    ArrayList<TestType1DropSpot> upperLinearLayoutViews = new ArrayList();
    ArrayList<TestType1DropSpot> lowerLinearLayoutViews = new ArrayList();
    /**
     * Only items with odd orders are added, so fixed items never get a touch listener.
     */
    ArrayList<TestType1Item> touchAbleTestItems = new ArrayList();
    /**
     * isRun is true from touch-down or drag start until release, cancel or drag end. dropAnim is
     * true while a crossAnimation runs.
     */
    boolean isRun = false;
    boolean dropAnim = false;
    /**
     * Set at the end of initMain; setUserVisibleHint ignores visibility changes until the rows
     * exist.
     */
    boolean afterView = false;
    boolean swapped = false;
    /**
     * Stays true only when two or more options share an id; it then switches scoring to one result
     * per option and the reported type to WORD_TEST.
     */
    boolean isExpressionTest = true;

    /**
     * Height of every item and spot, computed once in initMain from the screen height.
     */
    private int itemHeight;
    /**
     * Read once in initMain and used by crossAnimation to correct vertical positions.
     */
    private int systemBottomNavBarHeight;
    /**
     * Each item's natural width, recorded once on its first layout; wrapAnimation uses it to
     * restore an item's width when it goes back to the lower row.
     */
    protected HashMap<View, Integer> initiallyMeasuredWidth = new HashMap();

    /**
     * Must be called before the views are injected, because initMain reads the test immediately.
     */
    public void bind(TestDTO test) {
        this.test = test;
    }

    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    @AfterViews
    public void initMain() {
        // Duplicate ids collapse into one map key, so the map is smaller than the list only when
        // ids repeat. For example, ids 7, 7, 9, 9 give a map of size 2 against 4 options, and the
        // test stays an expression test.
        Map<Integer, Boolean> pairs = new HashMap<>();
        for(TestOptionsDTO o : test.getTestOptions()) {
            pairs.put(o.getId(), true);
        }
        if(pairs.size() == test.getTestOptions().size()) {
            isExpressionTest = false;
        }
        this.testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        this.testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        this.bottomButton = this.checker;
        this.checkerState = CheckerState.NEXT;
        // 5.8% of the screen height, for example 111 px on a 1920 px screen.
        this.itemHeight = (int) (UiUtils.getHeight(getActivity()) * 0.058d);
        // The board is built only for an unchecked test; for any other status both rows stay
        // empty.
        if (getStatus().equals(TestFragment.TestStatus.NO_CHECKED)) {
            this.testDescription.setText(this.test, this.lesson);
            LayoutParams params;
            LayoutParams params3;
            // minus will hold the first even-order option of a shuffle; plus is the fallback used
            // as the odd option when no odd-order option is found.
            TestOptionsDTO minus = new TestOptionsDTO();
            TestOptionsDTO plus = new TestOptionsDTO();
            // reshuffle until the first even option and the first odd option are not a matching pair
            while (true) {
                Collections.shuffle(this.test.getTestOptions());
                // Finds the first even-order option in the shuffled list.
                for (TestOptionsDTO plus2 : this.test.getTestOptions()) {
                    if (plus2.getOrder() % 2 == 0) {
                        minus = plus2;
                        break;
                    }
                }
                Iterator<TestOptionsDTO> it = this.test.getTestOptions().iterator();
                TestOptionsDTO odd;
                // Advances to the first odd-order option; if the list runs out, the fallback is
                // used instead.
                do {
                    if (!it.hasNext()) {
                        odd = plus;
                        break;
                    }
                    odd = it.next();
                } while (odd.getOrder() % 2 == 0);
                // With two or fewer options there is only one pair, so any shuffle is accepted;
                // otherwise orders 0 and 1 would reshuffle forever. For example, orders [2,3,0,1]
                // give 2 and 3, which match and are reshuffled, while [0,3,2,1] give 0 and 3 and
                // are accepted.
                if (minus.getOrder() + 1 != odd.getOrder() || this.test.getTestOptions().size() <= 2) {
                    for (TestOptionsDTO options : this.test.getTestOptions()) {
                        // params sizes a lower spot to its content, params2 gives an upper spot
                        // 70% of the screen width, and params3 sizes the item's text. Every spot
                        // gets a bottom margin of 1.3% of the screen height.
                        params = new LayoutParams(LayoutParams.WRAP_CONTENT, this.itemHeight);
                        params.setMargins(0, 0, 0, (int) (UiUtils.getHeight(getActivity()) * 0.013d));
                        params.gravity = Gravity.CENTER;
                        LayoutParams params2 = new LayoutParams((int) (UiUtils.getWidth(getActivity()) * 0.7d), this.itemHeight);
                        params2.setMargins(0, 0, 0, (int) (UiUtils.getHeight(getActivity()) * 0.013d));
                        params2.gravity = Gravity.CENTER;
                        params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, this.itemHeight);
                        final TestType1Item testType1Item = new TestType1Item(getActivity(), options);
                        testType1Item.getTextView().setText(options.getText());
                        // The listener removes itself, so each item's width is recorded and pinned
                        // only on its first layout pass.
                        testType1Item.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                           @Override
                            public void onGlobalLayout() {
                                XActivity.removeOnGlobalLayoutListener(testType1Item, this);
                                int currentItemWidth = testType1Item.getMeasuredWidth();
                                TestType1.this.initiallyMeasuredWidth.put(testType1Item, currentItemWidth);
                                LayoutParams params = new LayoutParams(currentItemWidth, TestType1.this.itemHeight);
                                testType1Item.setLayoutParams(params);
                            }
                        });
                        testType1Item.order = options.getOrder();
                        testType1Item.getTextView().setLayoutParams(params3);
                        testType1Item.setGravity(Gravity.CENTER);
                        testType1Item.getTextView().setTextColor(getResources().getColor(R.color.xeropanLightGrey));
                        testType1Item.getTextView().setGravity(Gravity.CENTER);
                        // Fixed item: its spot goes into the upper row unbooked, holding one child
                        // until a movable item joins it.
                        if (options.getOrder() % 2 == 0) {
                            TestType1DropSpot linearLayout = new TestType1DropSpot(getActivity());
                            linearLayout.setLayoutParams(params2);
                            testType1Item.setBackgroundDrawable(getResources().getDrawable(R.drawable.test_border));
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            XeropanHelper.setBackground(linearLayout, new ColorDrawable(getResources().getColor(R.color.testGrey)));
                            linearLayout.addView(testType1Item);
                            this.upperLinearLayout.addView(linearLayout);
                            this.upperLinearLayoutViews.add(linearLayout);
                            // Tapping an upper spot that still lacks its partner shakes the lower
                            // spot with the same index as a hint.
                            linearLayout.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    int index = TestType1.this.upperLinearLayoutViews.indexOf(view);
                                    if (!((TestType1DropSpot) TestType1.this.upperLinearLayout.getChildAt(index)).isBooked()) {
                                        LinearLayout linearLayout = (LinearLayout) TestType1.this.lowerLinearLayoutViews.get(index);
                                        if (linearLayout != null) {
                                            linearLayout.startAnimation(AnimationUtils.loadAnimation(TestType1.this.getContext(), R.anim.shake_lightly));
                                        }
                                    }
                                }
                            });
                        } else if (options.getOrder() % 2 == 1) {
                            // Movable item: its lower spot starts booked because it already holds
                            // the item, and the item becomes draggable.
                            TestType1DropSpot linearLayout1 = new TestType1DropSpot(getActivity());
                            testType1Item.setBackgroundDrawable(getResources().getDrawable(R.drawable.test_border));
                            XeropanHelper.setBackground(linearLayout1, new ColorDrawable(getResources().getColor(R.color.testGrey)));
                            linearLayout1.addView(testType1Item);
                            linearLayout1.setLayoutParams(params);
                            linearLayout1.setBooked(true);
                            this.lowerLinearLayout.addView(linearLayout1);
                            this.lowerLinearLayoutViews.add(linearLayout1);
                            this.touchAbleTestItems.add(testType1Item);
                        }
                        if (testType1Item.getTextView().getText().length() >= 20) {

                        }
                    }
                    // The board is built, so the retry loop ends.
                    break;
                } else {
                    // Keeps this pass's odd option as the fallback for the next pass.
                    plus = odd;
                }
            }
        }
        this.systemBottomNavBarHeight = UiUtils.getSystemBottomNavBarHeight(getActivity());
        this.afterView = true;
    }

    @Click({R.id.next})
    public void next() {
        handleNextButtonClick();
    }

    /**
     * Relies on each upper spot holding exactly the fixed item at index 0 and a moved item at
     * index 1; isResolved enables the check button only when that holds.
     */
    @Click({R.id.check_button})
    public void checkCurrentTest() {
        Map<Integer, Boolean> options = new HashMap<>();
        notifyBottomBarGrammarAvailability();
        boolean correct = true;
        for (int i = 0; i < this.upperLinearLayout.getChildCount(); i++) {
            TestType1Item topLeftItem = (TestType1Item) ((LinearLayout) this.upperLinearLayout.getChildAt(i)).getChildAt(0);
            TestType1Item topRightItem = (TestType1Item) ((LinearLayout) this.upperLinearLayout.getChildAt(i)).getChildAt(1);
            // Correct only when the right order is the left order plus one, for example 4 followed
            // by 5.
            if (topLeftItem.getOrder() + 1 != topRightItem.getOrder()) {
                // The event fires once for every wrong pair, not once per check.
                ServiceBus.triggerEvent(new WrongAnswerSelected(this.test));
                correct = false;

                AnimationHelper.drawableChangeAnim(topLeftItem, new ColorDrawable(getResources().getColor(R.color.testFail)));
                AnimationHelper.drawableChangeAnim(topRightItem, new ColorDrawable(getResources().getColor(R.color.testFail)));
                if(isExpressionTest) {
                    // Results are keyed by the left item's option id; pairs sharing an id write to
                    // the same key, so the last pair checked decides that entry.
                    options.put(topLeftItem.getModel().getId(), false);
                }
            } else {
                if(isExpressionTest) {
                    options.put(topLeftItem.getModel().getId(), true);
                }

                AnimationHelper.drawableChangeAnim(topLeftItem, new ColorDrawable(getResources().getColor(R.color.testCorrect)));
                AnimationHelper.drawableChangeAnim(topRightItem, new ColorDrawable(getResources().getColor(R.color.testCorrect)));
            }
            topLeftItem.getTextView().setTextColor(getResources().getColor(R.color.white));
            topRightItem.getTextView().setTextColor(getResources().getColor(R.color.white));
            // The inner sides get no padding, so the two items of a pair sit flush and read as one
            // block.
            int borderSize = (int) getResources().getDimension(R.dimen.TestType1_Item_Padding);
            topLeftItem.getTextView().setPadding(borderSize, borderSize, 0, borderSize);
            topRightItem.getTextView().setPadding(0, borderSize, borderSize, borderSize);
            // Removing the touch listener freezes the placed item after checking.
            topRightItem.setOnTouchListener(null);
        }
        // Empties the lower row so the status icon can take its place.
        this.lowerLinearLayout.removeAllViews();
        for (int i = 0; i < this.lowerLinearLayout.getChildCount(); i++) {
            ((ViewGroup) this.lowerLinearLayout.getChildAt(i)).removeAllViews();
        }
        this.checker.showNext();
        ImageView status = new ImageView(getActivity());
        if (correct) {
            status.setImageResource(R.drawable.check);
            // On a correct answer, tapping the icon advances to the next test.
            status.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    TestType1.this.getContentActivity().next();
                }
            });
            setStatus(TestStatus.CORRECT);
        } else {
            ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
            status.setImageResource(R.drawable.ignore);
            setStatus(TestStatus.INCORRECT_NO_FIXED);
        }
        // Expression tests record one result per option id, while other tests record a single
        // result under the test id.
        if(isExpressionTest) {
            for (Entry<Integer, Boolean> entry : options.entrySet()) {
                addTestResult(entry.getValue(), entry.getKey());
            }
        } else {
            addTestResult(correct, test.getId());
        }
        // Added invisible so the fade-in starts from hidden. It is sized as a square 12% of
        // the screen height, 230 px on a 1920 px screen.
        status.setVisibility(View.INVISIBLE);
        this.lowerLinearLayout.addView(status);
        status.getLayoutParams().height = (int) (UiUtils.getHeight(getActivity()) * 0.12d);
        status.getLayoutParams().width = (int) (UiUtils.getHeight(getActivity()) * 0.12d);
        // Marks the test solved, so later visibility changes no longer reattach drag listeners.
        setSolved(true);
        AnimationHelper.alphaFadeInAnimation(status);
    }

    public TestResultModel.TestType getTestType() {
        return !isExpressionTest ? TestResultModel.TestType.LESSON_TEST: TestResultModel.TestType.WORD_TEST;
    }

    /**
     * Listeners are attached only when the fragment becomes visible, has been built and is
     * unsolved. Any other change after initialization runs removeDragAndDropListeners, which also
     * empties the rows.
     */
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && this.afterView && !isSolved()) {
            setDragAndDropListeners();
        } else if (this.afterView) {
            removeDragAndDropListeners();
        }
    }

    /**
     * One drag listener instance is shared by both rows and every spot, so its fields can follow a
     * single drag as it crosses spots. Each item gets its own touch listener because the
     * touch-down position and drag flag belong to one item. The rows themselves also listen, so
     * drops on row background are handled.
     */
    public void setDragAndDropListeners() {
        MyDragListener listener = new MyDragListener();
        Iterator it = this.touchAbleTestItems.iterator();
        while (it.hasNext()) {
            ((TestType1Item) it .next()).setOnTouchListener(new MyTouchListener());
        }
        this.upperLinearLayout.setOnDragListener(listener);
        this.lowerLinearLayout.setOnDragListener(listener);
        it = this.lowerLinearLayoutViews.iterator();
        while (it.hasNext()) {
            ((LinearLayout) it.next()).setOnDragListener(listener);
        }
        it = this.upperLinearLayoutViews.iterator();
        while (it.hasNext()) {
            ((LinearLayout) it.next()).setOnDragListener(listener);
        }
    }

    /**
     * Detaches listeners and also takes the board apart: it empties each item, each lower spot and
     * both rows. The null checks let it run after clear has released the rows.
     */
    public void removeDragAndDropListeners() {
        Iterator it;
        if (this.touchAbleTestItems != null) {
            it = this.touchAbleTestItems.iterator();
            while (it.hasNext()) {
                TestType1Item item = (TestType1Item) it.next();
                item.removeAllViews();
                item.setOnTouchListener(null);
            }
        }
        if (this.lowerLinearLayout != null) {
            this.lowerLinearLayout.setOnDragListener(null);
            for (int i = 0; i < this.lowerLinearLayout.getChildCount(); i++) {
                if (this.lowerLinearLayout.getChildAt(i) instanceof ViewGroup) {
                    ((ViewGroup) this.lowerLinearLayout.getChildAt(i)).removeAllViews();
                }
            }
            it = this.lowerLinearLayoutViews.iterator();
            while (it.hasNext()) {
                ((LinearLayout) it.next()).setOnDragListener(null);
            }
            this.lowerLinearLayout.removeAllViews();
        }
        if (this.upperLinearLayout != null) {
            this.upperLinearLayout.setOnDragListener(null);
            this.upperLinearLayout.removeAllViews();
            if (this.upperLinearLayoutViews != null) {
                it = this.upperLinearLayoutViews.iterator();
                while (it.hasNext()) {
                    ((LinearLayout) it.next()).setOnDragListener(null);
                }
            }
        }
    }

    /**
     * Runs on the main thread through the annotation, because it touches views.
     */
    @UiThread
    public void showCorrectAnswer() {
        StringBuilder answerText = new StringBuilder();
        List<TestOptionsDTO> options = test.getTestOptions();
        // Sorts the test's own option list in place by order, which also replaces the shuffled
        // order built in initMain.
        Collections.sort(options, new Comparator<TestOptionsDTO>() {
            public int compare(TestOptionsDTO lhs, TestOptionsDTO rhs) {
                return lhs.getOrder() < rhs.getOrder() ? -1 : lhs.getOrder() == rhs.getOrder() ? 0 : 1;
            }
        });
        // Joins consecutive options into pairs. For example, orders 0 to 3 with texts A, B, C, D
        // give "A B<br/>C D".
        for (int i = 0; i < options.size(); i += 2) {
            answerText.append(options.get(i).getText()).append(" ").append(options.get(i + 1).getText());
            if (i + 2 < options.size()) {
                answerText.append("<br/>");
            }
        }
        // The popup gets the root height minus the description and bottom control heights.
        this.correctionView.bind(this.test, answerText.toString(), ((this.rootLayout.getMeasuredHeight() - this.testDescription.getMeasuredHeight()) - this.checker.getMeasuredHeight()));
        showCorrectAnswerPopup();
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    /**
     * An item with no parent, or one outside the upper row, goes up; an item in the upper row goes
     * down. For example, tapping a lower item sends it to the first free upper spot.
     */
    private void dropUpOrDown(View dragItem) {
        if (dragItem.getParent() == null || dragItem.getParent().getParent() != this.upperLinearLayout) {
            drop(dragItem, this.upperLinearLayout);
        } else {
            drop(dragItem, this.lowerLinearLayout);
        }
    }

    /**
     * Takes the first unbooked spot in the row. If none is free, nothing moves and dropAnim stays
     * false.
     */
    private void drop(View dragItem, TestType1DropSpot layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            TestType1DropSpot linearLayout = (TestType1DropSpot) layout.getChildAt(i);
            if (!linearLayout.isBooked()) {
                // dropAnim is set before the animation so that ACTION_DRAG_ENDED leaves the item
                // alone while it is in flight.
                this.dropAnim = true;
                // Booking the spot now keeps a second drop from picking the same spot before the
                // animation ends.
                linearLayout.setBooked(true);
                crossAnimation(dragItem, linearLayout);
                return;
            }
        }
    }

    /**
     * Enables checking only when every upper spot is booked and holds at least two children. It
     * also disables the controls whenever any spot falls short, so it must be called again after
     * every move. With no upper spots it returns true.
     */
    private boolean isResolved() {
        boolean v = false;
        for (int i = 0; i < this.upperLinearLayout.getChildCount(); i++) {
            if (!((TestType1DropSpot) this.upperLinearLayout.getChildAt(i)).isBooked() || ((TestType1DropSpot) this.upperLinearLayout.getChildAt(i)).getChildCount() < 2) {
                this.checker.disableCheck();
                this.check.setEnabled(false);
                return v;
            }
        }
        v = true;
        this.check.setEnabled(true);
        this.checker.enableCheck();
        this.checker.upAnim();
        return v;
    }

    /**
     * Animates a floating copy of the item from its current spot to the target spot over 300 ms.
     * The real item is hidden during the flight and moved into the target only when the animation
     * finishes.
     */
    public void crossAnimation(final View dragItem, final TestType1DropSpot into) {
        // The copy goes into the root layout so that it can travel across both rows.
        final ViewGroup rootLayout = (ViewGroup) getView().findViewById(R.id.rootLayout);

        // The navigation bar height is added to the offset only when
        // getSystemBottomNavBarVisibility reports false.
        int heightSystemBottomNavBar = 0;
        if (!UiUtils.getSystemBottomNavBarVisibility(getActivity())) {
            heightSystemBottomNavBar = this.systemBottomNavBarHeight;
        }
        LayoutParams params;

        final LinearLayout animationItem = new LinearLayout(getActivity());
        params = new LayoutParams(dragItem.getWidth(), dragItem.getHeight());
        animationItem.setLayoutParams(params);
        int[] start = new int[]{0, 0};
        into.getLocationInWindow(new int[2]);
        dragItem.getLocationInWindow(start);
        animationItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.test1_border_left));
        animationItem.setGravity(Gravity.CENTER);
        // The copy shows the same text as the item's first child, in the same size.
        AppCompatTextView tv = (AppCompatTextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_autofit_text, null);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setText(((TextView) ((LinearLayout) dragItem).getChildAt(0)).getText());
        tv.setTextColor(getResources().getColor(R.color.xeropanLightGrey));
        animationItem.addView(tv);
        // Subtracts the part of the screen the fragment does not cover. For example, with a 1920
        // px screen, a 1700 px fragment and the bar visible, an item at relative top 1500 starts
        // at 1280.
        float fromY = getRelativeTop(dragItem) - ((UiUtils.getHeight(getActivity()) - getView().getMeasuredHeight()) + heightSystemBottomNavBar);
        float toY = getRelativeTop(into) - (heightSystemBottomNavBar + (UiUtils.getHeight(getActivity()) - getView().getMeasuredHeight()));
        float fromX = start[0];
        // In the upper row the copy lands beside the fixed item; in the lower row it lands
        // centred.
        float toX = into.getParent() == this.upperLinearLayout ? shiftedPosition(dragItem, into) : shiftedPosition(dragItem);
        animationItem.setTranslationY(fromY);
        animationItem.setTranslationX(fromX);
        rootLayout.addView(animationItem);
        animationItem.animate().translationX(toX).translationY(toY).setDuration(300).setListener(new AnimatorListener() {
            // The target spot is widened while the copy flies, so the item fits when it arrives.
            public void onAnimationStart(Animator animation) {
                dragItem.setVisibility(View.INVISIBLE);
                wrapAnimation(dragItem, into);
                into.setBooked(true);
            }

            // The real item moves from its old spot, which is unbooked, to the target spot.
            // dropAnim is then cleared and the check state re-evaluated.
            public void onAnimationEnd(Animator animation) {
                rootLayout.removeView(animationItem);
                dragItem.setVisibility(View.VISIBLE);
                ((TestType1DropSpot) dragItem.getParent()).setBooked(false);
                ((TestType1DropSpot) dragItem.getParent()).removeView(dragItem);
                into.setBooked(true);
                into.addView(dragItem);
                dropAnim = false;
                isResolved();
            }

            // A cancelled animation completes the same move, so the item never stays hidden or
            // between spots.
            public void onAnimationCancel(Animator animation) {
                rootLayout.removeView(animationItem);
                dragItem.setVisibility(View.VISIBLE);
                ((TestType1DropSpot) dragItem.getParent()).setBooked(false);
                ((TestType1DropSpot) dragItem.getParent()).removeView(dragItem);
                into.setBooked(true);
                into.addView(dragItem);
                dropAnim = false;
                isResolved();
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Restores an upper spot to its default 70% screen width over 300 ms, after its movable item
     * has left.
     */
    private void dropSpotDefaultWidthAnimation(TestType1DropSpot dropSpot) {
        final TestType1DropSpot testType1DropSpot = dropSpot;
        ValueAnimator anim = ValueAnimator.ofInt(new int[]{dropSpot.getMeasuredWidth(), (int) (UiUtils.getWidth(getActivity()) * 0.7d)});
        anim.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = testType1DropSpot.getLayoutParams();
                layoutParams.width = val;
                testType1DropSpot.setLayoutParams(layoutParams);
            }
        });
        final ValueAnimator valueAnimator = anim;
        anim.addListener(new AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // Clearing the update listeners stops any further width writes once the animation
                // stops.
                valueAnimator.removeAllUpdateListeners();
            }

            public void onAnimationCancel(Animator animation) {
                valueAnimator.removeAllUpdateListeners();
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.setDuration(300);
        anim.start();
    }

    /**
     * Resizes the target spot over 300 ms to fit its fixed item plus the moving item, capped at
     * 98% of the screen width. For example, on a 1080 px screen the cap is 1058; with a 400 px
     * fixed item and a 500 px moving item the spot grows to 900, while an 800 px moving item is
     * narrowed to 658 and the spot grows to 1058.
     */
    private void wrapAnimation(View movingItem, TestType1DropSpot into) {
        int maxWidth = (int) (UiUtils.getWidth(getContext()) * 0.98f);

        int originalMovingSpaceWidth = movingItem.getMeasuredWidth();
        int originalIntoOccupiedWidth;

        // In the upper row the moving item is narrowed to the space left beside the fixed item.
        if (into.getParent() == upperLinearLayout) {
            Log.d("WRAP_ANIM", "up");
            originalIntoOccupiedWidth = into.getChildAt(0).getMeasuredWidth();
            movingItem.getLayoutParams().width = Math.min(originalMovingSpaceWidth, maxWidth - originalIntoOccupiedWidth);
            movingItem.requestLayout();
        } else {
            Log.d("WRAP_ANIM", "down");
            originalIntoOccupiedWidth = 0;
            // Back in the lower row the item regains its recorded natural width, so
            // initiallyMeasuredWidth must already hold an entry for it.
            movingItem.getLayoutParams().width =  Math.min(maxWidth, initiallyMeasuredWidth.get(movingItem));
            movingItem.requestLayout();
            originalMovingSpaceWidth = movingItem.getLayoutParams().width;
        }

        int originalWidth = into.getMeasuredWidth();

        int targetWidth = originalIntoOccupiedWidth + originalMovingSpaceWidth;
        targetWidth = Math.min(maxWidth, targetWidth);

        Log.d("WRAP_ANIM", originalWidth + " -> " + targetWidth);

        ValueAnimator anim = ValueAnimator.ofInt(originalWidth, targetWidth);
        anim.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = into.getLayoutParams();
                layoutParams.width = val;
                into.setLayoutParams(layoutParams);
            }
        });
        final ValueAnimator valueAnimator = anim;
        anim.addListener(new AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                valueAnimator.removeAllUpdateListeners();
            }

            public void onAnimationCancel(Animator animation) {
                valueAnimator.removeAllUpdateListeners();
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.setDuration(300);
        anim.start();
    }

    /**
     * Centres the item alone across the screen width; for example, a 300 px item on a 1080 px
     * screen starts at 390.
     */
    private int shiftedPosition(View dragItem) {
        return shiftedPosition(dragItem, null);
    }

    /**
     * Returns the left edge that centres the moving item and the spot's fixed item together,
     * offset past the fixed item. For example, on a 1080 px screen with a 300 px item and a 400 px
     * fixed item: (1080 - 700) / 2 + 400 = 590.
     */
    private int shiftedPosition(View dragItem, TestType1DropSpot into) {
        int itemWidth = dragItem.getMeasuredWidth();
        int dropSpotAlreadyOccupiedSpace = 0;
        if (into != null) {
            dropSpotAlreadyOccupiedSpace = into.getChildAt(0).getMeasuredWidth();
        }
        int allWidth = itemWidth + dropSpotAlreadyOccupiedSpace;
        return ((UiUtils.getWidth(getActivity()) - allWidth) / 2) + dropSpotAlreadyOccupiedSpace;
    }

    /**
     * Adds up each ancestor's top offset until it reaches a child of the root view, giving the
     * view's top within that root. A view with no parent counts as 0.
     */
    private int getRelativeTop(View view) {
        if (view.getParent() != null && view.getParent() == view.getRootView()) {
            return view.getTop();
        }
        if (view.getParent() != null) {
            return view.getTop() + getRelativeTop((View) view.getParent());
        }
        return 0;
    }

    /**
     * Releases the board and its references when the fragment is discarded. After this the lists
     * and rows are empty or null.
     */
    public void clear() {
        super.clear();
        removeDragAndDropListeners();
        if (this.checker != null) {
            this.checker.clear();
            this.checker.setOnClickListener(null);
        }
        if (this.touchAbleTestItems != null) {
            this.touchAbleTestItems.clear();
        }
        if (this.lowerLinearLayoutViews != null) {
            this.lowerLinearLayoutViews.clear();
            this.lowerLinearLayout = null;
        }
        if (this.startLinearLayout != null) {
            this.startLinearLayout.removeAllViews();
            this.startLinearLayout = null;
        }
        if (this.upperLinearLayoutViews != null) {
            this.upperLinearLayoutViews.clear();
            this.upperLinearLayoutViews = null;
        }
        if (this.rootLayout != null) {
            this.rootLayout.removeAllViews();
        }
        // getFields returns only public fields, including inherited ones; the first failed
        // assignment stops the loop, and the error is printed.
        try {
            for (Field f : getClass().getFields()) {
                f.set(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Tracks one drag across spots: currentLinearLayout is the spot last entered, lastLinearLayout
     * the spot last exited or the start of a swap, and wasDrop records whether a drop happened.
     * These fields are reset when the drag ends.
     */
    class MyDragListener implements OnDragListener {
        TestType1DropSpot currentLinearLayout;
        TestType1DropSpot lastLinearLayout;
        View moveItem;
        View dropSpot;
        boolean wasDrop = false;

        MyDragListener() {
        }

        /**
         * Returning true for every event keeps this listener receiving all events of the drag.
         * Because the same instance sits on both rows and every spot, ACTION_DRAG_STARTED and
         * ACTION_DRAG_ENDED arrive once for each registered view.
         */
        public boolean onDrag(final View dropSpot, final DragEvent event) {
            // The local state is the item view that the touch listener passed to startDrag.
            final View view = (View) event.getLocalState();
            this.dropSpot = dropSpot;
            // Location updates are ignored.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    TestType1.this.isRun = true;
                    break;
                // Three cases: a drop on a row's background, a drop on a lower spot that holds an
                // item, or a drop on a spot that is neither booked nor a full upper spot.
                case DragEvent.ACTION_DROP:
                    wasDrop = true;
                    // Row background: only the first empty lower spot is used, and nothing happens
                    // if there is none.
                    if (lowerLayoutDropSpotOrUpperLayoutDropSpot()) {
                        for (int i = 0; i < TestType1.this.lowerLinearLayout.getChildCount(); i++) {
                            if (isEmptyLowerLayoutChildSpot(i)) {
                                Handler handler;
                                if (view.getParent() != null) {
                                    if (view.getParent().getParent() == TestType1.this.upperLinearLayout) {
                                        // The item leaves an upper spot, so the spot shrinks back
                                        // and is freed.
                                        TestType1.this.dropSpotDefaultWidthAnimation((TestType1DropSpot) view.getParent());
                                        ((TestType1DropSpot) view.getParent()).setBooked(false);
                                        // Both moves are posted with the same 10 ms delay and run
                                        // in posting order, so the item is removed from its old
                                        // spot before being added to the lower one.
                                        handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                ((TestType1DropSpot) view.getParent()).removeView(view);
                                            }
                                        }, 10);
                                        ((TestType1DropSpot) TestType1.this.lowerLinearLayout.getChildAt(i)).setBooked(true);
                                        final int index = i;
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                               ((TestType1DropSpot) TestType1.this.lowerLinearLayout.getChildAt(index)).addView(view);
                                            }
                                        }, 10);
                                    } else {
                                        TestType1.this.dropUpOrDown(view);
                                    }
                                } else {
                                    ((TestType1DropSpot) TestType1.this.lowerLinearLayout.getChildAt(i)).setBooked(true);
                                    ((TestType1DropSpot) TestType1.this.lowerLinearLayout.getChildAt(i)).addView(view);
                                }
                                // Resizes that lower spot for the item.
                                TestType1.this.wrapAnimation(view, (TestType1DropSpot) TestType1.this.lowerLinearLayout.getChildAt(i));
                                break;
                            }
                        }
                    } else if (lowerLayoutEmptyDropSpot()) {
                        // A lower spot already holding an item is not a target, so the item moves
                        // to the opposite row's first free spot instead.
                        TestType1.this.dropUpOrDown(view);
                    } else if (!dropSpotOnTheUpperLayoutAndNotEmptyDropSpot() && !((TestType1DropSpot) dropSpot).isBooked()) {
                        // Moves the item into the last entered spot. The start spot stays booked
                        // only if it still has two children.
                        TestType1.this.startLinearLayout.removeView(view);
                        if (TestType1.this.startLinearLayout.getChildCount() == 2) {
                            TestType1.this.startLinearLayout.setBooked(true);
                        } else {
                            TestType1.this.startLinearLayout.setBooked(false);
                        }
                        if (currentLinearLayout != null) {
                            currentLinearLayout.setBooked(true);
                            currentLinearLayout.addView(view);
                        }
                        // An upper start spot left with only its fixed item returns to its default
                        // width.
                        if (TestType1.this.startLinearLayout.getParent() == TestType1.this.upperLinearLayout && TestType1.this.startLinearLayout.getChildCount() == 1) {
                            TestType1.this.dropSpotDefaultWidthAnimation(TestType1.this.startLinearLayout);
                        }
                    }
                    // The item is shown again and the check state re-evaluated after every drop.
                    view.setVisibility(View.VISIBLE);
                    TestType1.this.isResolved();
                    break;
                // With no drop, a parent and a cross animation running, nothing is touched because
                // the animation finishes the move. An item left without a parent, for example
                // after swap took it out of its spot, goes into the first empty lower spot. Any
                // other undropped item is simply shown again.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (!(wasDrop || view.getParent() == null || !TestType1.this.dropAnim)) {
                    } else if (wasDrop || view.getParent() == null) {
                        if (!wasDrop && view.getParent() == null) {
                            for (int i = 0; i < TestType1.this.lowerLinearLayout.getChildCount(); i++) {
                                if (isEmptyLowerLayoutChildSpot(i)) {
                                    ((TestType1DropSpot) TestType1.this.lowerLinearLayout.getChildAt(i)).setBooked(true);
                                    ((TestType1DropSpot) TestType1.this.lowerLinearLayout.getChildAt(i)).addView(view);
                                    break;
                                }
                            }
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    // Gesture state is cleared so that the next touch-down can start a new drag.
                    TestType1.this.isResolved();
                    currentLinearLayout = null;
                    lastLinearLayout = null;
                    TestType1.this.startLinearLayout = null;
                    TestType1.this.isRun = false;
                    wasDrop = false;
                    TestType1.this.swapped = false;
                    break;
                // The entered spot becomes the drop target. An upper spot holding only its fixed
                // item, or an empty lower spot, is widened as a preview for the dragged item.
                case DragEvent.ACTION_DRAG_ENTERED:
                    currentLinearLayout = (TestType1DropSpot) dropSpot;
                    if ((currentLinearLayout.getParent() == TestType1.this.upperLinearLayout && currentLinearLayout.getChildCount() == 1)
                            || (currentLinearLayout.getParent() == TestType1.this.lowerLinearLayout && currentLinearLayout.getChildCount() == 0)) {
                        TestType1.this.wrapAnimation(view, currentLinearLayout);
                    }
                    // Entering a full upper spot during a drag that began in the upper row may
                    // swap its placed item into the previously visited spot.
                    if (dropSpotNotLowerAndNotUpperAndNotEmpty() && dropSpotOnTheUpperLayout()) {
                        // swap op
                        if (lastLinearLayout == null) {
                            lastLinearLayout = currentLinearLayout;
                        }
                        if (mustSwap(view)) {
                            swap(view);
                            TestType1.this.swapped = true;
                        }
                    }
                    break;
                // Leaving an upper spot that holds only its fixed item undoes the widening from
                // ACTION_DRAG_ENTERED, except for the start spot.
                case DragEvent.ACTION_DRAG_EXITED:
                    lastLinearLayout = (TestType1DropSpot) dropSpot;
                    if (lastLinearLayout.getParent() == TestType1.this.upperLinearLayout && lastLinearLayout.getChildCount() == 1 && lastLinearLayout != TestType1.this.startLinearLayout) {
                        TestType1.this.dropSpotDefaultWidthAnimation(lastLinearLayout);
                        break;
                    }
                    break;
            }
            return true;
        }

        /**
         * True when the event arrived at a row itself rather than at one of its spots.
         */
        private boolean lowerLayoutDropSpotOrUpperLayoutDropSpot() {
            return dropSpot == TestType1.this.upperLinearLayout || dropSpot == TestType1.this.lowerLinearLayout;
        }

        /**
         * True for a lower spot that already holds an item.
         */
        private boolean lowerLayoutEmptyDropSpot() {
            return dropSpot.getParent() == TestType1.this.lowerLinearLayout && ((LinearLayout) dropSpot).getChildCount() > 0;
        }

        /**
         * True for an upper spot that holds both its fixed item and a placed item.
         */
        private boolean dropSpotOnTheUpperLayoutAndNotEmptyDropSpot() {
            return dropSpot.getParent() == TestType1.this.upperLinearLayout && ((LinearLayout) dropSpot).getChildCount() > 1;
        }

        private boolean isEmptyLowerLayoutChildSpot(int i) {
            return ((LinearLayout) TestType1.this.lowerLinearLayout.getChildAt(i)).getChildCount() == 0;
        }

        private boolean dropSpotOnTheUpperLayout() {
            return dropSpot.getParent() == TestType1.this.upperLinearLayout;
        }

        /**
         * True for a spot inside a row, not a row itself, that holds more than one child.
         */
        private boolean dropSpotNotLowerAndNotUpperAndNotEmpty() {
            return dropSpot != TestType1.this.lowerLinearLayout && dropSpot != TestType1.this.upperLinearLayout && ((LinearLayout) dropSpot).getChildCount() > 1;
        }

        /**
         * A swap needs the last spot in the upper row and different from the entered spot, a drag
         * that started in the upper row, and an entered spot whose placed item is not the dragged
         * one.
         */
        private boolean mustSwap(View dragItem) {
            return lastLinearLayout.getParent() == TestType1.this.upperLinearLayout && dropSpot != lastLinearLayout && TestType1.this.startLinearLayout.getParent() == TestType1.this.upperLinearLayout && currentLinearLayout.getChildAt(1) != dragItem;
        }

        /**
         * Takes the entered spot's placed item and puts it into the last spot, removing the
         * dragged item there. The dragged item is not added anywhere, so the drop or drag end
         * places it. Both spots are then resized.
         */
        private void swap(View dragItem) {
            lastLinearLayout.setBooked(false);
            lastLinearLayout.removeView(dragItem);
            moveItem = currentLinearLayout.getChildAt(1);
            currentLinearLayout.setBooked(false);
            currentLinearLayout.removeView(moveItem);
            lastLinearLayout.setBooked(true);
            lastLinearLayout.addView(moveItem);
            TestType1.this.wrapAnimation(dragItem, currentLinearLayout);
            TestType1.this.wrapAnimation(moveItem, lastLinearLayout);
        }

    }

    /**
     * Turns touches on one movable item into either a tap, which moves the item to the other row,
     * or a drag, started once the finger moves far enough.
     */
    private final class MyTouchListener implements OnTouchListener {
        float x;
        float y;
        boolean isDragStarted = false;

        private MyTouchListener() {
        }


        /**
         * A second touch-down while isRun is set falls through to the final branch and returns
         * false, so this item receives no further events of that gesture.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A new touch is ignored while another touch or drag is running, because isRun is
            // shared by all items and the drag listener.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !TestType1.this.isRun) {
                LayoutParams params;
                TestType1.this.isRun = true;
                this.isDragStarted = false;
                this.x = motionEvent.getX();
                this.y = motionEvent.getY();
                // Remembers the item's spot so that drop, swap and drag-end logic know where the
                // gesture began.
                TestType1.this.startLinearLayout = (TestType1DropSpot) view.getParent();
                if (TestType1.this.upperLinearLayoutViews.contains(TestType1.this.startLinearLayout)) {
                    params = new LayoutParams((int) (UiUtils.getWidth(TestType1.this.getActivity()) * 0.7d), TestType1.this.itemHeight);
                    params.setMargins(0, 0, 0, (int) (UiUtils.getHeight(TestType1.this.getActivity()) * 0.013d));
                    params.gravity = Gravity.CENTER;
                } else {
                    // A lower start spot is pinned to the item's current width.
                    LayoutParams params2 = new LayoutParams(view.getWidth(), TestType1.this.itemHeight);
                    params2.setMargins(0, 0, 0, (int) (UiUtils.getHeight(TestType1.this.getActivity()) * 0.013d));
                    TestType1.this.startLinearLayout.setLayoutParams(params2);
                }
                // Returning true on touch-down is what makes the view deliver the following move
                // and up events.
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Reached for a tap without a drag: the item moves to the other row's first free
                // spot, and the start spot's size is reset.
                LayoutParams params;
                this.isDragStarted = false;
                view.setVisibility(View.VISIBLE);
                if (TestType1.this.startLinearLayout.getParent() == TestType1.this.upperLinearLayout) {
                    TestType1.this.dropUpOrDown(view);
                } else if (TestType1.this.startLinearLayout.getParent() == TestType1.this.lowerLinearLayout) {
                    TestType1.this.dropUpOrDown(view);
                }
                // An upper start spot goes back to 70% of the screen width, centred; a lower one
                // takes the item's measured width.
                if (TestType1.this.upperLinearLayoutViews.contains(TestType1.this.startLinearLayout)) {
                    params = new LayoutParams((int) (UiUtils.getWidth(TestType1.this.getActivity()) * 0.7d), TestType1.this.itemHeight);
                    params.setMargins(0, 0, 0, (int) (UiUtils.getHeight(TestType1.this.getActivity()) * 0.013d));
                    params.gravity = Gravity.CENTER;
                    TestType1.this.startLinearLayout.setLayoutParams(params);
                } else {
                    params = new LayoutParams(view.getMeasuredWidth(), TestType1.this.itemHeight);
                    params.setMargins(0, 0, 0, (int) (UiUtils.getHeight(TestType1.this.getActivity()) * 0.013d));
                    TestType1.this.startLinearLayout.setLayoutParams(params);
                }
                // Ends the gesture so that any item can start the next touch.
                TestType1.this.isRun = false;
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Once a drag has started, the drag listener resets isRun when the drag ends.
                if (!this.isDragStarted) {
                    TestType1.this.isRun = false;
                }
                return false;
            } else if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
                // Other actions are not consumed.
                return false;
            } else {
                // A drag begins only once the finger leaves a 5 px box around the touch-down point,
                // so small jitter still counts as a tap. The item view is the local state that
                // onDrag reads back.
                if (!this.isDragStarted && (this.x + 5.0f < motionEvent.getX() || this.x - 5.0f > motionEvent.getX() || this.y + 5.0f < motionEvent.getY() || this.y - 5.0f > motionEvent.getY())) {
                    view.startDrag(ClipData.newPlainText("", ""), new DragShadowBuilder(view), view, 0);
                    this.isDragStarted = true;
                }
                return true;
            }
        }
    }
}
