/*
 * Shows a video plus a question with four answer buttons, lets the learner pick one, and on check
 * colours the pick green or red and records the result. The subclass below finds the views and
 * calls initMain once they exist, which wires each button to selectItem and fills its label from
 * the test option whose order matches the button's index. checkClicked compares the remembered
 * clickedPosition with the correct option's order, then sets status, result and solved state.
 * showCorrectAnswer fills the correction popup with the correct option's text, and clear releases
 * views, listeners and the video player.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType9Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;
import com.application.xeropan.views.WebYoutubePlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

/**
 * Answer buttons and their labels are paired by list index: buttons.get(i) and textViews.get(i)
 * are the same answer slot, and i is also matched against TestOptionsDTO.getOrder().
 */
@EFragment(R.layout.test_type_9_layout)
public class TestType9 extends TestFragment {


    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    LinearLayout upperLinearLayout;
    @ViewById
    LinearLayout lowerLinearLayout;
    @ViewById
    Checker checker;
    @ViewById
    XTextView questionText;
    @ViewById
    TestDescription testDescription;
    @ViewById
    FrameLayout youtube;

    Handler handler;
    WebYoutubePlayer webYoutubePlayer;

    @ViewsById({R.id.button0, R.id.button1, R.id.button2, R.id.button3})
    ArrayList<TestType9Item> buttons;

    @ViewsById({R.id.button0text, R.id.button1text, R.id.button2text, R.id.button3text})
    ArrayList<AutoResizeTextView> textViews;

    @ViewById
    TestCorrectionPopupView correctionView;

    /**
     * Index of the last tapped answer button, or -1 before any tap; checkClicked uses it directly
     * as a list index.
     */
    int clickedPosition = -1;

    /**
     * Set when the view is torn down.
     */
    boolean destroy = false;
    /**
     * Becomes true only after initMain has finished building the screen.
     */
    boolean afterView = false;

    public void bind(final TestDTO test) {
        this.test = test;
    }

    /**
     * The video player is attached on every call, but the question text, click handlers and labels
     * are set only while the test is still NO_CHECKED. bottomButton and checkerState must be set
     * here so the shared base logic sees the Checker in its NEXT state.
     */
    @AfterViews
    public void initMain() {
        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);

        bottomButton = checker;
        checkerState = TestFragment.CheckerState.NEXT;

        webYoutubePlayer = new WebYoutubePlayer(getContext());
        youtube.addView(webYoutubePlayer);
        webYoutubePlayer.bind(new ContentAssetModel(test.getVideo()));

        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            questionText.setText(test.getText());
            testDescription.setText(test, lesson);


            // Each button's item id equals its list position, so a tap on the third button selects
            // position 2 and stores 2 in clickedPosition.
            for (final TestType9Item button: buttons) {
                button.setItemId(buttons.indexOf(button));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checker.upAnim();
                        selectItem(button.getItemId());
                        clickedPosition = button.getItemId();
                    }
                });

                // Options are placed by order, not by list position: an option with order 1 goes
                // to textViews.get(1) even if it is first in getTestOptions(). A button with no
                // matching order keeps its layout text.
                for (final TestOptionsDTO dto : test.getTestOptions()) {
                    if (dto.getOrder() == buttons.indexOf(button)) {
                        textViews.get(buttons.indexOf(button)).setText(dto.getText());
                        // Bounds are set before resizeText so the label shrinks to fit between the
                        // tiny and normal test text sizes.
                        textViews.get(buttons.indexOf(button)).setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
                        textViews.get(buttons.indexOf(button)).setMaxTextSize(getResources().getDimension(R.dimen.TestFlow_text_size));
                        textViews.get(buttons.indexOf(button)).resizeText();
                    }
                }
            }
        }

        afterView = true;
    }

    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    /**
     * In the NEXT state the video HTML is unloaded before moving on, so playback stops; in any
     * other state the tap only hides the help panel.
     */
    @Click(R.id.next)
    public void nextClicked() {
        if (checkerState == TestFragment.CheckerState.NEXT) {
            if (webYoutubePlayer != null) {
                webYoutubePlayer.unloadHtml();
            }
            getContentActivity().next();
        } else {
            hideHelp();
        }
    }

    /**
     * An answer must already be tapped, since clickedPosition indexes buttons and textViews. All
     * buttons are disabled first so the choice cannot change after checking.
     */
    @Click(R.id.check)
    public void checkClicked() {
        for (TestType9Item item : buttons) {
            item.setEnabled(false);
        }
        notifyBottomBarGrammarAvailability();
        // Stays 0 if no option among the first four is marked correct.
        int correctPosition = 0;

        // Scans list positions 0 to 3 but records the option's order, the same index space used
        // for buttons. Example: if list entry 0 is correct with order 2 and button 2 was tapped,
        // the answer counts as correct.
        for (int i = 0; i < 4; i++) {
            if (test.getTestOptions().get(i).isCorrect()) {
                correctPosition = test.getTestOptions().get(i).getOrder();
                break;
            }
        }

        checker.showNext();
        if (correctPosition == clickedPosition) {
            AnimationHelper.drawableChangeAnim(buttons.get(clickedPosition), new ColorDrawable(getResources().getColor(R.color.xeropanCheckGreen)));
            setStatus(TestStatus.CORRECT);
            addTestResult(true, test.getId());
        } else {
            // On a wrong answer, the events are published before the red animation and the
            // INCORRECT_NO_FIXED status; showCorrectAnswer later moves the status to
            // INCORRECT_FIXED.
            ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            AnimationHelper.drawableChangeAnim(buttons.get(clickedPosition), new ColorDrawable(getResources().getColor(R.color.xeropanIgnoreRed)));
            setStatus(TestStatus.INCORRECT_NO_FIXED);
            addTestResult(false, test.getId());
        }

        // White, for contrast on the green or red background.
        textViews.get(clickedPosition).setTextColor(Color.WHITE);

        setSolved(true);
    }

    /**
     * Runs on the UI thread. The popup gets the first option flagged correct and the height left
     * between the description and the checker. Example: root 1600 px, description 300 px, checker
     * 200 px gives 1100 px.
     */
    @Override
    @UiThread
    public void showCorrectAnswer() {
        TestOptionsDTO correctOption = null;

        for (TestOptionsDTO dto : test.getTestOptions()) {
            if (dto.isCorrect()) {
                correctOption = dto;
                break;
            }
        }

        correctionView.bind(test, correctOption.getText(), rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() -checker.getMeasuredHeight());

        showCorrectAnswerPopup();

        setStatus(TestStatus.INCORRECT_FIXED);
    }

    /**
     * Each view is null-checked because onDestroyView may already have cleared the references.
     * Listeners are detached before the lists are emptied, and the player's listener is removed
     * before it is cleared and dropped.
     */
    @Override
    public void clear() {
        super.clear();

        if (checker != null) {
            checker.clear();
        }

        if (buttons != null) {
            for (TestType9Item item : buttons) {
                item.setOnClickListener(null);
                item.setOnRippleCompleteListener(null);
            }
            buttons.clear();
        }

        if (textViews != null) {
            for (AutoResizeTextView textView : textViews) {
                textView.setOnClickListener(null);
            }
            textViews.clear();
        }


        if (upperLinearLayout != null) {
            upperLinearLayout.removeAllViews();
        }

        if (lowerLinearLayout != null) {
            lowerLinearLayout.removeAllViews();
        }

        if (youtube != null) {
            youtube.removeAllViews();
        }

        if (webYoutubePlayer != null) {
            webYoutubePlayer.setListener(null);
            webYoutubePlayer.clear();
            webYoutubePlayer = null;
        }

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        // Reflection sets each public field returned by getFields() to null; any failure is
        // printed and ignored.
        try {
            Field[] fields = this.getClass().getFields();

            for (Field f : fields) {
                f.set(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
    }

    @Override
    public void onDestroyView() {
        destroy = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Animates the chosen item to blue with white text and resets every other item to the bordered
     * background with grey text, so only one item ever looks selected.
     */
    public void selectItem(int position) {
        for (TestType9Item item : buttons) {
            if (buttons.indexOf(item) == position) {
                AnimationHelper.drawableChangeAnim(item, new ColorDrawable(getResources().getColor(R.color.testBlue)));
                textViews.get(buttons.indexOf(item)).setTextColor(Color.WHITE);
            } else {
                item.setBackgroundResource(R.drawable.test_border);
                textViews.get(buttons.indexOf(item)).setTextColor(getResources().getColor(R.color.testGrey2));
            }
        }
    }

    /**
     * Stops the video when the fragment pauses so playback does not continue in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webYoutubePlayer != null) {
            webYoutubePlayer.stopVideo();
        }
    }
}
