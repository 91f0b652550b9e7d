/*
 * Presents one multiple-choice vocabulary question: a prompt word with its image, four option
 * switchers, then checking and translating. `initMain` runs after the views are bound, but only
 * while the status is `NO_CHECKED`. It locates the correct option, preloads its audio, sizes the
 * image card and fills the switchers from `test.getTestOptions()`, matched by list index. Tapping
 * an option stores a 1-based `chosen` index. `onClickCheck` then grades that option, records the
 * result, colours it and locks further selection. `translate` swaps every text between expression
 * and translation. `clear` tears the fragment down.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType16Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.test_type_16_layout)
public class TestType16 extends TestFragment {

    @ViewById
    CardView cardBackground;

    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    Checker checker;

    @ViewById
    TestCorrectionPopupView correctionView;

    @ViewById
    FrameLayout frameLayoutImageContainer;

    @ViewById
    ImageView image;

    @ViewById
    TextSwitcher question;

    @ViewById
    TestDescription testDescription;

    /**
     * `rippleViews`, `buttons` and the test options are parallel by index: button i shows option i
     * and pairs with ripple i. The test therefore needs at least as many options as there are
     * buttons.
     */
    @ViewsById({R.id.rippleView1, R.id.rippleView2, R.id.rippleView3, R.id.rippleView4})
    ArrayList<RippleView> rippleViews;

    @ViewsById({R.id.text01, R.id.text02, R.id.text03, R.id.text04})
    ArrayList<TextSwitcher> buttons;

    /**
     * In `ENGLISH_TRANSLATION` the question shows the expression and the buttons show
     * translations; `TRANSLATION_ENGLISH` reverses that.
     */
    @FragmentArg
    Mode mode = Mode.ENGLISH_TRANSLATION;

    private TestOptionsDTO correctItem;

    private static final int COLOR_CHANGE_ANIM_TIME = 100;

    /**
     * `chosen` is 1-based, and 0 means nothing is selected. Tapping the button at index 2 sets it
     * to 3, and `onClickCheck` then reads option `chosen - 1` = 2.
     */
    int chosen = 0;
    View chosenView = null;
    View correctedChosenView = null;

    private boolean isChecked = false;

    /**
     * True when the question currently shows the translated expression. `initMain` sets it from
     * `mode`, and `translate` flips it on every call.
     */
    private boolean showTranslated = false;

    public static enum Mode {
        TRANSLATION_ENGLISH, ENGLISH_TRANSLATION
    }

    public void bind(TestDTO dto) {
        this.test = dto;
    }

    @AfterViews
    public void initMain() {
        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        // Any other status skips all setup, so the switchers get no factory or text here.
        if(getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);
            //find correct
            for(TestOptionsDTO item : test.getTestOptions()) {
                // If several options are flagged correct, the last one is kept in `correctItem`;
                // if none is, `correctItem` stays null and the question is never set up.
                if(item.isCorrect()) {
                    correctItem = item;
                    if(item.getExpression().getAudio() != null) {
                        loadAudio(item.getExpression().getAudio());
                    }

                    question.setFactory(new ViewSwitcher.ViewFactory() {
                        @Override
                        public View makeView() {
                            View v = createItemView(R.color.white);

                            return v;
                        }
                    });
                    question.setInAnimation(getContext(), R.anim.image_switcher_in);
                    question.setOutAnimation(getContext(), R.anim.image_switcher_out);
                    if(mode.equals(Mode.ENGLISH_TRANSLATION)) {
                        showTranslated = false;
                        // Both modes start the checker in the `TRANSLATE` state; only
                        // `showTranslated` and the question's side differ.
                        checker.changeTranslateText(TranslateState.TRANSLATE);
                        question.setText(correctItem.getExpression().getExpression());
                    } else {
                        showTranslated = true;
                        checker.changeTranslateText(TranslateState.TRANSLATE);
                        question.setText(correctItem.getExpression().getTranslatedExpression());
                    }

                    UiUtils.displayImage(item.getExpression().getImage().getUrl(), image, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (getView() != null) {
                                // The card becomes a square at 65% of the container's measured
                                // width; a 400 px wide container gives 260 × 260. The `getView()`
                                // check skips this if the view is gone by the time the image
                                // arrives.
                                cardBackground.getLayoutParams().width = (int) (frameLayoutImageContainer.getMeasuredWidth() * 0.65f);
                                cardBackground.getLayoutParams().height = (int) (frameLayoutImageContainer.getMeasuredWidth() * 0.65f);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }


            //fill buttons with the options
            for(final TextSwitcher button : buttons) {
                // Option items use grey text, while the question's factory uses white, so
                // `selectItem` and `showTranslationsForButton` recolour them as needed.
                button.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        View v = createItemView(R.color.testGrey2);

                        return v;
                    }
                });
                button.setInAnimation(getContext(), R.anim.image_switcher_in);
                button.setOutAnimation(getContext(), R.anim.image_switcher_out);

                if(mode.equals(Mode.ENGLISH_TRANSLATION)) {
                    // The option at the same index as this button supplies its text, in the
                    // language opposite to the question's.
                    button.setText(test.getTestOptions().get(buttons.indexOf(button)).getExpression().getTranslatedExpression());
                } else {
                    button.setText(test.getTestOptions().get(buttons.indexOf(button)).getExpression().getExpression());
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Highlights the tapped button, stores its 1-based index and the tapped
                        // view, and raises the checker so the check action can be used.
                        selectItem(buttons.indexOf(button));
                        chosen = buttons.indexOf(button) + 1;
                        chosenView = view;
                        checker.upAnim();
                    }
                });
            }
        }
    }

    private View createItemView(int color) {
        // Builds one switcher child that fills the width and is centred. Its text starts at the
        // button dimension and is auto-shrunk, no lower than `text_tiny`.
        TestType16Item t = new TestType16Item(getContext(), null, R.style.TestType16Buttons);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        t.setTextColor(getResources().getColor(color));
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.TestType16_button_text_size));
        t.setLayoutParams(layoutParams);
        t.setGravity(Gravity.CENTER);
        t.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        t.setMaxTextSize(getResources().getDimension(R.dimen.TestType16_button_text_size));
        t.resizeText();
        return t;
    }

    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    @Click(R.id.next)
    public void next() {
        handleNextButtonClick();
    }

    @Click(R.id.check)
    public void onClickCheck() {
        // Grading happens only on the first check after a selection. The locking steps after this
        // block run on every click of check, even with no selection or after a previous check.
        if (!isChecked && chosen > 0) {
            isChecked = true;
            notifyBottomBarGrammarAvailability();

            if (test.getTestOptions().get(chosen - 1).isCorrect()) {
                checker.setCheckerToShowTranslate();
                addTestResult(true, test.getTestOptions().get(chosen - 1).getExpression().getId());
                setStatus(TestStatus.CORRECT);

                // Audio starts 500 ms later and only if it wasn't stopped in the meantime.
                // `chosen` is read again when the delay ends.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                if (test.getTestOptions().get(chosen - 1).getExpression().getAudio() != null && !audioStopped) {
                                    playCorrectAudio(test.getTestOptions().get(chosen - 1).getExpression().getAudio());
                                }
                            }
                        },
                        500);
            } else {
                // A wrong answer posts both bus events before the result is recorded as incorrect.
                ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));

                setStatus(TestStatus.INCORRECT_NO_FIXED);
                checker.setCheckerToShowTranslate();
                addTestResult(false, test.getTestOptions().get(chosen-1).getExpression().getId());
            }

            // The chosen view turns green for a correct option and red for a wrong one.
            XeropanHelper.setBackground(chosenView, new ColorDrawable(test.getTestOptions().get(chosen-1).isCorrect() ? getResources()
                    .getColor(R.color.xeropanCheckGreen) : getResources().getColor(R.color.xeropanIgnoreRed)));

            for (RippleView item : rippleViews) {
                item.setOnClickListener(null);
            }
        }

        // Disabling the ripples and removing the button listeners stops any further selection once
        // check has been pressed.
        for (RippleView item : rippleViews) {
            item.setEnabled(false);
        }

        for(TextSwitcher button : buttons) {
            button.setOnClickListener(null);
        }

        setSolved(true);
    }

    @UiThread
    @Override
    public void showCorrectAnswer() {
        if (mode.equals(Mode.ENGLISH_TRANSLATION)) {
            // The popup gets the height left over from the root after the description and the
            // checker: for example 1600 − 200 − 150 = 1250 px. It shows the correct answer in the
            // language used on the buttons.
            correctionView.bind(test, correctItem.getExpression().getTranslatedExpression(), rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
        } else {
            correctionView.bind(test, correctItem.getExpression().getExpression(), rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
        }
        showCorrectAnswerPopup();
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    @UiThread
    public void selectItem(int position) {
        for(TextSwitcher item : buttons) {
            if(buttons.indexOf(item) == position) {
                AnimationHelper.drawableChangeAnim(item, new ColorDrawable(getResources().getColor(R.color.testBlue)), COLOR_CHANGE_ANIM_TIME);
                ((TestType16Item) item.getCurrentView()).setTextColor(Color.WHITE);
                rippleViews.get(buttons.indexOf(item)).setEnabled(false);
            } else {
                item.setBackgroundResource(R.drawable.test_border);
                ((TestType16Item) item.getCurrentView()).setTextColor(getResources().getColor(R.color.testGrey2));
                rippleViews.get(buttons.indexOf(item)).setEnabled(true);
            }
        }
    }

    @Override
    protected boolean hasTranslation() {
        return true;
    }

    public void loadAudio(AssetDTO asset) {
        // Preloads the correct option's audio in `initMain` so that `playCorrectAudio` can play it
        // after a correct check; playback is started with no listener.
        getAudioManager().loadAudio(asset);
    }

    public void playCorrectAudio(AssetDTO asset) {
        getAudioManager().play(asset, null);
    }

    @Override
    public void clear() {
        // Detaches the button listeners and empties the list before dropping it, then removes all
        // children of the root layout.
        super.clear();
        if (checker != null) {
            checker.clear();
        }
        if (buttons != null) {
            for(TextSwitcher button : buttons) {
                button.setOnClickListener(null);
            }
            buttons.clear();
            buttons = null;
        }
        chosenView = null;
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        try {
            // `getFields` returns only public fields, including inherited ones, so the
            // package-private fields declared here are not nulled. The first exception, for
            // example from a primitive or final field, ends the loop and is ignored.
            for (Field field : getClass().getFields()) {
                field.set(this, null);
            }
        } catch (Exception ex) {
        }

        System.gc();
    }

    @Click(R.id.correction)
    public void translate() {
        // `b` is the side the question should switch to. In `ENGLISH_TRANSLATION` with
        // `showTranslated` false, `b` becomes true: the question shows the translation, the
        // buttons show expressions and the checker shows `ORIGINAL`. In `TRANSLATION_ENGLISH`,
        // `showTranslated` starts true and `b` stays true, so the question switches to the
        // expression. Either way the first tap swaps both languages.
        boolean b = showTranslated;
        if(mode.equals(Mode.ENGLISH_TRANSLATION)) {
            b = !b;
        }
        showTranslationsForButton(question, correctItem.getExpression(), b);
        for(TextSwitcher item : buttons) {
            showTranslationsForButton(item, test.getTestOptions().get(buttons.indexOf(item)).getExpression(), !b);
        }

        // Both modes map `b` the same way: true gives `ORIGINAL` and false gives `TRANSLATE`.
        if (mode.equals(Mode.ENGLISH_TRANSLATION)) {
            if (b) {
                checker.changeTranslateText(TranslateState.ORIGINAL);
            } else {
                checker.changeTranslateText(TranslateState.TRANSLATE);
            }
        } else {
            if (b) {
                checker.changeTranslateText(TranslateState.ORIGINAL);
            } else {
                checker.changeTranslateText(TranslateState.TRANSLATE);
            }
        }

        showTranslated = !showTranslated;
    }

    protected void showTranslationsForButton(TextSwitcher item, ExpressionDTO expressionDTO, boolean show) {
        // `show == false` gives the mode's starting text for the question, the expression in
        // `ENGLISH_TRANSLATION`; `show == true` gives the other language. Buttons are passed `!b`,
        // so they always show the language opposite to the question's.
        if (!show) {
            if (mode.equals(Mode.ENGLISH_TRANSLATION)) {
                item.setText(expressionDTO.getExpression());
            } else {
                item.setText(expressionDTO.getTranslatedExpression());
            }
        } else {
            if (mode.equals(Mode.ENGLISH_TRANSLATION)) {
                item.setText(expressionDTO.getTranslatedExpression());
            } else {
                item.setText(expressionDTO.getExpression());
            }
        }

        //set text color
        if(item.equals(question)) {
            ((TestType16Item) item.getCurrentView()).setTextColor(Color.WHITE);
        } else if(item.equals(chosenView) || (correctedChosenView != null && item.equals(correctedChosenView))) {
            ((TestType16Item) item.getCurrentView()).setTextColor(Color.WHITE);
        } else {
            ((TestType16Item) item.getCurrentView()).setTextColor(getResources().getColor(R.color.testGrey2));
        }
    }
}
