/*
 * Tutorial step that goes through two highlighted views in a single layout callback. It first
 * focuses highlight 0 with a halved x and radius, shows the doctor and text, and calls the hide
 * callback. It then focuses highlight 1, shows a bouncing arrow and leaves the state at SECOND.
 * After that, a touch down inside the radius around getPoint() hides the arrow and the tutorial,
 * and any touch on the arrow itself hides the tutorial. hideImages fades both views from their
 * current alpha, and when it finishes, clear drops the listeners of the show animation.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.views.AutoResizeTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_14_15)
public class Number14_15TutorialView extends BaseTutorialView {

    /**
     * FIRST until the layout callback finishes. onTouch acts only in SECOND, so earlier touches
     * are passed on.
     */
    enum State {
        FIRST,
        SECOND
    }

    @ViewById
    DrawerView drawerView;
    @ViewById
    ImageView doctor;
    @ViewById
    RelativeLayout textContainer;
    @ViewById
    RelativeLayout tutorialContainer;
    @ViewById
    AutoResizeTextView text;
    @ViewById
    ImageView arrow;
    @ViewById
    LinearLayout arrowContainer;

    AnimatorSet animatorSet;

    State state = State.FIRST;

    public Number14_15TutorialView(Context context) {
        super(context);
    }

    public Number14_15TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number14_15TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Number14_15TutorialView(Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        // Returning false leaves the touch unconsumed, so the arrow still gets its normal handling
        // after hideTutorialView is called.
        arrow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideTutorialView();
                return false;
            }
        });
        setSurfaceView(drawerView);
        setVisibility(View.VISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(Number14_15TutorialView.this, this);
                // getHighlightViews() must hold at least two entries; with fewer, get(0) or get(1)
                // throws.
                setFocusView(getHighlightViews().get(0));
                // Halves the focus point's x in place, so 800 becomes 400.
                getPoint().x = getPoint().x / 2;
                // getRadius() is an int here, so halving truncates: 101 becomes 50.
                setRadius(getRadius() / 2);
                addRadiusPadding(getResources().getDimension(R.dimen.gap_mini_negative));
                animateTo();
                showImages();
                // The hide callback receives this view after the first highlight and the images
                // are started, and before focus moves on.
                getHideCallback().onClick(Number14_15TutorialView.this);
                // Focus moves to the second highlight, and gap_s_small is passed to
                // addRadiusPadding instead of the negative gap.
                setFocusView(getHighlightViews().get(1));
                addRadiusPadding(getResources().getDimension(R.dimen.gap_s_small));
                animateTo();
                showArrow();
                // Set last, so touches near the point are ignored until both focus steps and the
                // arrow have started.
                state = State.SECOND;
            }
        });
        // Unlike in the layout callback, the text fitting here runs right away during init.
        text.setMinTextSize(getResources().getDimension(R.dimen.text_micro));
        text.setMaxTextSize(getResources().getDimension(R.dimen.text_x_big));
        text.resizeText();
    }

    /**
     * Builds a new set on each call: the doctor fades in over 150 ms, then the text fades in and
     * slides 40 px up over the next 150 ms.
     */
    @UiThread
    public void showImages() {
        tutorialContainer.setVisibility(View.VISIBLE);
        animatorSet = new AnimatorSet();
        final ObjectAnimator inputFrameAlpha = ObjectAnimator.ofFloat(doctor, "alpha", 0F, 1F);
        inputFrameAlpha.setInterpolator(new LinearInterpolator());
        inputFrameAlpha.setDuration(150);

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textContainer, "alpha", 0F, 1F);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150);

        final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textContainer, "translationY", 40f, 0f);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150);

        animatorSet.play(inputFrameAlpha);
        animatorSet.play(alphaAnimator).with(translationYAnimator).after(inputFrameAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is zeroed at start so neither view shows before its animator reaches it.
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
    public void hideImages() {
        // All three animators start together and run for 150 ms, unlike the staggered show.
        final AnimatorSet animatorSetHide = new AnimatorSet();
        // Starting from the current alpha avoids a jump when hiding interrupts a show in progress.
        // The text slide, by contrast, always starts at 0.
        final ObjectAnimator inputFrameAlpha = ObjectAnimator.ofFloat(doctor, "alpha", doctor.getAlpha(), 0F);
        inputFrameAlpha.setInterpolator(new LinearInterpolator());
        inputFrameAlpha.setDuration(150);

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textContainer, "alpha", textContainer.getAlpha(), 0F);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150);

        final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(textContainer, "translationY", 0f, 40f);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150);

        animatorSetHide.play(inputFrameAlpha);
        animatorSetHide.play(alphaAnimator).with(translationYAnimator);
        animatorSetHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both force full transparency and call clear, so a cancelled hide
                // leaves nothing half visible.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
                clear();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
                clear();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSetHide.start();
    }

    /**
     * Starts the arrow_anim_down view animation on the container alongside the property animators
     * below.
     */
    public void showArrow() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_anim_down);
        arrowContainer.startAnimation(anim);
        ((LinearLayout.LayoutParams)arrowContainer.getLayoutParams()).setMargins(0,40,0,getRadius());
        // The margins were just set to 40 px on top and getRadius() on the bottom, and this layout
        // request applies them.
        arrowContainer.requestLayout();
        // Alpha is set to 0 before the view becomes visible, so the fade below starts from 0
        // rather than an old value.
        arrowContainer.setAlpha(0);
        arrowContainer.setVisibility(View.VISIBLE);
        final AnimatorSet animatorSetShow = new AnimatorSet();
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 1F);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setStartDelay(150);
        alphaAnimator.setDuration(150);

        final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationY", 40f, 0f);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setStartDelay(150);
        translationYAnimator.setDuration(150);

        // Both animators wait 150 ms, then fade in and slide 40 px up together, ending 300 ms
        // after the call.
        animatorSetShow.play(translationYAnimator).with(alphaAnimator);
        animatorSetShow.start();
    }

    /**
     * Fades out and slides down to 40 px together over 150 ms. It starts from the current alpha
     * and offset, so an unfinished show is reversed without a jump.
     */
    public void hideArrow() {
        final AnimatorSet animatorSetHide = new AnimatorSet();
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(arrowContainer, "alpha", arrowContainer.getAlpha(), 0F);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(150);

        final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(arrowContainer, "translationY", arrowContainer.getTranslationY(), 40f);
        translationYAnimator.setInterpolator(new LinearInterpolator());
        translationYAnimator.setDuration(150);

        animatorSetHide.play(translationYAnimator).with(alphaAnimator);

        animatorSetHide.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Compares screen coordinates from getRawX and getRawY with getPoint(). For a point at
        // (400, 1000) and a touch at (430, 1040), the distance is 50, which is inside a radius of
        // 60.
        final double r_x = Math.abs(event.getRawX() - getPoint().x);
        final double r_y = Math.abs(event.getRawY() - getPoint().y);
        final double distance = Math.sqrt(Math.pow(r_x, 2) + Math.pow(r_y, 2));
        final boolean xSquareSmallerThanR = distance < getRadius();
        // Only a press down in SECOND inside the circle is consumed. Moves, ups, touches in FIRST
        // and touches outside the circle return false and pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN && state == State.SECOND && xSquareSmallerThanR) {
            hideArrow();
            hideTutorialView();
            return true;
        }
        return false;
    }

    /**
     * Drops the show set's listeners. It does nothing before the first showImages, while
     * animatorSet is still null.
     */
    public void clear() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
        }
    }

}
