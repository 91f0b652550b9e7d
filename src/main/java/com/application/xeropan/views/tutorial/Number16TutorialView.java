/*
 * Shows a tutorial overlay in which an arrow slides and fades in next to a point and radius taken
 * from the base class, and touching the arrow dismisses the overlay. init wires the touch handler,
 * sets drawerView as the surface, starts the arrow_anim_up_left animation on the arrow container,
 * and waits for the first layout pass before calling animateIn. showImages and hideImages mirror
 * each other on the same three properties of arrowContainer. Show runs from an offset of (25, 45)
 * and alpha 0 to the rest position. Hide runs from wherever the arrow currently is back to that
 * offset and alpha 0.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_16)
public class Number16TutorialView extends BaseTutorialView {

    @ViewById
    DrawerView drawerView;

    @ViewById
    RelativeLayout tutorialContainer;

    @ViewById
    LinearLayout arrowContainer;

    /**
     * Holds the most recent show animation and is replaced on each showImages call.
     */
    AnimatorSet animatorSet;

    public Number16TutorialView(Context context) {
        super(context);
    }

    public Number16TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number16TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Number16TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        // Every touch event on the arrow calls hideTutorialView, not only a press. Returning false
        // leaves the event unconsumed, so the arrow's own touch handling still runs.
        arrowContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTutorialView();
                return false;
            }
        });

        setSurfaceView(drawerView);
        setVisibility(VISIBLE);

        Animation arrowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_up_left);
        arrowContainer.startAnimation(arrowAnim);
        // A global layout listener fires on every layout pass, so it removes itself first. That
        // makes animateIn run only once, after the view has been measured.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number16TutorialView.this, this);
                animateIn();
            }
        });
    }

    @Override
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)arrowContainer.getLayoutParams();
        // The top margin is 90% of the point's y plus the radius, and the left padding is half of
        // its x plus the radius. For example, a point at (200, 400) with radius 100 gives a margin
        // of (400+100)*0.9 = 450 and a padding of (200+100)*0.5 = 150 pixels.
        layoutParams.setMargins(0, (int)((getPoint().y + getRadius()) * 0.9), 0, 0);
        arrowContainer.setPadding((int)((getPoint().x + getRadius()) * 0.5), 0, 0, 0);
        // Editing the LayoutParams object in place does not by itself schedule a layout pass, so
        // the new margin takes effect only through this request.
        arrowContainer.requestLayout();

        animatorSet = new AnimatorSet();

        // This animator is named scaleY but drives translationY, moving the arrow from 45 pixels
        // below its rest position up to it over 150 ms.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(arrowContainer, "translationY",
                new float[]{45, 0});
        scaleY.setInterpolator(new LinearInterpolator());
        scaleY.setDuration(150);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(arrowContainer, "translationX",
                new float[]{25f, 0f});
        translationX.setInterpolator(new LinearInterpolator());
        translationX.setDuration(150);

        ObjectAnimator scaleAlpha = ObjectAnimator.ofFloat(arrowContainer, "alpha",
                new float[]{0, 1});
        scaleAlpha.setInterpolator(new LinearInterpolator());
        scaleAlpha.setDuration(150);
        // All three animators start together, so within 150 ms the arrow arrives diagonally from
        // down-right while fading in.
        animatorSet.play(translationX).with(scaleY).with(scaleAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is forced to 0 at start so the arrow cannot flash at full opacity before
                // the first animated frame.
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {}

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();
    }

    @Override
    @UiThread
    public void hideImages() {
        // Each animator below starts from the arrow's current value rather than a fixed one.
        // Hiding during an unfinished show therefore reverses smoothly from wherever the arrow is.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(arrowContainer, "translationY",
                new float[]{arrowContainer.getTranslationY(), 45});
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setDuration(150);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(arrowContainer, "translationX",
                new float[]{arrowContainer.getTranslationX(), 25});
        translationX.setInterpolator(new LinearInterpolator());
        translationX.setDuration(150);

        ObjectAnimator scaleAlpha = ObjectAnimator.ofFloat(arrowContainer, "alpha",
                new float[]{arrowContainer.getAlpha(), 0});
        scaleAlpha.setInterpolator(new LinearInterpolator());
        scaleAlpha.setDuration(150);

        set.play(translationX).with(translationY).with(scaleAlpha);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is pinned to 0 on both end and cancel, so the arrow stays hidden even if
                // this animation is cut short.
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                arrowContainer.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        set.start();
    }
}
