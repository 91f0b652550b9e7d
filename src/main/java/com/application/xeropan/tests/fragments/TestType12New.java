/*
 * Matching-pairs test on a grid of twelve cards. Each test option gets two cards, its expression
 * plus an image or a translation depending on mode, placed at shuffled slots. A tap selects a
 * card, and a second tap checks whether both cards share an expression id. Matching cards turn
 * GOOD, play the word audio and fade out, while a mismatch wobbles and returns to NONE. Once every
 * card is GOOD the grid is swapped for an empty container, then the cards fade back and the
 * checker offers translation, which translate toggles. The listeners and animation callbacks share
 * firstSelected, showTranslated and the card states.
 */
package com.application.xeropan.tests.fragments;

import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.models.tests.TestType12Model;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType12ItemView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.fragment_test_type_12)
public class TestType12New extends TestFragment {
    /**
     * SLOW_ANIM_TIME is also passed to Handler.postDelayed, where it counts milliseconds.
     */
    protected static final int ANIM_TIME = 300;
    protected static final int SLOW_ANIM_TIME = 500;
    /**
     * Must equal the twelve card ids; each option fills slots i and ITEM_SIZE-1-i, so six options
     * fill every card that isGameSolved checks.
     */
    protected static final int ITEM_SIZE = 12;

    @ViewById
    Checker checker;

    @ViewById
    PercentRelativeLayout emptyContainer;

    @ViewById
    PercentRelativeLayout gridContainer;

    /**
     * The order of these ids fixes each card's index in cardViews, which is what firstSelected
     * stores.
     */
    @ViewsById({R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6,
            R.id.card7, R.id.card8, R.id.card9, R.id.card10, R.id.card11, R.id.card12})
    List<TestType12ItemView> cardViews;

    @ViewById
    TestDescription testDescription;

    @FragmentArg
    Mode mode = Mode.IMAGE_EXPRESSION;

    /**
     * Keyed by expression: the expression card and its counterpart card for each option.
     */
    protected HashMap<ExpressionDTO, Pair<TestType12ItemView, TestType12ItemView>> models = new HashMap();
    /**
     * Index in cardViews of the card waiting for its partner; -1 when no card is pending.
     */
    protected int firstSelected = -1;
    /**
     * Whether the cards currently show their translation; flipped by every translate call.
     */
    protected boolean showTranslated = false;

    @AfterViews
    public void bind() {
        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        // The checker serves as the base class's bottom button and starts in the NEXT state.
        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        emptyContainer.setVisibility(View.GONE);
        gridContainer.setVisibility(View.VISIBLE);

        for (TestOptionsDTO option : test.getTestOptions()) {
            // Every option is recorded as a correct result up front, keyed by its expression id.
            addTestResult(true, option.getExpression().getId());
        }

        testDescription.setText(test, lesson);

        final List<Integer> randomPositions = new ArrayList();
        for (int i = 0; i < ITEM_SIZE; i++) {
            randomPositions.add(i);
        }

        // Shuffled slot order, for example [7, 2, 10, …, 4]; option i uses entries i and 11-i, so
        // no two cards share a slot while there are at most six options.
        Collections.shuffle(randomPositions);

        final View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestType12ItemView cardView = (TestType12ItemView) view;
                // Only NONE cards react, so a selected card, a matched card or one in its wobble
                // or fade delay ignores taps; tapping the pending card again does nothing.
                if (cardView.getState().equals(TestType12ItemView.State.NONE)) {
                    final int clickedIndex = cardViews.indexOf(cardView);

                    if (firstSelected == -1) {
                        firstSelected = clickedIndex;
                        cardView.setState(TestType12ItemView.State.SELECTED);
                    } else {
                        cardViews.get(clickedIndex).setState(TestType12ItemView.State.SELECTED);
                        checkPairs(cardViews.get(firstSelected), cardViews.get(clickedIndex));
                        // Reset right after the check, before any animation ends, so a new pair
                        // can start on the remaining NONE cards.
                        firstSelected = -1;
                    }
                }
            }
        };

        // Each option takes a shuffled slot from the front and its counterpart from the back
        for (int i = 0; i < test.getTestOptions().size(); i++) {
            TestOptionsDTO itemModel = test.getTestOptions().get(i);

            // With the shuffle above, option 0 puts its expression on card 7 and its counterpart
            // on card 4, the last shuffled entry.
            cardViews.get(randomPositions.get(i)).bind(new TestType12Model(itemModel.getExpression(), TestType12Model.Mode.EXPRESSION)).setOnClickListener(cardClickListener);

            // Mode decides the counterpart's face: an image in IMAGE_EXPRESSION, otherwise the
            // translation.
            if (mode.equals(Mode.IMAGE_EXPRESSION)) {
                cardViews.get(randomPositions.get(ITEM_SIZE - 1 - i)).bind(new TestType12Model(itemModel.getExpression(), TestType12Model.Mode.IMAGE)).setOnClickListener(cardClickListener);
            } else {
                cardViews.get(randomPositions.get(ITEM_SIZE - 1 - i)).bind(new TestType12Model(itemModel.getExpression(), TestType12Model.Mode.TRANSLATION)).setOnClickListener(cardClickListener);
            }

            models.put(itemModel.getExpression(), new Pair(cardViews.get(randomPositions.get(i)), cardViews.get(randomPositions.get(ITEM_SIZE - 1 - i))));
        }
    }

    private void checkPairs(TestType12ItemView item1, TestType12ItemView item2) {
        // Cards match by expression id, so the two cards bound to one option match whatever their
        // faces.
        if (item1.getModel().getExpression().getId() == item2.getModel().getExpression().getId()) {
            correctAnim(item1, item2);
        } else {
            incorrectAnim(item1, item2);
        }
    }

    @UiThread
    void incorrectAnim(TestType12ItemView item1, TestType12ItemView item2) {
        final TestType12ItemView itemView1 = item1;
        final TestType12ItemView itemView2 = item2;

        item1.setState(TestType12ItemView.State.BAD);
        item2.setState(TestType12ItemView.State.BAD);

        // A separate Animation instance is loaded for each card so both wobble independently.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wobble);
        item1.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(getContext(), R.anim.wobble);
        item2.startAnimation(animation);

        // After SLOW_ANIM_TIME both cards return to NONE and can be tapped again.
        RunTask.startTask(SLOW_ANIM_TIME, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                toNeutralState(itemView1, itemView2);
            }
        });
    }

    @UiThread
    void correctAnim(TestType12ItemView item1, TestType12ItemView item2) {
        final TestType12ItemView itemView1 = item1;
        final TestType12ItemView itemView2 = item2;

        item1.setState(TestType12ItemView.State.GOOD);
        item2.setState(TestType12ItemView.State.GOOD);

        // Checked after both cards are set GOOD, so the last pair counts as solved; the success
        // sound plays first and the word audio follows SLOW_ANIM_TIME later unless audio was
        // stopped in the meantime.
        if (isGameSolved()) {
            playSound(TestStatus.CORRECT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (itemView1.getModel().getExpression().getAudio() != null && !audioStopped) {
                        playCorrectAudio(itemView1.getModel().getExpression().getAudio());
                    }
                }
            }, SLOW_ANIM_TIME);
        } else {
            if (item1.getModel().getExpression().getAudio() != null) {
                playCorrectAudio(item1.getModel().getExpression().getAudio());
            }
        }

        // The matched pair is faded out after the same delay as a mismatch reset.
        RunTask.startTask(SLOW_ANIM_TIME, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                toFoundState(itemView1, itemView2);
            }
        });
    }

    @UiThread
    void toNeutralState(TestType12ItemView item1, TestType12ItemView item2) {
        item1.setState(TestType12ItemView.State.NONE);
        item2.setState(TestType12ItemView.State.NONE);
    }

    @UiThread
    void toFoundState(TestType12ItemView item1, TestType12ItemView item2) {
        AnimationHelper.alphaFadeOutWithBlowAnimation(item1, ANIM_TIME);
        AnimationHelper.alphaFadeOutWithBlowAnimation(item2, ANIM_TIME);
        // Checked after every matched pair's fade-out starts; only the last pair passes.
        checkGameSolved();
    }

    private void checkGameSolved() {
        if (isGameSolved()) {
            gridContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

            // The grid is hidden at once; showSolvedCards runs only after the empty container has
            // finished fading in.
            AnimationHelper.alphaFadeInAnimation(emptyContainer, SLOW_ANIM_TIME, new AnimationHelper.onAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    showSolvedCards();
                }
            });

            // Marks the fragment solved and reports CORRECT through the base class.
            setSolved(true);
            setStatus(TestStatus.CORRECT, true);
        }
    }

    @UiThread
    void showSolvedCards() {
        // When the fade-out starts, the checker switches to its translate action and slides up;
        // when it ends, the grid returns and all twelve cards fade back in.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                checker.setCheckerToShowTranslate();
                checker.upAnim();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                emptyContainer.setVisibility(View.GONE);
                gridContainer.setVisibility(View.VISIBLE);

                for (TestType12ItemView item : cardViews) {
                    AnimationHelper.alphaFadeInWithBlowAnimation(item, ANIM_TIME);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        emptyContainer.startAnimation(animation);
    }

    private boolean isGameSolved() {
        boolean solved = true;

        // Stops at the first card that is not GOOD; an empty card list counts as solved.
        for (TestType12ItemView item : cardViews) {
            if (!item.getState().equals(TestType12ItemView.State.GOOD)) {
                solved = false;
                break;
            }
        }

        return solved;
    }

    public void playCorrectAudio(AssetDTO audioAsset) {
        // The current clip is stopped first so word clips never overlap.
        getAudioManager().stopCurrent();
        getAudioManager().play(audioAsset, null);
    }

    @Click(R.id.next)
    public void next() {
        handleNextButtonClick();
    }

    @Click(R.id.correction)
    public void translate() {
        // All cards flip together based on the flag's value before the toggle, and the checker
        // label then names the face the next tap returns to.
        for (TestType12ItemView item : cardViews) {
            if (!showTranslated) {
                item.showTranslation();
            } else {
                item.showOriginal();
            }
        }
        if (!showTranslated) {
            checker.changeTranslateText(TranslateState.ORIGINAL);
        } else {
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }
        showTranslated = !showTranslated;
    }

    @Override
    public boolean fragmentIsVisible() {
        // Visibility follows the user-visible hint set on this fragment.
        return getUserVisibleHint();
    }

    @Override
    protected boolean hasTranslation() {
        return true;
    }

    /**
     * Chooses the counterpart card face in bind; IMAGE_EXPRESSION is the default of the mode
     * argument.
     */
    public enum Mode {
        IMAGE_EXPRESSION,
        EXPRESSION_TRANSLATION;

    }
}
