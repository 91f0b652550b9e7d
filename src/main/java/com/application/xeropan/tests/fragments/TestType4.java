/*
 * Runs a sentence-ordering test in which shuffled word tiles in a bottom row are moved into an
 * upper row by tapping or by dragging, and the order the user built is then checked. initMain
 * builds one container per option in the bottom row, plus a hidden twin in placeholderLayout, and
 * attaches MyTouchListener and MyDragListener. Taps go through crossAnim and drops go through
 * MyDragListener. After each move, isResolved enables the checker once the upper row holds as many
 * tiles as the bottom row has containers. checkCurrentTest then compares the upper tiles, in
 * order, against the options sorted by their order value. The fragment-wide isRun flag lets only
 * one touch or drag run at a time.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.PredicateLayout;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType4ItemView;
import com.application.xeropan.tests.view.TestType4ItemView_;
import com.application.xeropan.tests.view.TestType4ViewContainer;
import com.application.xeropan.tests.view.TestType4ViewContainer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CorrectionPopUpHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_4_layout)
public class TestType4 extends TestFragment {

    @ViewById
    TestHelpContainerView helpTextContainer;

    @ViewById
    RelativeLayout mediaPlayerContainer;

    @ViewById
    ContentAudio contentAudio;
    @ViewById
    Checker checker;
    /**
     * Runs once the views are bound. The tiles are built only for an unchecked test, and afterView
     * is set only at the very end.
     */
    @AfterViews
    public void initMain(){
        // Hands the help container, the test container and the checker to the fields inherited
        // from TestFragment, which the base class works with.
        this.testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        this.testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        this.bottomButton = checker;
        // With NEXT set, a click on the checker goes through next(), which detaches the listeners
        // and advances.
        checkerState = CheckerState.NEXT;
        testDescription.setText(test, lesson);

        // This flag decides whether a correct answer offers a translation, how showCorrectAnswer
        // builds the popup, and what hasTranslation reports.
        isExpressionLearner = test.getExpression() != null;

        // Expression audio is only preloaded and the player stays hidden, so the sound is heard
        // only when playCorrectAudio runs after a correct or corrected answer. Plain test audio
        // with a URL gets a visible player instead.
        if(test.getExpression() != null && test.getExpression().getAudio() != null) {
            getAudioManager().loadAudio(test.getExpression().getAudio());
            hideAudio();
        } else if (test.getAudio() != null && test.getAudio().getUrl() != null) {
            bindAudio(test.getAudio());
        } else {
            hideAudio();
        }

        // For any other status no tiles are created, so both rows stay empty.
        if(getStatus().equals(TestStatus.NO_CHECKED)) {
            // Shuffles the options list in place. checkCurrentTest and showCorrectAnswer sort it
            // back by getOrder() before comparing or displaying it.
            Collections.shuffle(test.getTestOptions());
            for (final TestOptionsDTO testOptionsDTO : test.getTestOptions()) {
                // The bottom copy is the one the user touches and drops onto. Its item goes
                // INVISIBLE while its word sits in the upper row, and crossAnim and MyDragListener
                // look for exactly that state to find the slot a word returns to.
                TestType4ViewContainer testType4ViewContainer = TestType4ViewContainer_.build(getContext(),
                        testOptionsDTO, new MyTouchListener());
                testType4ViewContainer.setOnDragListener(new MyDragListener());
                bottomLinearLayout.addView(testType4ViewContainer);

                // A twin of the same option goes into placeholderLayout with its item hidden, so
                // the placeholder takes the same layout as the bottom row. This twin gets no drag
                // listener.
                TestType4ViewContainer testType4ViewContainer1 = TestType4ViewContainer_.build(getContext(),
                        testOptionsDTO, new MyTouchListener());
                placeholderLayout.addView(testType4ViewContainer1);
                testType4ViewContainer1.setItemVisibility(View.INVISIBLE);
            }
            // Both rows accept drops as well as the individual containers, so a tile can be
            // dropped on empty space in either row.
            upperLinearLayout.setOnDragListener(new MyDragListener());
            bottomLinearLayout.setOnDragListener(new MyDragListener());
        }

        // Layout changes in the upper row animate for 100 ms. DISAPPEARING is turned off so that a
        // removed tile vanishes at once instead of fading while its copy animates elsewhere.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(100);
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        upperLinearLayout.setLayoutTransition(layoutTransition);
        afterView = true;
    }

    private void bindAudio(final AssetDTO audio) {
        contentAudio.setVisibility(View.VISIBLE);
        mediaPlayerContainer.setVisibility(View.VISIBLE);
        // Binds the test's own audio asset with the STOP control type and position 0.
        contentAudio.bind(new ContentAssetModel(audio), getActivity(), 0, ContentAudio.MediaControlType.STOP);
    }

    private void hideAudio() {
        contentAudio.setVisibility(View.GONE);
        mediaPlayerContainer.setVisibility(View.GONE);
    }

    @ViewById
    RelativeLayout upperLinearLayoutContainer;
    @ViewById
    PredicateLayout upperLinearLayout;
    @ViewById
    PredicateLayout placeholderLayout;
    @ViewById
    RelativeLayout bottomLinearLayoutContainer;
    @ViewById
    PredicateLayout bottomLinearLayout;
    @ViewById
    FrameLayout baseTestContainer;
    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    TestCorrectionPopupView correctionView;

    @ViewById
    TestDescription testDescription;

    /**
     * Moves a tapped tile between the rows. A ghost copy is animated inside baseTestContainer, and
     * every screen coordinate is made relative to that container because the ghost is translated
     * within it.
     */
    @UiThread
    public void crossAnim(final TestType4ItemView view) {
        PredicateLayout upperLayout = upperLinearLayout;
        TestType4ItemView targetView = null;

        // APPEARING stays off during a tap, so the invisible target copy added below snaps into
        // place. MyDragListener turns it back on for the next drag.
        upperLayout.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
        int[] containerLocation = new int[2];
        baseTestContainer.getLocationOnScreen(containerLocation);
        final float containerX = containerLocation[0];
        final float containerY = containerLocation[1];
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        final float startX = viewLocation[0] - containerX;
        final float startY = viewLocation[1] - containerY;

        // A parent of type PredicateLayout means the tile is in the upper row. It returns to the
        // first bottom container whose option text matches its title and whose item is hidden. If
        // none matches, targetView stays null and nothing animates.
        if (view.getParent() instanceof PredicateLayout) {
            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                TestOptionsDTO optionsDTO = ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestOptionsDTO();
                if (optionsDTO.getText().equals(view.getTitle()) && ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().getVisibility() == View.INVISIBLE) {
                    targetView = ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView();

                    ((PredicateLayout) view.getParent()).removeView(view);
                    view.setOnTouchListener(null);
                    view.setOnDragListener(null);
                    break;
                } else {
                    targetView = null;
                }
            }
            upperLayout.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
        } else {
            // A tile inside a bottom container gets a fresh copy appended to the upper row, hidden
            // until the animation starts. The original stays in its container but is hidden by
            // onAnimationStart.
            if (view.getParent().getParent() instanceof TestType4ViewContainer) {
                targetView = TestType4ItemView_.build(getContext(), view, new MyTouchListener());
                targetView.setOnDragListener(new MyDragListener());
                targetView.setVisibility(View.INVISIBLE);
                upperLayout.addView(targetView);
                upperLayout.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
            }
        }

        final TestType4ItemView toView = targetView;

        if (toView != null) {
            // The ghost is built from the title alone and is added GONE, so it shows nothing until
            // onAnimationStart.
            final TestType4ItemView animatedView = TestType4ItemView_.build(getContext(), view.getTitle());
            baseTestContainer.addView(animatedView);
            animatedView.setVisibility(View.GONE);
            toView.invalidate();

            int[] targetLocation = new int[2];
            toView.getLocationOnScreen(targetLocation);

            // In the upper-to-bottom case the view was already removed, its getParent() is null
            // and no offset is added. In the bottom-to-upper case the copy was only just appended,
            // so the next X and Y positions reported by upperLinearLayout, plus half a mini gap on
            // X, are added to its reported location.
            float translateX = targetLocation[0] - containerX + ((view.getParent() != null && view.getParent().getParent() != null && view.getParent().getParent() instanceof TestType4ViewContainer) ? upperLinearLayout.getNextXPos() + (int)getResources().getDimension(R.dimen.gap_mini_half) : 0);
            float translateY = targetLocation[1] - containerY + ((view.getParent() != null && view.getParent().getParent() != null && view.getParent().getParent() instanceof TestType4ViewContainer) ? upperLinearLayout.getNextYPos() : 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatedView.setTranslationX(startX);
            animatedView.setTranslationY(startY);

            ObjectAnimator animTransX = ObjectAnimator.ofFloat(animatedView, "translationX", animatedView.getTranslationX(), translateX);
            ObjectAnimator animTransY = ObjectAnimator.ofFloat(animatedView, "translationY", animatedView.getTranslationY(), translateY);
            // Both axes run together in one set, so the ghost moves in a straight line.
            animatorSet.play(animTransY).with(animTransX);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The target turns VISIBLE with alpha 0 so it holds its space in the layout
                    // while the ghost flies over, and the source is hidden at the same moment.
                    animatedView.setVisibility(View.VISIBLE);
                    toView.setVisibility(View.VISIBLE);
                    toView.setAlpha(0f);
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Shows the target, drops the ghost and clears the animated flag, which lets
                    // MyTouchListener accept the next tap on this view. isResolved then updates
                    // the checker for the new tile counts.
                    toView.setAlpha(1f);
                    baseTestContainer.removeView(animatedView);
                    view.setVisibility(View.INVISIBLE);
                    view.setIsAnimated(false);
                    isResolved();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling ends in the same state as a normal end, so the tile is never left
                    // half moved or marked as animating.
                    toView.setAlpha(1f);
                    baseTestContainer.removeView(animatedView);
                    view.setVisibility(View.INVISIBLE);
                    view.setIsAnimated(false);
                    isResolved();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Both animators move for 300 ms.
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * One instance serves each tile. Its own fields track the current gesture, while isRun is
     * shared by the whole fragment, so a touch-down is ignored while any other tile is being
     * touched or dragged.
     */
    public class MyTouchListener implements View.OnTouchListener {
        int impactPointX = 0;
        int impactPointY = 0;
        boolean isMoving = false;
        boolean isDragStarted = false;

        @Override
        public synchronized boolean onTouch(View view, MotionEvent motionEvent) {
            boolean toReturn = false;
            // Gestures with more than one pointer are consumed and otherwise ignored.
            if (motionEvent.getPointerCount() > 1) {
                toReturn = true;
                Log.d("TestType4 TouchListener", "Multitouch detected!");
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !isRun) {

                // Records where the finger landed, in view coordinates, as the reference for the
                // move threshold.
                isRun = true;
                impactPointX = (int) motionEvent.getX();
                impactPointY = (int) motionEvent.getY();
                isMoving = false;
                isDragStarted = false;
                toReturn = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // A release without any qualifying move counts as a tap and starts crossAnim once.
                // The isAnimated flag blocks further taps until the animation ends or is
                // cancelled.
                isRun = false;
                isDragStarted = false;
                view.setVisibility(View.VISIBLE);
                if (!isMoving && !((TestType4ItemView) view).isAnimated()) {
                    ((TestType4ItemView) view).setIsAnimated(true);
                    crossAnim(((TestType4ItemView) view));
                }
                toReturn = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Once a drag has started, the drag listener clears isRun when the drag ends.
                if (!isDragStarted)
                    isRun = false;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Either axis must move at least 15 px from the touch-down point. A move of 40 px
                // sideways and 5 px down starts a drag.
                if (Math.abs(impactPointX - (int) motionEvent.getX()) >= 15 || Math.abs(impactPointY - (int) motionEvent.getY()) >= 15)
                    isMoving = true;

                // The dragged view itself is passed as the drag's local state. MyDragListener
                // casts it back to TestType4ItemView to read its title and to move it.
                if (isMoving && !isDragStarted) {
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                            view);
                    view.startDrag(data, shadowBuilder, view, 0);
                    // The source is hidden during the drag. MyDragListener re-shows it on a drop
                    // that is not accepted.
                    view.setVisibility(View.INVISIBLE);
                    isDragStarted = true;
                }
                toReturn = true;
            }
            return toReturn;
        }
    }

    /**
     * Handles drag events for both rows, each bottom container and each upper tile. Drops either
     * return the word to its bottom slot or insert a copy into the upper row.
     */
    class MyDragListener implements View.OnDragListener {

        @Override
        public synchronized boolean onDrag(View v, DragEvent event) {
            // On every event except the end, the dragged tile is kept hidden while the drag shadow
            // is shown.
            if (event.getAction() != DragEvent.ACTION_DRAG_ENDED) {
                View view = (View) event.getLocalState();
                view.setVisibility(View.INVISIBLE);
            }

            // APPEARING is turned on here so that tiles inserted by a drop animate in. crossAnim
            // turns it off again.
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.APPEARING);

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    isRun = true;
                    break;
                case DragEvent.ACTION_DROP:
                    View viewContainer = (View) event.getLocalState();

                    // Dropping on a bottom container returns the dragged word. If the container
                    // holds a different word, the scan finds the container that matches the
                    // dragged title and still has its item hidden, and reveals that item. An
                    // upper-row tile is also removed and loses its listeners.
                    if (v instanceof TestType4ViewContainer) {
                        if (!((TestType4ViewContainer) v).getTestType4ItemView().getTitle().equals(((TestType4ItemView) viewContainer).getTitle())) {
                            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                                if (((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestOptionsDTO().getText().equals(((TestType4ItemView) viewContainer).getTitle())
                                        && ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().getVisibility() == View.INVISIBLE) {
                                    ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().setVisibility(View.VISIBLE);
                                    if (viewContainer.getParent() instanceof PredicateLayout) {
                                        ((PredicateLayout) (viewContainer.getParent())).removeView(viewContainer);
                                        viewContainer.setOnTouchListener(null);
                                        viewContainer.setOnDragListener(null);
                                    }
                                    break;
                                }
                            }
                        } else {
                            ((TestType4ViewContainer) v).setItemVisibility(View.VISIBLE);
                            if (viewContainer.getParent() instanceof PredicateLayout) {
                                ((PredicateLayout) (viewContainer.getParent())).removeView(viewContainer);
                                viewContainer.setOnTouchListener(null);
                                viewContainer.setOnDragListener(null);
                            }
                        }
                    } else if (v instanceof PredicateLayout && v.equals(bottomLinearLayout)) {
                        for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                            if (((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestOptionsDTO().getText().equals(((TestType4ItemView) viewContainer).getTitle())
                                    && ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().getVisibility() == View.INVISIBLE) {
                                if (viewContainer.getParent() != null && viewContainer.getParent() instanceof PredicateLayout) {
                                    ((ViewGroup) viewContainer.getParent()).removeView(viewContainer);
                                    viewContainer.setOnTouchListener(null);
                                    viewContainer.setOnDragListener(null);
                                }
                                ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    } else if (v instanceof PredicateLayout && v.equals(upperLinearLayout)) {
                        if (viewContainer.getParent().equals(upperLinearLayout)) {
                            ((ViewGroup) viewContainer.getParent()).removeView(viewContainer);
                            viewContainer.setOnTouchListener(null);
                            viewContainer.setOnDragListener(null);
                        }

                        PredicateLayout layout = (PredicateLayout) v;
                        TestType4ItemView newItemView = TestType4ItemView_.build(getContext(), (TestType4ItemView) viewContainer, new MyTouchListener());
                        newItemView.setOnDragListener(new MyDragListener());
                        layout.addView(newItemView);
                    } else if (v instanceof TestType4ItemView && v.getParent().equals(upperLinearLayout)) {
                        if (viewContainer.getParent().equals(upperLinearLayout)) {
                            ((ViewGroup) viewContainer.getParent()).removeView(viewContainer);
                            viewContainer.setOnTouchListener(null);
                            viewContainer.setOnDragListener(null);
                        }

                        PredicateLayout parent = (PredicateLayout) v.getParent();
                        TestType4ItemView newItemView = TestType4ItemView_.build(getContext(), (TestType4ItemView) viewContainer, new MyTouchListener());
                        newItemView.setOnDragListener(new MyDragListener());
                        parent.addView(newItemView, parent.indexOfChild(v));
                    }

                    // Every drop re-evaluates whether the checker can be enabled.
                    isResolved();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // getResult() is false when no listener accepted the drop, for example when
                    // the tile was released outside every target, so the hidden source is shown
                    // again. isRun is cleared in both branches.
                    if (!event.getResult()) {
                        View view = (View) event.getLocalState();
                        view.setVisibility(View.VISIBLE);
                        isRun = false;
                    } else {
                        isRun = false;
                    }
                default:
                    break;
            }
            // Returning true for every event, including ACTION_DRAG_STARTED, keeps each listening
            // view receiving this drag and eligible for its drop.
            return true;
        }
    }

    /**
     * Clicking the checker advances only in the NEXT state. In any other state it hides the help
     * instead.
     */
    @Click(R.id.checker)
    public void next() {
        if (checkerState == CheckerState.NEXT) {
            removeDragAndDropListeners();
            getContentActivity().next();
        } else {
            hideHelp();
        }
    }

    /**
     * Grades the answer only when isResolved reports that every word has been placed.
     */
    @Click(R.id.checkerBtnText)
    public void checkCurrentTest() {
        if (mHandler != null) mHandler.removeCallbacks(progressRunnable);
        if (isResolved()) {
            notifyBottomBarGrammarAvailability();
            // Sorts the options by ascending getOrder() to rebuild the expected sentence. The
            // upper row holds as many tiles as the bottom row has containers, one per option, so
            // get(i) stays in range.
            Collections.sort(test.getTestOptions(), new Comparator<TestOptionsDTO>() {
                @Override
                public int compare(TestOptionsDTO testOptionsDTO, TestOptionsDTO t1) {
                    return testOptionsDTO.getOrder() - t1.getOrder();
                }
            });
            String check = "";
            String checkUser = "";
            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                checkUser = checkUser + ((TestType4ItemView) upperLinearLayout.getChildAt(i)).getTitle() + " ";
                check = check + test.getTestOptions().get(i).getText() + " ";
            }
            Log.i("TEST4 CHECK:", check + " user: " + checkUser);
            boolean isCorrect = check.equals(checkUser);
            // Every transition type is turned on at 200 ms so that replacing the tiles with a
            // single result tile animates.
            upperLinearLayout.getLayoutTransition().setDuration(200);
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.APPEARING);
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_APPEARING);
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.DISAPPEARING);
            ImageView imageView = new ImageView(getContext());
            if (isCorrect) {
                if(isExpressionLearner) {
                    checker.setCheckerToShowTranslate();
                } else {
                    checker.showNext();
                }
                imageView.setImageResource(R.drawable.check);
                // The check icon shown for a correct answer also advances when tapped, detaching
                // the listeners first, just as next() does.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDragAndDropListeners();
                        getContentActivity().next();
                    }
                });
                setStatus(TestStatus.CORRECT);
                // A zero test id means the result is stored under the expression's id instead.
                if (test.getId() != 0) {
                    addTestResult(true, test.getId());
                } else {
                    addTestResult(true, test.getExpression().getId());
                }
                // The word tiles are replaced by one tile holding the whole expected sentence in
                // the correct colour. On failure the user's own sentence is shown in the failure
                // colour.
                upperLinearLayout.removeAllViews();
                upperLinearLayout.addView(TestType4ItemView_.build(getContext(), check, R.color.testCorrect));
                playCorrectAudio();
            } else {
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                checker.showNext();
                ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
                imageView.setImageResource(R.drawable.ignore);
                setStatus(TestStatus.INCORRECT_NO_FIXED);
                if (test.getId() != 0) {
                    addTestResult(false, test.getId());
                } else {
                    addTestResult(false, test.getExpression().getId());
                }
                upperLinearLayout.removeAllViews();
                upperLinearLayout.addView(TestType4ItemView_.build(getContext(), checkUser, R.color.testFail));
            }
            // The bottom row is hidden and the result icon is placed in its container, sized to a
            // square whose side is 12% of what UiUtils.getHeight returns. It starts invisible and
            // then fades in.
            bottomLinearLayout.setVisibility(View.GONE);
            bottomLinearLayoutContainer.addView(imageView);
            setSolved(true);
            imageView.setVisibility(View.INVISIBLE);
            imageView.getLayoutParams().height = (int) (UiUtils.getHeight(getView().getContext()) * 0.12);
            imageView.getLayoutParams().width = (int) (UiUtils.getHeight(getView().getContext()) * 0.12);
            AnimationHelper.alphaFadeInAnimation(imageView);
        }
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        setStatus(TestStatus.INCORRECT_FIXED);
        if(isExpressionLearner) {
            correctionView.bind(test,
                    CorrectionPopUpHelper.buildCorrectAnswerWithTranlation(test),
                    rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
            checker.setCheckerToShowNext();
            playCorrectAudio();
        } else {
            // For a test that is not an expression, the correct sentence is rebuilt from the
            // options sorted by order, each word followed by a space, just as checkCurrentTest
            // builds it.
            Collections.sort(test.getTestOptions(), new Comparator<TestOptionsDTO>() {
                @Override
                public int compare(TestOptionsDTO testOptionsDTO, TestOptionsDTO t1) {
                    return testOptionsDTO.getOrder() - t1.getOrder();
                }
            });
            StringBuilder sb = new StringBuilder();
            for( TestOptionsDTO options : test.getTestOptions()) {
                sb.append(options.getText()).append(" ");
            }
            correctionView.bind(test,
                    sb.toString(),
                    rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
        }
        showCorrectAnswerPopup();
    }

    /**
     * Detaches the touch and drag listeners and then empties both rows. The null checks let it run
     * even when the views were never bound.
     */
    public void removeDragAndDropListeners() {
        if (upperLinearLayout != null) {
            upperLinearLayout.setOnDragListener(null);
            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                upperLinearLayout.getChildAt(i).setOnTouchListener(null);
                upperLinearLayout.getChildAt(i).setOnDragListener(null);
            }
            upperLinearLayout.removeAllViews();
        }
        if (bottomLinearLayout != null) {
            bottomLinearLayout.setOnDragListener(null);
            // Bottom children are containers, so the listeners are cleared both on each container
            // and on the item view inside it.
            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                bottomLinearLayout.getChildAt(i).setOnDragListener(null);
                ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().setOnTouchListener(null);
                ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().setOnDragListener(null);
            }
            bottomLinearLayout.removeAllViews();
        }
    }

    boolean afterView = false;
    /**
     * Created when the fragment is constructed. progressRunnable is only ever removed from it in
     * the code shown.
     */
    Handler mHandler = new Handler();
    Runnable progressRunnable;
    // true while a touch or drag is in progress
    boolean isRun = false;
    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    /**
     * Has side effects: it refreshes the placeholder and enables or disables the checker, besides
     * returning whether the upper row holds as many tiles as the bottom row has containers.
     */
    public boolean isResolved() {
        boolean isResolved;
        updatePlaceholder();
        if (upperLinearLayout.getChildCount() == bottomLinearLayout.getChildCount()) {
            isResolved = true;
            checker.enableCheck();
            checker.upAnim();
        } else {
            isResolved = false;
            checker.disableCheck();
        }
        return isResolved;
    }

    /**
     * The placeholder fades out over 150 ms once the upper row has any tile, and fades back in
     * when the row becomes empty.
     */
    private void updatePlaceholder() {
        if(upperLinearLayout.getChildCount() > 0) {
            AnimationHelper.alphaFadeOutAnimation(placeholderLayout, 150);
        } else {
            AnimationHelper.alphaFadeInAnimation(placeholderLayout, 150);
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (mHandler != null) mHandler.removeCallbacks(progressRunnable);
        progressRunnable = null;
        removeDragAndDropListeners();
        if(checker != null) {
            checker.clear();
        }
        if(rootLayout != null) {
            rootLayout.removeAllViews();
        }
        try {
            // getFields() returns only public fields, including inherited ones, so the
            // package-private and private fields declared here are left as they are. The first
            // field that cannot be set ends the loop, and the exception is only printed.
            Field[] fields = this.getClass().getFields();
            for (Field f : fields) {
                f.set(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only requests a collection from the JVM; it does not force one.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) mHandler.removeCallbacks(progressRunnable);
    }

    /**
     * Chooses audio with the same priority as initMain: expression audio first, then test audio
     * that has a URL. Nothing plays if neither is present.
     */
    public void playCorrectAudio() {
        if(test.getExpression() != null && test.getExpression().getAudio() != null) {
            getAudioManager().play(test.getExpression().getAudio(), null);
        } else if (test.getAudio() != null && test.getAudio().getUrl() != null) {
            getAudioManager().play(test.getAudio(), null);
        }
    }

    /**
     * showTranslated records which text translate() last showed and flips on each click.
     */
    private boolean showTranslated = false;
    private boolean isExpressionLearner = false;


    @Click(R.id.translate)
    public void translate() {
        upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.APPEARING);
        upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.DISAPPEARING);
        upperLinearLayout.removeAllViews();
        StringBuilder sb = new StringBuilder();
        if(!showTranslated) {
            sb.append(test.getExpression().getTranslatedExpression());
            checker.changeTranslateText(TranslateState.ORIGINAL);
        } else {
            sb.append(test.getExpression().getExpression());
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }
        upperLinearLayout.addView(TestType4ItemView_.build(getContext(),
                sb.toString(), R.color.testCorrect));
        showTranslated = !showTranslated;
    }

    @Override
    protected boolean hasTranslation() {
        return isExpressionLearner;
    }


}
