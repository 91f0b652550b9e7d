/*
 * Tutorial overlay over a DrawerView with a doctor image and a text container, dismissed by
 * tapping the root. init hooks the DrawerView in, and the first layout pass then triggers
 * animateIn. showImages fades the doctor in before sliding the text up, while hideImages hands
 * both views to defaultHide. The generated subclass supplies field binding, the click wiring and
 * the UI-thread hop for the @UiThread methods, so these only work on that subclass.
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
import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_38)
public class Number38TutorialView extends BaseTutorialView {

    @ViewById DrawerView drawerView;

    @ViewById RelativeLayout tutorialContainer;
    @ViewById ImageView doctor;
    @ViewById LinearLayout textContainer;

    /**
     * Set built by the most recent showImages call; each call replaces it.
     */
    AnimatorSet animatorSet;

    /**
     * Bound to the root view's click by the generated subclass's onViewChanged.
     */
    @Click(R.id.root)
    public void dismiss() {
        hideTutorialView();
    }

    public Number38TutorialView(Context context) {
        super(context);
    }

    public Number38TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number38TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number38TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        setSurfaceView(drawerView);

        // The listener removes itself on its first callback, so animateIn runs once, after the
        // view has been laid out, rather than on every later layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number38TutorialView.this, this);
                Number38TutorialView.this.animateIn();
            }
        });

    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);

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

        // Orders the two stages: the doctor fades over 150 ms, then the text fade and a 40 px
        // upward slide run together for the next 150 ms, 300 ms in all.
        animatorSet.play(textContainerOpacity).with(textContainerTranslationY).after(doctorOpacity);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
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

    @Override
    @UiThread
    public void hideImages() {
        // Both views go to defaultHide, the hide shared through the base class.
        defaultHide(doctor, textContainer);
    }
}
