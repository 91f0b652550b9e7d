/*
 * Shows another doctor-and-text tutorial step, like Number26TutorialView's but with its own layout
 * and alternate string, and it is dismissed by a click on the arrow image instead of a touch
 * handler. init picks the text for test users, sets its size range, and shows the images after the
 * first layout pass. showImages fades the doctor in, then fades and slides the text up, and
 * reveals tutorialContainer only when that animation starts.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_27)
public class Number27TutorialView extends BaseTutorialView {
    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    AutoResizeTextView text;

    @ViewById
    ImageView doctor;

    @ViewById
    LinearLayout textContainer;

    @ViewById
    LinearLayout textSizeContainer;

    @App
    CodeYardApplication app;

    @ViewById
    ImageView arrow;

    AnimatorSet animatorSet;

    public Number27TutorialView(Context context) {
        super(context);
    }

    public Number27TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number27TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number27TutorialView(Builder builder) {
        super(builder);
    }

    /**
     * Bound to clicks on the arrow image, so the tutorial closes when a tap on the arrow completes
     * rather than when it is first pressed.
     */
    @Click(R.id.arrow)
    public void dismiss() {
        hideTutorialView();
    }

    @Override
    public void init() {
        // A null stored user or null A/B info skips the check, leaving the layout's text.
        if(app.getStoredUser() != null && app.getStoredUser().getTutorialAbInfo() != null) {
            if(app.getStoredUser().getTutorialAbInfo().isTestUser()) {
                text.setText(getResources().getString(R.string.number_27_tutorial_b_version));
            }
        }
        setVisibility(VISIBLE);
        // Removing the listener first keeps showImages to a single call, made once the view has
        // been laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number27TutorialView.this, this);
                showImages();
            }
        });
        // The size bounds must be set before resizeText so the fit uses text_medium and text_big_x
        // as its limits.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_big_x));
        text.resizeText();
    }

    @Override
    @UiThread
    public void showImages() {
        // Unlike Number26TutorialView's showImages, the container is not made visible here; that
        // waits for onAnimationStart below.
        tutorialContainer.requestLayout();
        animatorSet = new AnimatorSet();

        ObjectAnimator alphaDoctor = ObjectAnimator.ofFloat(doctor, "alpha", new float[]{0, 1});
        alphaDoctor.setInterpolator(new LinearInterpolator());
        alphaDoctor.setDuration(150);

        ObjectAnimator alphaText = ObjectAnimator.ofFloat(textContainer, "alpha", new float[]{0, 1});
        alphaText.setInterpolator(new LinearInterpolator());
        alphaText.setDuration(150);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(textContainer, "translationY", new float[]{40, 0});
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setDuration(150);

        animatorSet.play(alphaDoctor);
        // The text's fade and 40-pixel slide begin only after the doctor's 150 ms fade, giving 300
        // ms in total.
        animatorSet.play(alphaText).with(translationY).after(alphaDoctor);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                doctor.setAlpha(0f);
                textContainer.setAlpha(0);
                // The container is shown only after both children are set to alpha 0, so neither
                // can appear at full opacity for a frame before animating.
                tutorialContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
    }

    @Override
    @UiThread
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }
}
