/*
 * Shows an image and a text inside a container sized from base-class geometry, fades them in once
 * the view is laid out, and hides them on the first press. init passes drawerView to
 * setSurfaceView, makes the view visible, defers animateIn to the first global layout, then bounds
 * and fits the text size. showImages sizes the container and plays a two-step fade-in; hideImages
 * hands both views to defaultHide.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_36)
public class Number36TutorialView extends BaseTutorialView {

    @ViewById
    DrawerView drawerView;
    @ViewById
    RelativeLayout tutorialContainer;
    @ViewById
    ImageView doctor;
    @ViewById
    LinearLayout textContainer;
    @ViewById
    AutoResizeTextView text;

    /**
     * Holds the fade-in set that showImages starts.
     */
    AnimatorSet animatorSet;

    public Number36TutorialView(Context context) {
        super(context);
    }

    public Number36TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number36TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number36TutorialView(BaseTutorialView.Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);

        setVisibility(VISIBLE);
        // One-shot: the listener removes itself before calling animateIn, so later layout passes
        // do not animate again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number36TutorialView.this, this);
                animateIn();
            }
        });

        // Lets resizeText pick a size between the nano and extra-large text dimensions.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_nano));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));
        text.resizeText();
    }

    @Override
    @UiThread
    public void showImages() {
        // The height is the measured height minus getPoint().y minus 60% of getRadius(), truncated
        // to an int. For example, 1800 - 600 - (int)(200*0.6) = 1080 px. It reads
        // getMeasuredHeight, so the view must already be measured.
        tutorialContainer.getLayoutParams().height = getMeasuredHeight() - getPoint().y - ((int)(getRadius() * 0.6));
        tutorialContainer.requestLayout();
        // Both views start transparent before the container becomes visible, so the full content
        // does not flash.
        doctor.setAlpha(0f);
        textContainer.setAlpha(0f);
        tutorialContainer.setVisibility(VISIBLE);
        animatorSet = new AnimatorSet();
        ObjectAnimator doctorAnimation = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        doctorAnimation.setInterpolator(new LinearInterpolator());
        doctorAnimation.setDuration(150);
        ObjectAnimator textAnimationF = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        textAnimationF.setInterpolator(new LinearInterpolator());
        textAnimationF.setDuration(150);
        ObjectAnimator textAnimationX = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        textAnimationX.setInterpolator(new LinearInterpolator());
        textAnimationX.setDuration(150);
        animatorSet.play(doctorAnimation);
        // The doctor fades in over 150 ms. The text then fades in while sliding up 40 px,
        // finishing at 300 ms.
        animatorSet.play(textAnimationF).with(textAnimationX).after(doctorAnimation);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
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

    @UiThread
    @Override
    public void hideImages() {
        defaultHide(doctor, textContainer);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the initial press hides the tutorial and is consumed; every other touch action
        // passes through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideTutorialView();
            return true;
        }
        return false;
    }
}
