/*
 * Shows a three-option single-choice question. initMain fills three cards with the first three
 * test options and sizes them from the screen. It also installs tap listeners that store the
 * tapped position in chosen and highlight that card. check then finds the 1-based position of the
 * first correct option, greys the unchosen cards, colours the chosen one green or red, records the
 * result and sets the status; a wrong answer also fires two bus events. showCorrectAnswer opens
 * the correction popup with the correct text, and clear tears down listeners and views.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;
import com.balysv.materialripple.MaterialRippleLayout;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The base TestFragment supplies test, lesson, the status methods and the bottomButton,
 * checkerState and container fields assigned in initMain.
 */
@EFragment(R.layout.test_type_2_layout)
public class TestType2 extends TestFragment {

    @ViewById
    RelativeLayout item1Main, item2Main, item3Main;
    @ViewById
    LinearLayout check, container;
    @ViewById
    Checker checker;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TestCorrectionPopupView correctionView;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    CardView linearLayout1, linearLayout2, linearLayout3;
    @ViewById
    MaterialRippleLayout rippleView1, rippleView2, rippleView3;
    @ViewById
    AppCompatTextView textView1, textView2, textView3;

    boolean run = false;
    /**
     * Position 1..3 of the card last tapped, set by itemClick; check builds the linearLayoutN and
     * textViewN id names from it, and it is 0 until a card is tapped.
     */
    int chosen = 0;

    /**
     * Sets the question directly rather than through fragment arguments; initMain reads test, so
     * this must happen before the views are bound.
     */
    public void bind(TestDTO testDTO) {
        this.test = testDTO;
    }

    /**
     * Runs once the views are bound. The bottom button and help container are handed to the base
     * class first, while option text, sizing and tap handlers are set only while the status is
     * NO_CHECKED, so an already checked test gets none of them.
     */
    @AfterViews
    public void initMain() {
        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);

        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);
            // The option column is 55% of the screen width, e.g. 1080 px wide gives (int)(1080 *
            // .55) = 594 px.
            container.getLayoutParams().width = (int)(UiUtils.getWidth(getView().getContext()) * .55);
            // Options are read by index 0..2, so the test must hold at least three options; each
            // row is 15% of the screen height, e.g. 288 px on a 1920 px screen.
            textView1.setText(test.getTestOptions().get(0).getText());
            item1Main.getLayoutParams().height = (int) (UiUtils.getHeight(getView().getContext()) * .15);
            // The height was changed on the existing LayoutParams object, so requestLayout is what
            // makes the new size apply.
            item1Main.requestLayout();
            textView2.setText(test.getTestOptions().get(1).getText());
            item2Main.getLayoutParams().height = (int) (UiUtils.getHeight(getView().getContext()) * .15);
            item2Main.requestLayout();
            textView3.setText(test.getTestOptions().get(2).getText());
            item3Main.getLayoutParams().height = (int) (UiUtils.getHeight(getView().getContext()) * .15);
            item3Main.requestLayout();

            // Each listener stores its 1-based position, paints its own card blue and flat with
            // white text, resets the other two to white cards at elevation 5 with grey text, and
            // animates the checker up; a later tap on another card just overwrites the choice.
            rippleView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(1);
                    linearLayout1.setCardBackgroundColor(getResources().getColor(R.color.testBlue));
                    linearLayout1.setCardElevation(0);
                    linearLayout2.setCardBackgroundColor(getResources().getColor(R.color.white));
                    linearLayout3.setCardBackgroundColor(getResources().getColor(R.color.white));
                    linearLayout2.setCardElevation(5);
                    linearLayout3.setCardElevation(5);
                    textView2.setTextColor(getResources().getColor(R.color.testGrey2));
                    textView3.setTextColor(getResources().getColor(R.color.testGrey2));
                    textView1.setTextColor(getResources().getColor(R.color.white));
                    checker.upAnim();
                }
            });

            rippleView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(2);
                    linearLayout2.setCardBackgroundColor(getResources().getColor(R.color.testBlue));
                    linearLayout2.setCardElevation(0);
                    linearLayout1.setCardBackgroundColor(getResources().getColor(R.color.white));
                    linearLayout3.setCardBackgroundColor(getResources().getColor(R.color.white));
                    linearLayout1.setCardElevation(5);
                    linearLayout3.setCardElevation(5);
                    textView1.setTextColor(getResources().getColor(R.color.testGrey2));
                    textView3.setTextColor(getResources().getColor(R.color.testGrey2));
                    textView2.setTextColor(getResources().getColor(R.color.white));
                    checker.upAnim();
                }
            });

            rippleView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(3);
                    linearLayout3.setCardBackgroundColor(getResources().getColor(R.color.testBlue));
                    linearLayout3.setCardElevation(0);
                    linearLayout2.setCardBackgroundColor(getResources().getColor(R.color.white));
                    linearLayout1.setCardBackgroundColor(getResources().getColor(R.color.white));
                    linearLayout2.setCardElevation(5);
                    linearLayout1.setCardElevation(5);
                    textView2.setTextColor(getResources().getColor(R.color.testGrey2));
                    textView1.setTextColor(getResources().getColor(R.color.testGrey2));
                    textView3.setTextColor(getResources().getColor(R.color.white));
                    checker.upAnim();
                }
            });
        }
    }

    /**
     * Visibility comes from the user-visible hint the host sets on the fragment, not from whether
     * the view is on screen.
     */
    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    @Click(R.id.next)
    public void next() {
        handleNextButtonClick();
    }

    /**
     * TestType2_ overrides this to post the body to the main thread, so callers return before the
     * popup is built.
     */
    @UiThread
    @Override
    public void showCorrectAnswer() {
        // The first option flagged correct wins; later correct options are ignored.
        TestOptionsDTO correctAnswer = null;
        for (TestOptionsDTO option : test.getTestOptions()) {
            if (option.isCorrect()) {
                correctAnswer = option;
                break;
            }
        }

        // The popup gets the height left in the root after the description and checker, e.g. root
        // 1600, description 300 and checker 200 give 1100.
        correctionView.bind(test, correctAnswer.getText(), rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
        showCorrectAnswerPopup();
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    /**
     * Grades the current choice once: the ripples are disabled and card listeners cleared first,
     * so the choice cannot change after grading.
     */
    @Click(R.id.check)
    public void check() {

        notifyBottomBarGrammarAvailability();
        rippleView1.setEnabled(false);
        rippleView2.setEnabled(false);
        rippleView3.setEnabled(false);
        linearLayout1.setOnClickListener(null);
        linearLayout2.setOnClickListener(null);
        linearLayout3.setOnClickListener(null);

        // 1-based position of the correct option
        int correctAnswer = 1;
        // Counts the options before the first correct one: with correct flags false, true, false
        // the loop stops on the second option and leaves 2.
        for (TestOptionsDTO option : test.getTestOptions()) {
            if (option.isCorrect()) {
                break;
            } else {
                correctAnswer++;
            }
        }

        // grey out every option the user did not choose
        for (int i = 1; i < 4; i++) {
            if (i != chosen) {
                // Views are found by building their id names, so the layout ids must stay named
                // linearLayout1..3 and textView1..3.
                CardView cardView = (CardView) getView().findViewById(getResources().getIdentifier("linearLayout" + i, "id", getActivity().getPackageName()));
                cardView.setCardBackgroundColor(getResources().getColor(R.color.simpleGray));
                cardView.setCardElevation(0);
                TextView textView = (TextView) getView().findViewById(getResources().getIdentifier("textView" + i, "id", getActivity().getPackageName()));
                textView.setTextColor(Color.WHITE);
            }
        }

        checker.showNext();

        // Right answer: the chosen card turns green, status CORRECT, result true. Wrong answer:
        // ActivateCorrectAnswerEvent is posted first, the card turns red, status
        // INCORRECT_NO_FIXED, result false, and WrongAnswerSelected then carries the test to its
        // listeners.
        if (correctAnswer == chosen) {
            CardView cardView = (CardView) getView().findViewById(getResources().getIdentifier("linearLayout" + chosen, "id", getActivity().getPackageName()));
            TextView textView = (TextView) getView().findViewById(getResources().getIdentifier("textView" + chosen, "id", getActivity().getPackageName()));
            cardView.setCardBackgroundColor(getResources().getColor(R.color.xeropanCheckGreen));
            cardView.setCardElevation(0);
            textView.setTextColor(Color.WHITE);
            setStatus(TestStatus.CORRECT);
            addTestResult(true, test.getId());
        } else {
            ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
            CardView cardView = (CardView) getView().findViewById(getResources().getIdentifier("linearLayout" + chosen, "id", getActivity().getPackageName()));
            TextView textView = (TextView) getView().findViewById(getResources().getIdentifier("textView" + chosen, "id", getActivity().getPackageName()));
            cardView.setCardBackgroundColor(getResources().getColor(R.color.xeropanIgnoreRed));
            cardView.setCardElevation(0);
            textView.setTextColor(Color.WHITE);
            setStatus(TestStatus.INCORRECT_NO_FIXED);
            addTestResult(false, test.getId());
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
        }

        // Set after either branch, so a graded test always counts as solved.
        setSolved(true);
    }

    /**
     * Only stores the position; the calling listener does the highlighting.
     */
    public void itemClick(int i) {
        chosen =  i;
    }

    /**
     * The base clear runs first; each view is null-checked because TestType2_.onDestroyView nulls
     * them once the view is destroyed.
     */
    @Override
    public void clear() {
        super.clear();
        if (checker != null) {
            checker.clear();
        }

        if (linearLayout1 != null) {
            linearLayout1.setOnClickListener(null);
        }
        if (linearLayout2 != null) {
            linearLayout2.setOnClickListener(null);
        }
        if (linearLayout3 != null) {
            linearLayout3.setOnClickListener(null);
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        // null out all public fields to release references
        try {
            // getFields returns only the public fields of the runtime class, inherited ones
            // included; since the try wraps the whole loop, the first set that throws skips every
            // remaining field.
            Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // System.gc only asks the runtime to collect; it need not run at once.
        System.gc();
    }
}
