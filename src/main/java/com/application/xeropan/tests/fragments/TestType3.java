/*
 * Runs a true/false swipe test in which statements are shown one card at a time in a
 * SwipeFlingAdapterView. A right swipe (or a tap on the true label) answers "true", and a left
 * swipe (or the false label) answers "false". Each card exit records the answer in results, adds a
 * summary card and plays a result-icon animation. When that animation ends, checkNextCard either
 * puts the next queued option in the adapter or, when the queue is empty, shows the result.
 * afterViews must run before any card callback, because it fills the queue, the adapter and the
 * listeners that clear() later removes.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.core.event.ShowOrHideCorrectionEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.adapters.TestType3Adapter;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType3ItemView;
import com.application.xeropan.tests.view.TestType3ItemView_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestDescription;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.true_false_swipe)
public class TestType3 extends TestFragment {
    /**
     * Milliseconds after a card exits before the true/false labels become clickable again;
     * onScroll disables them while a drag is past either threshold.
     */
    private static final long CLICK_ENABLE_DELAY = 50;
    @ViewById
    FrameLayout baseTestContainer;

    @ViewById
    SwipeFlingAdapterView frame;
    @ViewById
    XTextView trueText;
    @ViewById
    XTextView falseText;

    @ViewById
    ImageView resultIcon;
    @ViewById
    RelativeLayout resultIconContainer;
    @ViewById
    RelativeLayout background;

    @ViewById
    LinearLayout checkedCards;
    @ViewById
    LinearLayout correctCards;

    @ViewById
    ContentAudio contentAudio;
    @ViewById
    RelativeLayout mediaPlayerContainer;
    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    TestDescription testDescription;

    @ViewById
    TestCorrectionPopupView correctionView;

    @ViewById
    Checker checker;

    /**
     * Queue of options not yet shown, sorted by order; afterViews takes the first one off and
     * checkNextCard takes each following one from the front, so an empty queue means the last card
     * is on screen or already answered.
     */
    ArrayList<TestOptionsDTO> testOptionsDTOs;
    TestType3Adapter arrayAdapter;
    /**
     * Overall pass flag: it starts true, changeAnimation clears it on any wrong answer and nothing
     * sets it back; showResult reports it through addTestResult.
     */
    boolean result = true;
    /**
     * Icons reset to the play image by setAllAudioButton whenever the page becomes visible.
     */
    List<ImageView> audioButtons = new ArrayList<>();
    /**
     * Keeps afterViews from wiring listeners and filling the adapter a second time.
     */
    boolean afterInit = false;
    /**
     * Correctness of each answered option; a key already present also marks that card as scored,
     * so a repeated exit callback for the same object is ignored.
     */
    HashMap<TestOptionsDTO, Boolean> results = new HashMap<>();

    /**
     * The one option currently held by the adapter and whose audio is bound.
     */
    private TestOptionsDTO currentTestOption;
    /**
     * Set only from the first option's audio; it decides whether the media player fades in at
     * start and fades out before the result.
     */
    private boolean hasAudio = false;

    @UiThread
    @AfterViews
    public void afterViews() {
        // Requires at least one test option, since get(0) is read unconditionally.
        if (test.getTestOptions().get(0).getAudio() != null) {
            hasAudio = true;
        }
        // Builds the screen only once, and only while the test has not been checked yet.
        if (getStatus().equals(TestStatus.NO_CHECKED) && !afterInit) {
            afterInit = true;

            testDescription.setText(test, lesson);

            if (hasAudio) {
                AnimationHelper.alphaFadeInAnimation(mediaPlayerContainer, 300);
            }

            checker.setCheckerToShowNext();

            // Hands this layout's views to the base class fields it uses for the help text,
            // container and bottom button, with the button starting in the NEXT state.
            testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
            testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
            bottomButton = checker;
            checkerState = CheckerState.NEXT;

            // Tapping a label performs the same exit as a swipe, so both paths are scored by the
            // fling listener below: false leaves to the left, true to the right.
            falseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frame.getTopCardListener().selectLeft();
                }
            });

            trueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frame.getTopCardListener().selectRight();
                }
            });

            // Rotate the false/true labels onto the left and right edges, vertically centred
            baseTestContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed on its first call with the labels measured, so the
                    // rotation and margins are applied only once, at the first layout that sizes them.
                    if (falseText.getMeasuredHeight() == 0 || background.getMeasuredHeight() == 0) {
                        return;
                    }
                    XActivity.removeOnGlobalLayoutListener(baseTestContainer, this);

                    falseText.setPivotX(0);
                    falseText.setPivotY(falseText.getMeasuredHeight());
                    falseText.setRotation(90f);
                    RelativeLayout.LayoutParams falseTextLayoutParam = (RelativeLayout.LayoutParams) falseText.getLayoutParams();
                    // Rotating 90 degrees about the bottom-left corner makes the label cover the
                    // vertical range from margin+height to margin+height+width, so this margin
                    // centres it. Example: background 1000, label width 200 and height 40 give a
                    // margin of 500-100-40=360 and a span of 400..600, centred on 500.
                    falseTextLayoutParam.setMargins((int) getResources().getDimension(R.dimen.gap_mini),
                            (background.getMeasuredHeight() / 2) - (falseText.getMeasuredWidth() / 2) - falseText.getMeasuredHeight(),
                            0, 0);
                    falseText.requestLayout();

                    // Mirror of the false label: pivot at the bottom-right corner and a -90 degree
                    // turn put the text on the right edge, and the same margin formula centres it
                    // vertically.
                    trueText.setPivotX(trueText.getMeasuredWidth());
                    trueText.setPivotY(trueText.getMeasuredHeight());
                    trueText.setRotation(-90f);
                    RelativeLayout.LayoutParams trueTextLayoutParam = (RelativeLayout.LayoutParams) trueText.getLayoutParams();
                    trueTextLayoutParam.setMargins(0,
                            (background.getMeasuredHeight() / 2) - (trueText.getMeasuredWidth() / 2) - trueText.getMeasuredHeight(),
                            (int) getResources().getDimension(R.dimen.gap_mini), 0);
                    falseText.requestLayout();
                }
            });

            // Sorts the test's own option list in place by ascending order before it is copied
            // into the queue.
            Collections.sort(test.getTestOptions(), new CustomComparator());

            setAllAudioButton();
            testOptionsDTOs = new ArrayList<>(test.getTestOptions());

            checkedCards.setDividerDrawable(getResources().getDrawable(R.drawable.test10divider_vertical));
            checkedCards.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            arrayAdapter = new TestType3Adapter(getActivity());

            // The adapter only ever holds a single card; the rest wait in testOptionsDTOs until
            // checkNextCard adds them one by one.
            currentTestOption = testOptionsDTOs.remove(0);
            arrayAdapter.add(currentTestOption);
            frame.setAdapter(arrayAdapter);
            bindAudio();

            frame.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                @Override
                public void removeFirstObjectInAdapter() {
                    // Because the adapter holds at most the one card that just left, clearing it
                    // empties the stack until checkNextCard adds the next option.
                    arrayAdapter.clear();
                    arrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLeftCardExit(Object o) {
                    // Undoes the tint that onScroll applied during the drag.
                    background.setBackgroundColor(getResources().getColor(R.color.swipeDefaultBackground));
                    falseText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                    trueText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                    // Only the first exit of a given option is scored; later callbacks with an
                    // option already in results do nothing.
                    if (results.get(o) == null) {
                        getAudioManager().stopCurrent();

                        TestOptionsDTO option = null;
                        if (o instanceof TestOptionsDTO) {
                            option = (TestOptionsDTO) o;
                        }
                        if (option != null) {
                            // A left swipe answers "false", so it is right when the statement is
                            // not correct. Example: isCorrect() is false, so changeAnimation(true)
                            // runs and the card is stored as correct.
                            changeAnimation(!option.isCorrect());
                            addSolvedCard(option, !option.isCorrect() ? true : false);
                        }
                        // The labels are re-enabled after the delay only if trueText is still
                        // non-null when the runnable runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (trueText != null)
                                {
                                    trueText.setClickable(true);
                                    falseText.setClickable(true);
                                }
                            }
                        }, CLICK_ENABLE_DELAY);
                    }
                }

                @Override
                public void onRightCardExit(Object o) {
                    background.setBackgroundColor(getResources().getColor(R.color.swipeDefaultBackground));
                    falseText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                    trueText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));

                    if (results.get(o) == null) {
                        getAudioManager().stopCurrent();

                        TestOptionsDTO option = null;
                        if (o instanceof TestOptionsDTO) {
                            option = (TestOptionsDTO) o;
                        }
                        if (option != null) {
                            // A right swipe answers "true", so the answer is right exactly when
                            // the option is correct.
                            changeAnimation(option.isCorrect());
                            addSolvedCard(option, option.isCorrect());
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (trueText != null)
                                {
                                    trueText.setClickable(true);
                                    falseText.setClickable(true);
                                }
                            }
                        }, CLICK_ENABLE_DELAY);
                    }
                }

                @Override
                public void onAdapterAboutToEmpty(int i) {
                    arrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void onScroll(float v) {
                    // v is the horizontal drag progress: below -0.2 it tints red, above 0.2 green,
                    // and in both cases it disables the labels; between these it restores the
                    // default colours and clickability. Example: -0.5 is red, 0.1 is default.
                    if (v < -0.2) {
                        Log.d("swipe", "red");
                        background.setBackgroundColor(getResources().getColor(R.color.swipeRedBackground));
                        falseText.setTextColor(getResources().getColor(R.color.swipeRedTrueFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeRedTrueFalseText));
                        trueText.setClickable(false);
                        falseText.setClickable(false);
                    } else if (v > 0.2) {
                        Log.d("swipe", "green");
                        background.setBackgroundColor(getResources().getColor(R.color.swipeGreenBackground));
                        falseText.setTextColor(getResources().getColor(R.color.swipeGreenTrueFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeGreenTrueFalseText));
                        trueText.setClickable(false);
                        falseText.setClickable(false);
                    } else {
                        background.setBackgroundColor(getResources().getColor(R.color.swipeDefaultBackground));
                        falseText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeDefaultTrueFalseText));
                        trueText.setClickable(true);
                        falseText.setClickable(true);
                    }
                }
            });
            // Tapping the card itself answers nothing and only shakes every view the adapter has
            // kept.
            frame.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
                @Override
                public void onItemClicked(int itemPosition, Object dataObject) {
                    for (int i = 0; i < arrayAdapter.views.size(); i++) {
                        arrayAdapter.views.get(i).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    }
                }
            });
        }
    }

    /**
     * Binds the current option's audio with a stop control, or hides the player and its container
     * when that option has no audio.
     */
    private void bindAudio() {
        if (currentTestOption.getAudio() != null) {
            contentAudio.bind(new ContentAssetModel(currentTestOption.getAudio()), getActivity(), 0, ContentAudio.MediaControlType.STOP);
        } else {
            contentAudio.setVisibility(View.GONE);
            mediaPlayerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    @Click(R.id.next)
    public void next() {
        handleNextButtonClick();
    }

    /**
     * Each time the page becomes visible, the audio buttons are reset to the play icon.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setAllAudioButton();
        }
    }

    private void setAllAudioButton() {
        for (ImageView iv : audioButtons) {
            iv.setImageResource(R.drawable.play);
        }
    }

    /**
     * Pops the check or ignore icon: it fades in and scales from 0.7 to 1 over 300 ms, then fades
     * out while growing to 1.3 over another 300 ms. Both the end and a cancel call checkNextCard,
     * so the next card appears only after the icon has finished or been cancelled.
     */
    @UiThread
    public void changeAnimation(boolean isCorrect) {
        if (!isCorrect) {
            result = false;
        }

        AnimatorSet correctAnimation = new AnimatorSet();

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(resultIcon, "alpha", 0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator xAnimation = ObjectAnimator.ofFloat(resultIcon, "scaleX", 0.7f, 1f);
        xAnimation.setDuration(300);
        xAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator yAnimation = ObjectAnimator.ofFloat(resultIcon, "scaleY", 0.7f, 1f);
        yAnimation.setDuration(300);
        yAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        final ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(resultIcon, "alpha", 1f, 0f);
        alphaAnimation2.setDuration(300);
        alphaAnimation2.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator xAnimation2 = ObjectAnimator.ofFloat(resultIcon, "scaleX", 1f, 1.3f);
        xAnimation2.setDuration(300);
        xAnimation2.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator yAnimation2 = ObjectAnimator.ofFloat(resultIcon, "scaleY", 1f, 1.3f);
        yAnimation2.setDuration(300);
        yAnimation2.setInterpolator(new DecelerateInterpolator());

        // The second three-animator group starts after alphaAnimation ends, which sequences the
        // two 300 ms phases into 600 ms in total.
        correctAnimation.play(alphaAnimation).with(xAnimation).with(yAnimation);
        correctAnimation.play(alphaAnimation2).with(xAnimation2).with(yAnimation2).after(alphaAnimation);

        correctAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Resets the icon to small and transparent at every start, so a run always begins
                // from the same state whatever the previous one left behind.
                resultIcon.setScaleX(0.7f);
                resultIcon.setScaleY(0.7f);
                resultIcon.setAlpha(0f);
                resultIcon.setImageResource(isCorrect ? R.drawable.check : R.drawable.ignore);
                resultIconContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resultIcon.setAlpha(0f);
                resultIconContainer.setVisibility(View.GONE);
                checkNextCard();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                resultIcon.setAlpha(0f);
                resultIconContainer.setVisibility(View.GONE);
                checkNextCard();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        correctAnimation.start();
    }

    /**
     * Three cases: an empty queue on an unsolved test shows the result (after the player fades out
     * if there is audio); a non-empty queue feeds the next card and its audio; an empty queue on a
     * solved test does nothing.
     */
    private void checkNextCard() {
        if (testOptionsDTOs.size() == 0 && !isSolved()) {
            if (hasAudio) {
                AnimationHelper.alphaFadeOutAnimation(mediaPlayerContainer, 300, new AnimationHelper.onAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        showResult();
                    }
                });

            } else {
                showResult();
            }
        } else if (testOptionsDTOs.size() > 0) {
            currentTestOption = testOptionsDTOs.remove(0);
            arrayAdapter.add(currentTestOption);
            bindAudio();
            arrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup is shown only when grammar help exists, and it gets the root height minus the
     * description and checker heights. The status becomes INCORRECT_FIXED either way.
     */
    @Override
    @UiThread
    public void showCorrectAnswer() {
        if (hasGrammarHelp()) {
            correctionView.bindForGrammar(test, getResources().getString(R.string.TestCorrectionPopup_TestType3), rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
            showCorrectAnswerPopup();
        }
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    /**
     * Correction events reach the base class only when this test has grammar help.
     */
    @Override
    @Subscribe
    public void onShowOrHideCorrection(ShowOrHideCorrectionEvent showOrHideCorrectionEvent) {
        if (hasGrammarHelp())
            super.onShowOrHideCorrection(showOrHideCorrectionEvent);
    }

    /**
     * True only for a grammar helper that is both non-null and non-empty.
     */
    protected boolean hasGrammarHelp() {
        return test.getGrammarHelper() != null && !test.getGrammarHelper().isEmpty();
    }

    /**
     * Shows the checker and the solved cards and marks the test solved. The stored status comes
     * from evaluateCurrentResults, while addTestResult and the wrong-answer event use the result
     * flag. Example: two right answers out of three give CORRECT, but result is false.
     */
    private void showResult() {
        checker.upAnim();
        checker.setCheckerToShowNext();
        AnimationHelper.alphaFadeInAnimation(correctCards);
        AnimationHelper.alphaFadeInAnimation(checker);
        notifyBottomBarGrammarAvailability();

        setStatus(evaluateCurrentResults());
        setSolved(true);
        addTestResult(result, test.getId());

        if (!result) {
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
        }
    }

    /**
     * Records the answer, then adds a summary card that is 70% of the screen width and 30% of
     * checkedCards' current height, centred and animated in.
     */
    public void addSolvedCard(TestOptionsDTO option, boolean isCorrect) {
        results.put(option, isCorrect);

        TestType3ItemView view = TestType3ItemView_.build(getContext());
        view.bind(test, option, isCorrect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (UiUtils.getWidth(getContext()) * 0.70), (int) (checkedCards.getHeight() * 0.3f));
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.requestLayout();
        view.animateIn();
        checkedCards.addView(view);
    }

    /**
     * Detaches the adapter and the fling and item-click listeners, empties the adapter and its
     * saved views, and removes the frame, the label listeners, the solved cards and the root's
     * children. Reflection then sets public fields to null: the first loop ignores each failure,
     * and the second stops at its first exception and prints it.
     */
    @Override
    public void clear() {
        super.clear();

        if (frame != null) {
            frame.setAdapter(null);
            frame.setOnItemClickListener((SwipeFlingAdapterView.OnItemClickListener) null);
            frame.setFlingListener(null);
            Field[] fields = frame.getClass().getFields();
            for (Field f : fields) {
                try {
                    f.set(this, null);
                } catch (Exception e) {

                }
            }
        }
        if (arrayAdapter != null) {
            arrayAdapter.clear();
            arrayAdapter.clearSavedViews();
            arrayAdapter = null;
        }

        if (baseTestContainer != null)
        {
            baseTestContainer.removeViewInLayout(frame);
        }

        if (falseText != null)
        {
            falseText.setOnClickListener(null);
        }

        if (trueText != null)
        {
            trueText.setOnClickListener(null);
        }

        if (checkedCards != null) {
            checkedCards.removeAllViews();
        }
        super.clear();
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        // Null out public fields reflectively to release references
        try {
            Field[] fields = getClass().getFields();
            for (Field f : fields) {
                f.set(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }


    /**
     * Returns null after clear() has run.
     */
    public TestType3Adapter getArrayAdapter() {
        return arrayAdapter;
    }

    /**
     * Orders options by ascending getOrder value, so the card with the lowest order is shown
     * first.
     */
    public class CustomComparator implements Comparator<TestOptionsDTO> {
        @Override
        public int compare(TestOptionsDTO option, TestOptionsDTO t1) {
            return option.getOrder() - t1.getOrder();
        }
    }

    /**
     * Counts the answers stored as correct: two or more give CORRECT, whatever the number of
     * cards. Example: [true, false, true] is CORRECT, while [true, false, false] is
     * INCORRECT_NO_FIXED.
     */
    public TestStatus evaluateCurrentResults() {
        int counter = 0;
        for (Boolean b : results.values()) {
            counter = b.equals(true) ? counter + 1 : counter;
        }
        return counter >= 2 ? TestStatus.CORRECT : TestStatus.INCORRECT_NO_FIXED;
    }
}
