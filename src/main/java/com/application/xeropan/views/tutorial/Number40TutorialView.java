/*
 * Tutorial overlay that places an arrow at the point from getPoint and shows the doctor image with
 * its text. init hooks the DrawerView in, makes the view visible, starts arrow_anim_up on the
 * arrow container and calls showImages. showImages positions the container and arrow, slides and
 * fades the arrow in, and then starts showDoctorImages. hideImages reverses the arrow and calls
 * hideDoctorImages. A touch-down anywhere on the overlay goes to the hide callback. Field binding
 * and the UI-thread hop come from the generated subclass.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_40)
public class Number40TutorialView extends BaseTutorialView {

    @ViewById DrawerView drawerView;

    @ViewById RelativeLayout tutorialContainer;
    @ViewById LinearLayout arrowContainer;
    @ViewById ImageView arrow;
    @ViewById ImageView doctor;
    @ViewById LinearLayout textContainer;

    /**
     * Written first by showImages and then by showDoctorImages, so after a show it refers to the
     * doctor set; hideImages uses a local set and leaves this field alone.
     */
    AnimatorSet animatorSet;

    public Number40TutorialView(Context context) {
        super(context);
    }

    public Number40TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number40TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number40TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);
        setVisibility(VISIBLE);

        // The resource animation runs on the container as a view animation, next to the property
        // animators that showImages later adds to the same container.
        Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_up);

        arrowContainer.startAnimation(pulseAnimation);

        // On a generated-subclass instance this dispatches to the override that queues the body on
        // the UI thread.
        showImages();
    }

    @UiThread
    @Override
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);
        // The cast requires the container's parent to be a RelativeLayout. With a point of (120,
        // 300), the container gets a 300 px top margin and the arrow container a 120 px left
        // padding.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tutorialContainer.getLayoutParams();
        layoutParams.setMargins(0, getPoint().y, 0, 0);
        tutorialContainer.setLayoutParams(layoutParams);
        tutorialContainer.requestLayout();

        arrowContainer.setPadding(getPoint().x, 0, 0, 0);
        arrowContainer.requestLayout();

        animatorSet = new AnimatorSet();

        ObjectAnimator arrowContainerTranslationY = ObjectAnimator.ofFloat(arrowContainer, "translationY", 45, 0);
        arrowContainerTranslationY.setInterpolator(new LinearInterpolator());
        arrowContainerTranslationY.setDuration(150);

        ObjectAnimator arrowContainerTranslationX = ObjectAnimator.ofFloat(arrowContainer, "translationX", 25, 0);
        arrowContainerTranslationX.setInterpolator(new LinearInterpolator());
        arrowContainerTranslationX.setDuration(150);

        ObjectAnimator arrowContainerOpacity = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0, 1);
        arrowContainerOpacity.setInterpolator(new LinearInterpolator());
        arrowContainerOpacity.setDuration(150);

        // All three run together: over 150 ms the arrow moves from an offset of 25 px right and 45
        // px down to its laid-out spot while fading from 0 to 1.
        animatorSet.play(arrowContainerTranslationX).with(arrowContainerTranslationY).with(arrowContainerOpacity);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                arrowContainer.setAlpha(0);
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

        // Started right after the arrow set without waiting for it; through the subclass override
        // it is queued as its own UI-thread task, so the two stages overlap.
        showDoctorImages();
    }

    /**
     * Animates from the current translation and alpha rather than fixed values, so a hide that
     * interrupts a show carries on from wherever the arrow is and ends at the same 25/45 px offset
     * with alpha 0.
     */
    @UiThread
    @Override
    public void hideImages() {

        // A local set that shadows the field, so the set held in animatorSet is neither replaced
        // nor cancelled here.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator arrowContainerTranslationY = ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), 45);
        arrowContainerTranslationY.setInterpolator(new LinearInterpolator());
        arrowContainerTranslationY.setDuration(150);

        ObjectAnimator arrowContainerTranslationX = ObjectAnimator.ofFloat(arrowContainer, "translationX", arrowContainer.getTranslationX(), 25);
        arrowContainerTranslationX.setInterpolator(new LinearInterpolator());
        arrowContainerTranslationX.setDuration(150);

        ObjectAnimator arrowContainerOpacity = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0);
        arrowContainerOpacity.setInterpolator(new LinearInterpolator());
        arrowContainerOpacity.setDuration(150);

        animatorSet.play(arrowContainerTranslationX).with(arrowContainerTranslationY).with(arrowContainerOpacity);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forcing alpha to 0 on both end and cancel leaves the arrow hidden even if the
                // set stops partway.
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();

        hideDoctorImages();
    }

    /**
     * The doctor fades in over 150 ms, then the text container fades in and rises 40 px over the
     * next 150 ms. Zeroing both alphas at set start keeps the text hidden during the first stage.
     */
    @UiThread
    public void showDoctorImages() {
        animatorSet = new AnimatorSet();

        ObjectAnimator doctorOpacity = ObjectAnimator.ofFloat(doctor, "alpha", 0, 1);
        doctorOpacity.setInterpolator(new LinearInterpolator());
        doctorOpacity.setDuration(150);

        ObjectAnimator textContainerOpacity = ObjectAnimator.ofFloat(textContainer, "alpha", 0, 1);
        textContainerOpacity.setInterpolator(new LinearInterpolator());
        textContainerOpacity.setDuration(150);

        ObjectAnimator textContainerTranslationY = ObjectAnimator.ofFloat(textContainer, "translationY", 40, 0);
        textContainerTranslationY.setInterpolator(new LinearInterpolator());
        textContainerTranslationY.setDuration(150);

        animatorSet.play(doctorOpacity);

        animatorSet.play(textContainerOpacity).with(textContainerTranslationY).after(doctorOpacity);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                doctor.setAlpha(0f);
                textContainer.setAlpha(0);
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
    public void hideDoctorImages() {
        // Both views go to the base class's defaultHide.
        defaultHide(doctor, textContainer);
    }

    /**
     * Only ACTION_DOWN calls the hide callback with the touched view and consumes the event; every
     * other action returns false, so the event is not consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getHideCallback().onClick(v);
            return true;
        }

        return false;
    }
}
