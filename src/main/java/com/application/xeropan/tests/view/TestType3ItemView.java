/*
 * Card for a single test option. TestType3ItemView_ inflates the layout and fills the @ViewById
 * fields, so those fields are null until build or inflation finishes, and bind must come after
 * that. bind(TestOptionsDTO) sets the text and leaves the card shrunk and transparent; animateIn
 * then fades and scales it to full size. The three-argument bind also splits the height 55/45
 * between the card and an explanation area, colours the card by the user's choice, and fills the
 * explanation from string resources.
 */
package com.application.xeropan.tests.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_3_item)
public class TestType3ItemView extends RelativeLayout {

    /**
     * Target of the scale and alpha animations in bind and animateIn.
     */
    @ViewById
    PercentRelativeLayout card;
    @ViewById
    AutoResizeTextView expression;

    @ViewById
    CardView cardLinearLayout;
    @ViewById
    LinearLayout explanationContainer;
    @ViewById
    TextView correctionText;
    @ViewById
    TextView correctionTextDescription;

    public TestType3ItemView(Context context) {
        super(context);
    }

    public TestType3ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType3ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TestType3ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(TestDTO testDTO, TestOptionsDTO testOptionsDTO, boolean isUserChoice) {
        bind(testOptionsDTO);
        expression.setTextColor(getResources().getColor(R.color.white));
        PercentRelativeLayout.LayoutParams cardLayoutParam = (PercentRelativeLayout.LayoutParams) cardLinearLayout.getLayoutParams();
        PercentRelativeLayout.LayoutParams cardExplanationLayoutParam = (PercentRelativeLayout.LayoutParams) explanationContainer.getLayoutParams();
        // 0.55 plus 0.45 fills the whole height. The percent info is changed in place, so the
        // params are set back and a layout is requested for the new split to take effect.
        cardLayoutParam.getPercentLayoutInfo().heightPercent = 0.55f;
        cardExplanationLayoutParam.getPercentLayoutInfo().heightPercent = 0.45f;
        cardLinearLayout.setLayoutParams(cardLayoutParam);
        explanationContainer.setLayoutParams(cardExplanationLayoutParam);
        cardLinearLayout.requestLayout();
        explanationContainer.requestLayout();

        // isUserChoice selects the correct or incorrect heading. The option's own isCorrect
        // selects the identical or different description.
        initExplanation(testDTO.getInstruction(), isUserChoice, testOptionsDTO.isCorrect());
        cardLinearLayout.setCardElevation(0);

        // The background depends only on isUserChoice, the same flag that picks the heading.
        if (isUserChoice)
            cardLinearLayout.setBackgroundColor(getResources().getColor(R.color.testCorrect));
        else
            cardLinearLayout.setBackgroundColor(getResources().getColor(R.color.testFail));
    }


    public void bind(TestOptionsDTO testOptionsDTO) {

        // 70% scale and alpha 0 match animateIn's start values, so the card stays invisible until
        // it animates in and then shows no jump.
        card.setScaleX(0.7f);


        card.setScaleY(0.7f);
        card.setAlpha(0);

        // Trimming keeps surrounding whitespace out of the text that resizeText fits.
        expression.setText(testOptionsDTO.getText().trim());


        // The bounds are set before resizeText so the fit stays between the micro size and the
        // testType3Text size.
        expression.setMinTextSize(getContext().getResources().getDimension(R.dimen.text_micro));
        expression.setMaxTextSize(getContext().getResources().getDimension(R.dimen.testType3Text));

        expression.resizeText();

    }


    /**
     * The three animators of 300 ms each run together, taking alpha from 0 to 1 and both scales
     * from 0.7 to 1.
     */
    public void animateIn() {

        AnimatorSet scaleDown = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(card, "alpha", 0f, 1f);
        alphaAnimator.setDuration(300);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(card, "scaleX", 0.7f, 1f);
        scaleDownX.setDuration(300);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(card, "scaleY", 0.7f, 1f);
        scaleDownY.setDuration(300);
        scaleDown.play(alphaAnimator)
                .with(scaleDownX)
                .with(scaleDownY);
        // onAnimationStart reapplies the start values. onAnimationEnd and onAnimationCancel force
        // the final values, so a cancelled animation still leaves the card fully visible at full
        // size.
        scaleDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                card.setScaleX(0.7f);
                card.setScaleY(0.7f);
                card.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.setScaleX(1f);
                card.setScaleY(1f);
                card.setAlpha(1f);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                card.setScaleX(1f);
                card.setScaleY(1f);
                card.setAlpha(1f);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });    // start the animation
        scaleDown.start();
    }

    public void initExplanation(String instruction, boolean resultOfChoice, boolean isCorrect) {
        int resId;
        if (resultOfChoice) {
            correctionText.setText(getResources().getString(R.string.TestType3_correct_answer));
            correctionText.setTextColor(getResources().getColor(R.color.swipeTestTrue));
        } else {
            correctionText.setText(getResources().getString(R.string.TestType3_incorrect_answer));

            correctionText.setTextColor(getResources().getColor(R.color.swipeTestFalse));
        }
        // The resource name is built from the instruction. For example, instruction "x" with
        // isCorrect true gives "TestType3.x.identical".
        if (isCorrect)
            resId = UiUtils.getStringResName(getContext(), "TestType3." + instruction + ".identical");
        else
            resId = UiUtils.getStringResName(getContext(), "TestType3." + instruction + ".different");

        // An id of 0 is treated as no such string and clears the description. Otherwise the string
        // is rendered through Html.fromHtml, so markup in it is applied.
        if (resId != 0)
            correctionTextDescription.setText(Html.fromHtml(getResources().getString(resId)));
        else
            correctionTextDescription.setText("");

        correctionText.requestLayout();
    }
}
