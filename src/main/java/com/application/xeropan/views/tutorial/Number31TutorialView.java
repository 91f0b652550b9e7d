/*
 * Tutorial step that shows a doctor image and then a text bubble on the drawer surface, with no
 * arrow. init binds drawerView as the surface, sets the text size bounds and defers animateIn to
 * the first global layout. showImages makes the container visible and runs a 300 ms set: the
 * doctor fades in first, then the text fades in and slides up. hideImages hands both views to
 * defaultHide, and a tap on the root view hides the tutorial.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_31)
public class Number31TutorialView extends BaseTutorialView {

    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    DrawerView drawerView;

    @ViewById
    RelativeLayout textContainer;

    @ViewById
    ImageView doctor;

    @ViewById
    AutoResizeTextView text;

    /**
     * Holds the most recent show set; hideImages does not use it.
     */
    AnimatorSet animatorSet;

    public Number31TutorialView(Context context) {
        super(context);
    }

    public Number31TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number31TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number31TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);

        // Waiting for the first global layout gives animateIn measured sizes. The listener hands
        // itself to XActivity.removeOnGlobalLayoutListener first so repeated layouts do not replay
        // the entrance.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number31TutorialView.this,this);
                animateIn();
            }
        });

        // The bounds are set before resizeText so the resize uses the text_medium to text_xl_big
        // range.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_medium));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_xl_big));

        text.resizeText();
    }

    @UiThread
    @Override
    public void showImages() {
        // The container is made visible before its children animate. Their alphas are then driven
        // from 0 by the set below.
        tutorialContainer.setVisibility(View.VISIBLE);

        animatorSet = new AnimatorSet();

        // From 0 to 150 ms the doctor fades in. From 150 to 300 ms the text container fades from 0
        // to 1 while moving from 40 px below to its place, because of
        // after(objectAnimatorDoctorAlpha) below.
        ObjectAnimator objectAnimatorDoctorAlpha = ObjectAnimator.ofFloat(doctor, "alpha", 0f, 1f);
        objectAnimatorDoctorAlpha.setInterpolator(new LinearInterpolator());
        objectAnimatorDoctorAlpha.setDuration(150);

        ObjectAnimator objectAnimatorTextContainerAlpha = ObjectAnimator.ofFloat(textContainer, "alpha", 0f, 1f);
        objectAnimatorTextContainerAlpha.setInterpolator(new LinearInterpolator());
        objectAnimatorTextContainerAlpha.setDuration(150);

        ObjectAnimator objectAnimatorTextContainerTranslation = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        objectAnimatorTextContainerTranslation.setInterpolator(new LinearInterpolator());
        objectAnimatorTextContainerTranslation.setDuration(150);

        animatorSet.play(objectAnimatorDoctorAlpha);
        animatorSet.play(objectAnimatorTextContainerAlpha).with(objectAnimatorTextContainerTranslation).after(objectAnimatorDoctorAlpha);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both alphas drop to 0 as the set starts. This keeps the text container from
                // sitting at an old opacity while it waits for the doctor fade to end.
                doctor.setAlpha(0);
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

    /**
     * Runs on the main thread through the UiThreadExecutor override in the subclass.
     */
    @UiThread
    @Override
    public void hideImages() {
        // Passes doctor and textContainer to defaultHide.
        defaultHide(doctor, textContainer);
    }

    @Click(R.id.root)
    public void dismiss(){
        hideTutorialView();
    }
}
