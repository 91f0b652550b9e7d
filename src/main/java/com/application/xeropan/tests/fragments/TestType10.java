/*
 * Runs a single-card true/false swipe test. The card shows the first test option's expression: a
 * swipe to the left answers false, a swipe to the right answers true, and the answer is scored
 * against that option's isCorrect flag. afterViews wires up the swipe deck, its fling and scroll
 * callbacks and the tap targets on the two side labels. Each exit callback records the result and
 * builds a result card; when the deck runs out, the test status is set and fadeInAnim reveals the
 * result panel. clear detaches listeners and views and nulls public fields.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.adapters.TestType10Adapter;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.ExpressionDetailsView;
import com.application.xeropan.views.TestDescription;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The type Test type 10.
 */
@EFragment(R.layout.true_false_swipe_images)
public class TestType10 extends TestFragment {
    /**
     * Word, image URL and answer flag for each card, filled in the same order so that one index
     * refers to the same option in all three lists.
     */
    ArrayList<String> strings;
    ArrayList<String> images;
    ArrayList<Boolean> booleans;
    /**
     * Refers to the same list object as strings, so removing a card through temp also shrinks
     * strings. The deck counts as empty once this list has no elements.
     */
    ArrayList<String> temp;
    /**
     * Index into booleans and the test options for the next swipe to be scored. Swipes past the
     * end of booleans are counted but not scored.
     */
    int swipeCounter = 0;
    /**
     * Measured heights of the first expression view and of its play control, read when a card
     * exits; playSize is read only on a left exit.
     */
    int cardHeight = 0;
    int playSize = 0;
    TestType10Adapter arrayAdapter;
    /**
     * Set to true only by a correctly scored swipe, and read when the deck empties to choose the
     * test status.
     */
    boolean correctAnswer = false;
    /**
     * Remembers the direction of the last exit; a left exit stops the expression's audio from
     * playing after a correct result.
     */
    boolean isLeftSwipe = false;
    @ViewById SwipeFlingAdapterView frame;
    @ViewById RelativeLayout testRoot;
    @ViewById XTextView falseText;
    @ViewById XTextView trueText;
    @ViewById LinearLayout correctCardsFirstRow;
    @ViewById LinearLayout correctCards;
    @ViewById TextView correctionText;
    @ViewById TestDescription testDescription;
    @ViewById PercentRelativeLayout resultContainer;
    @ViewById PercentRelativeLayout rootLayout;
    @ViewById RelativeLayout background;
    @ViewById ImageView resultIcon;
    @ViewById FrameLayout testContentContainer;
    /**
     * The card built by the last addCorrectCard call. translate works on it, so it stays null
     * until a swipe has been scored.
     */
    private ExpressionDetailsView resultCard;

    /**
     * Must be called before the views are set up, because afterViews reads test for the
     * description and the card data.
     */
    public void bind(TestDTO test) {
        this.test = test;
    }

    @AfterViews
    void afterViews() {
        // Rotating the labels needs measured sizes, so this waits for the first layout that gives
        // them a size and unregisters itself, running only once.
        background.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If either size is still zero, the listener stays registered and tries again on
                // the next layout pass.
                if (falseText.getMeasuredHeight() == 0 || background.getMeasuredHeight() == 0) {
                    return;
                }
                XActivity.removeOnGlobalLayoutListener(background, this);
                // Each label is turned about a bottom corner, so the turned text starts at the
                // label's unrotated bottom edge and runs down by its width; the top margin places
                // that span in the middle of background. Example: with background 1000 px high and
                // a label 200 wide and 40 high, the margin is 500 - 100 - 40 = 360, the bottom
                // edge sits at 400, and the text runs from 400 to 600, centred on 500.
                falseText.setPivotX(0);
                falseText.setPivotY(falseText.getMeasuredHeight());
                falseText.setRotation(90f);
                ((RelativeLayout.LayoutParams) falseText.getLayoutParams()).setMargins((int) getResources().getDimension(R.dimen.gap_mini), (background.getMeasuredHeight()/2) - (falseText.getMeasuredWidth()/2) - (falseText.getMeasuredHeight()), 0, 0);
                falseText.invalidate();

                // Turning by -90 about the bottom-right corner also sends the text downward from
                // the pivot, so the same margin formula centres it on the right side.
                trueText.setPivotX(trueText.getMeasuredWidth());
                trueText.setPivotY(trueText.getMeasuredHeight());
                trueText.setRotation(-90f);
                ((RelativeLayout.LayoutParams) trueText.getLayoutParams()).setMargins(0, (background.getMeasuredHeight()/2) - (trueText.getMeasuredWidth()/2) - (trueText.getMeasuredHeight()), (int) getResources().getDimension(R.dimen.gap_mini), 0);
                trueText.invalidate();
            }
        });

        // The checker serves as the bottom button and starts in the NEXT state, so next() moves to
        // the following page while that state holds.
        checker.setCheckerToShowTranslate();
        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;
        checkerState = CheckerState.NEXT;
        // The deck, its listeners and the label taps are attached only while the test is
        // unchecked; for any other status none of the swipe handling below is set up.
        if(getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);
            // Tapping a side label asks the top card's listener to leave towards that side, which
            // matches a swipe in that direction.
            falseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.getTopCardListener().selectLeft();
                }
            });

            trueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.getTopCardListener().selectRight();
                }
            });
            strings = new ArrayList<>();
            images = new ArrayList<>();
            booleans = new ArrayList<>();
            // Only the first test option is read, so the deck holds one card and a single swipe
            // decides the test; the options list must have at least one entry.
            for (int i = 0; i < 1; ++i) {
                strings.add(test.getTestOptions().get(i).getExpression().getExpression()); // Word
                images.add(test.getTestOptions().get(i).getExpression().getImage().getUrl()); // Image
                booleans.add(test.getTestOptions().get(i).isCorrect()); // Answer
            }
            temp = strings;
            final ArrayList imagesTemp = images;
            arrayAdapter = new TestType10Adapter(getActivity(), R.layout.test_type_10_image_item, temp, test.getTestOptions().get(0).getExpression(),getPageId());
            frame.setAdapter(arrayAdapter);

            frame.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                @Override
                public void removeFirstObjectInAdapter() {
                    // Removes the front word and image together so the two lists stay aligned. If
                    // the lists are already empty, nothing is removed, but the adapter is still
                    // notified.
                    if (temp.size() != 0 && imagesTemp.size() != 0) {
                        temp.remove(0);
                        imagesTemp.remove(0);
                    }
                    arrayAdapter.notifyDataSetChanged();
                }

                // A left exit answers false, so it is correct when the option's flag is false.
                // Example: a false flag gives addTestResult(true, ...), a TRUE card and
                // initExplanation(true, false); a true flag records a wrong answer, posts
                // WrongAnswerSelected and shows a FALSE card with initExplanation(false, true).
                @Override
                public void onLeftCardExit(Object dataObject) {
                    // The colours that onScroll set during the drag are reset first, and any
                    // playing audio is stopped.
                    XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.swipeDefaultBackground)));
                    falseText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                    trueText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                    getAudioManager().stopCurrent();
                    // Reads the first view of the adapter's expression list, so that list must not
                    // be empty when a card exits.
                    cardHeight = arrayAdapter.getExpressionViewList().get(0).getMeasuredHeight();
                    playSize = arrayAdapter.getExpressionViewList().get(0).getPlayAudio().getMeasuredHeight();
                    isLeftSwipe = true;

                    // The guard stops a swipe beyond the last answer from reading past the end of
                    // booleans; swipeCounter is still increased afterwards.
                    if (swipeCounter < booleans.size()) {
                        if (booleans.get(swipeCounter) == false) { //CORRECT
                            addTestResult(true, test.getTestOptions().get(swipeCounter).getExpression().getId());
                            correctCardsFirstRow.addView(addCorrectCard(swipeCounter, true));
                            resultIcon.setImageResource(R.drawable.check);
                            initExplanation(true,false);
                            correctAnswer = true;
                        } else {
                            addTestResult(false, test.getTestOptions().get(swipeCounter).getExpression().getId());
                            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                            correctCardsFirstRow.addView(addCorrectCard(swipeCounter, false));
                            resultIcon.setImageResource(R.drawable.ignore);
                            initExplanation(false,true);
                        }
                    }
                    swipeCounter++;
                }

                // A right exit answers true, so it is correct when the option's flag is true,
                // giving initExplanation(true, true); a false flag gives a wrong result with
                // initExplanation(false, false). In both exit callbacks, the second argument to
                // initExplanation equals the option's flag.
                @Override
                public void onRightCardExit(Object dataObject) {
                    XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.swipeDefaultBackground)));
                    falseText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                    trueText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                    getAudioManager().stopCurrent();
                    cardHeight = arrayAdapter.getExpressionViewList().get(0).getMeasuredHeight();
                    isLeftSwipe = false;
                    // Only a right exit recentres the result row horizontally in its parent, by
                    // replacing the row's layout params.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    correctCardsFirstRow.setLayoutParams(lp);
                    if(swipeCounter < booleans.size()) {
                        if (booleans.get(swipeCounter).equals(true)) { //CORRECT
                            addTestResult(true, test.getTestOptions().get(swipeCounter).getExpression().getId());
                            correctCardsFirstRow.addView(addCorrectCard(swipeCounter, true));
                            resultIcon.setImageResource(R.drawable.check);
                            initExplanation(true,true);
                            correctAnswer = true;
                        } else { //INCORRECT
                            addTestResult(false, test.getTestOptions().get(swipeCounter).getExpression().getId());
                            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                            correctCardsFirstRow.addView(addCorrectCard(swipeCounter, false));
                            resultIcon.setImageResource(R.drawable.ignore);
                            initExplanation(false,false);
                        }
                    }
                    swipeCounter++;
                }

                @Override
                public void onAdapterAboutToEmpty(int itemsInAdapter) {
                    arrayAdapter.notifyDataSetChanged();
                    // Scoring happens once. The first call after temp has emptied sets the status
                    // and reveals the result, and setSolved(true) makes any later call do nothing.
                    int currentCategoryCount = temp.size();
                    if(currentCategoryCount == 0 && !isSolved()) {
                        if (correctAnswer) {
                            setStatus(TestStatus.CORRECT);
                            // The correct expression's audio plays half a second later, and only
                            // if audio has not been stopped and the last exit was to the right.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (test.getTestOptions().get(0).getExpression().getAudio() != null && !audioStopped && !isLeftSwipe) {
                                        getAudioManager().play(test.getTestOptions().get(0).getExpression().getAudio(), null);
                                    }
                                }
                            },500);
                        } else {
                            setStatus(TestStatus.INCORRECT_FIXED);
                            playSound(TestStatus.INCORRECT_NO_FIXED);
                        }
                        AnimationHelper.alphaFadeInAnimation(correctCards);
                        fadeInAnim();
                        setSolved(true);
                    } else if(isSolved()){

                    }
                }

                @Override
                public void onScroll(float scrollProgressPercent) {
                    // Any drag turns off swiping of the activity's pager, so dragging the card
                    // does not also turn the page.
                    getContentActivity().getPager().setSwipeAble(false);
                    // Past 20% of the drag to either side, the background turns red (left) or
                    // green (right); between -0.2 and 0.2 it shows the normal test background.
                    // Example: -0.35 gives red, and 0.1 gives the default.
                    if (scrollProgressPercent < -0.2) {
                        XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.swipeRedBackground)));
                        falseText.setTextColor(getResources().getColor(R.color.swipeRedTrueFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeRedTrueFalseText));
                    } else if (scrollProgressPercent > 0.2) {
                        XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.swipeGreenBackground)));
                        falseText.setTextColor(getResources().getColor(R.color.swipeGreenTrueFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeGreenTrueFalseText));
                    } else {
                        XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.testBackground)));
                        falseText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                    }
                }
            });

            // Tapping the card instead of swiping it shakes the first expression view and does not
            // answer.
            frame.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
                @Override
                public void onItemClicked(int itemPosition, Object dataObject) {
                    Animation shake = AnimationUtils.loadAnimation(getView().getContext(), R.anim.shake);
                    arrayAdapter.getExpressionViewList().get(0).startAnimation(shake);
                }
            });
        }
    }


    /**
     * Init explanation.
     */
    public void initExplanation(boolean correct, boolean identical) {
        // correct chooses the headline text, its colour and the icon, while identical separately
        // chooses the description line; the swipe callbacks pass the option's isCorrect flag as
        // identical.
        if(correct) {
            correctionText.setText(getResources().getString(R.string.TestType10_correct_answer));
            correctionText.setTextColor(getResources().getColor(R.color.swipeTestTrue));
            correctionIcon.setImageResource(R.drawable.check);
        } else { //correct == false
            correctionText.setText(getResources().getString(R.string.TestType10_incorrect_answer));
            correctionText.setTextColor(getResources().getColor(R.color.swipeTestFalse));
            correctionIcon.setImageResource(R.drawable.ignore);
        }

        if(identical){
            correctionTextDescription.setText(getResources().getString(R.string.TestType10_identical));
        } else {
            correctionTextDescription.setText(getResources().getString(R.string.TestType10_different));
        }
    }

    @Override
    public void showHelp() {
        super.showHelp();
        checker.setCheckerToShowNext();
    }

    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }


    /**
     * Both this method and correctionIconClicked advance to the next page in the NEXT state, and
     * otherwise close the help panel.
     */
    @Click(R.id.checkerTextView)
    public void next() {
        if (checkerState == CheckerState.NEXT) {
            getContentActivity().next();
        }else {
            hideHelp();
        }
    }

    @Click(R.id.correctionIconContainer)
    public void correctionIconClicked() {
        if (checkerState == CheckerState.NEXT) {
            getContentActivity().next();
        }else {
            hideHelp();
        }
    }

    @ViewById Checker checker;
    @ViewById ImageView correctionIcon;
    @ViewById TextView correctionTextDescription;
    @ViewById LinearLayout explanationContainer;

    /**
     * Sets the checker label from the current flag, passes the flag to resultCard as it is before
     * toggling, then flips it. resultCard must already exist.
     */
    @Click(R.id.translateButton)
    public void translate(){
        if(!showTranslated){
            checker.changeTranslateText(TranslateState.ORIGINAL);
        }else{
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }
        resultCard.showTranslation(showTranslated);
        showTranslated = !showTranslated;
    }
    private boolean showTranslated = false;
    /**
     * Raises the content container to 82% of its parent's height through its percent layout info;
     * requestLayout applies the new percentage.
     */
    public void changeContainerLayoutHeight(){
        ((PercentRelativeLayout.LayoutParams) testContentContainer.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.820000f;
        testContentContainer.requestLayout();
    }

    /**
     * Fades resultIcon out over 300 ms after a 500 ms delay, so the swipe icon stays visible for a
     * moment. Only when that ends is the icon removed, the container enlarged, and the result row,
     * result container and checker faded in.
     */
    public void fadeInAnim(){
        final ObjectAnimator anim = ObjectAnimator.ofFloat(resultIcon, "alpha", 1f, 0f);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                checker.upAnim();
                resultIcon.setVisibility(View.GONE);
                changeContainerLayoutHeight();
                AnimationHelper.alphaFadeInAnimation(correctCardsFirstRow);
                AnimationHelper.alphaFadeInAnimation(resultContainer);
                AnimationHelper.alphaFadeInAnimation(checker);
                notifyBottomBarGrammarAvailability();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(300);
        anim.setStartDelay(500);
        anim.start();
    }

    /**
     * Add correct card.
     * @param swipeCounter the int
     */
    private View addCorrectCard(int swipeCounter, boolean isTrue) {
        // The card always shows the first option's expression, in TRUE or FALSE style depending on
        // isTrue, with its play control hidden. Both sides come from the screen width: at 1080 px
        // the card is 572 by 680 px, the casts truncating 572.4 and 680.4. The built card is also
        // stored in resultCard.
        View cardOfChoice;
        if(isTrue) {
            cardOfChoice = ExpressionDetailsView.buildForCard(getActivity(), test.getTestOptions().get(0).getExpression(), ExpressionDetailsView.CardType.TRUE);
        } else {//FALSE
            cardOfChoice = ExpressionDetailsView.buildForCard(getActivity(), test.getTestOptions().get(0).getExpression(), ExpressionDetailsView.CardType.FALSE);
        }
        ((ExpressionDetailsView)cardOfChoice).setPlayVisibility(false);
        FrameLayout.LayoutParams cardParams = (new FrameLayout.LayoutParams((int) (UiUtils.getWidth(this.getView().getContext()) * 0.53), (int) (UiUtils.getWidth(this.getView().getContext()) * 0.63)));
        cardParams.gravity = Gravity.CENTER;
        cardOfChoice.setLayoutParams(cardParams);
        cardOfChoice.requestLayout();
        resultCard = (ExpressionDetailsView)cardOfChoice;
        return cardOfChoice;
    }

    @Override
    public void clear() {
        // Adapter and listener references are dropped before views are removed, and each step is
        // guarded because the view fields may be null.
        super.clear();
        if(frame != null) {
            this.frame.setAdapter(null);
            this.frame.setOnItemClickListener((SwipeFlingAdapterView.OnItemClickListener) null);
            this.frame.setFlingListener((SwipeFlingAdapterView.onFlingListener) null);
        }

        if(arrayAdapter != null){
            this.arrayAdapter.clear();
            this.arrayAdapter = null;
        }

        if(testRoot != null) {
            this.testRoot.removeViewInLayout(frame);
        }
        if(falseText != null) {
            this.falseText.setOnClickListener(null);
        }
        if(trueText != null) {
            this.trueText.setOnClickListener(null);
        }
        if(correctCardsFirstRow != null){
            this.correctCardsFirstRow.removeAllViews();
        }
        if(rootLayout != null) {
            this.rootLayout.removeAllViews();
        }

        // Reflection sets every public field of the runtime class, inherited ones included, to
        // null. The first field that cannot take null, such as a primitive, throws, and the empty
        // catch ends the loop silently.
        try {
            Field[] fields = this.getClass().getFields();
            for (Field f : fields) {
                f.set(this, null);
            }
        } catch(Exception e) {}
        // Only a request to the runtime to collect garbage.
        System.gc();
    }

    /**
     * Both overrides return true, telling the base fragment that this test offers translation and
     * auto-correct.
     */
    @Override
    protected boolean hasTranslation() {
        return true;
    }

    @Override
    protected boolean hasAutoCorrect() {
        return true;
    }
}
