/*
 * Shows an animated hand and arrow that prompt the user to scroll, and mirrors the tutorial's own
 * inner scroll view onto an external scroll view supplied at construction. init sizes the inner
 * scroll content from the target view and the display, calls showImages, and installs tap and
 * scroll listeners. showImages fades the hand in and then calls startAnimation, which loops a
 * press-and-release motion. When the mirrored scroll reaches the target view's bottom, hideImages
 * fades everything out, removes the tutorial, and releases the external views and the loop. Before
 * init runs, the context must be an XActivity and both scroller and toBottomView must be set.
 */
package com.application.xeropan.views.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.presentation.HidingScrollListener;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_tutorial_number_35)
public class Number35TutorialView extends BaseTutorialView {

    /**
     * Durations in milliseconds: HAND_VISIBLE is the upward return stroke, HAND_NONVISIBLE is the
     * downward press, and HAND_VISIBILITY_CHANGE is each container fade.
     */
    public static int HAND_VISIBLE = 1500;
    public static int HAND_NONVISIBLE = 250;
    public static int HAND_VISIBILITY_CHANGE = 150;
    /**
     * Delay before the container fades out: 1500 - 2*150 = 1200. With this delay, the fade-out
     * that follows the 150 ms fade-in ends exactly when the 1500 ms upward stroke does (see
     * startAnimation).
     */
    public static int HAND_VISIBILITY_CHANGE_DELAY = HAND_VISIBLE - (HAND_VISIBILITY_CHANGE * 2);
    /**
     * External scroll view that the tutorial drives. It is separate from scrollView, which belongs
     * to this layout.
     */
    ObservableScrollView scroller;
    @ViewById
    ImageView arrow, hand;
    @ViewById
    RelativeLayout root;
    @ViewById
    View scrollViewChild;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    LinearLayout tutorialContainer;
    /**
     * Set once hiding has started, so the scroll listener calls hideImages only once.
     */
    private boolean isHiding = false;
    /**
     * View whose bottom edge ends the tutorial once it has been scrolled to.
     */
    private View toBottomView;
    /**
     * Vertical travel of the hand and arrow in pixels. calculateTranslation recomputes it at the
     * start of each loop.
     */
    private int transitionYSize;
    /**
     * Current looping animation. It becomes null once cancelled, which keeps it from restarting.
     */
    AnimatorSet moveAnimatorSet;

    public Number35TutorialView(Context context) {
        super(context);
    }

    public Number35TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Number35TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Of the constructors here, only this one sets scroller and toBottomView, and init requires
     * both.
     */
    public Number35TutorialView(Context context, ObservableScrollView scrollView, View toBottomView) {
        super(context);
        this.scroller = scrollView;
        this.toBottomView = toBottomView;
    }

    public Number35TutorialView(BaseTutorialView.Builder builder) {
        super(builder);
    }

    @Override
    public void init() {
        if (scroller == null || !(scroller instanceof ObservableScrollView))
            throw new RuntimeException("Don't have scrollview or don't ObservableScrollView instance :/");

        showImages();
        Point sizePoint = new Point();
        ((XActivity) getContext()).getWindowManager().getDefaultDisplay().getSize(sizePoint);
        // Makes the inner content tall enough to scroll past the scroller's height by the target's
        // height plus the display height. For example, a target of 800, a display of 1920 and a
        // scroller of 1600 give 800 + 1920 - 1600 = 1120 px.
        final int childViewHeight = toBottomView.getHeight() + sizePoint.y - scroller.getHeight();

        // Scroll offset at which the target's bottom meets the scroller's bottom edge. A bottom at
        // 2000 with a 1600 px scroller gives 400.
        final int viewBottomPosition = toBottomView.getBottom() - scroller.getHeight();

        scrollViewChild.getLayoutParams().height = childViewHeight;
        scrollViewChild.requestLayout();

        hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-shot tap: the listener removes itself and scrolls the inner view fully down,
                // which drives the scroll listener below past the threshold.
                hand.setOnClickListener(null);
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        scrollView.setOnTutorialScrollChangedListener(new HidingScrollListener() {
            @Override
            public void onMovedClear(int distance) {

                // Copies each inner scroll offset onto the external scroller, so the real content
                // moves under the overlay.
                scroller.setScrollY(distance);

                Log.d("scrollstate:", "distance: " + distance + "viewBottomPosition: " + viewBottomPosition);
                // With a threshold of 400, offsets below 400 only scroll. The first offset at or
                // above 400 disables the tap and starts hiding, and isHiding keeps later offsets
                // from repeating it.
                if (distance >= viewBottomPosition && !isHiding) {
                    hand.setOnClickListener(null);
                    isHiding = true;
                    hideImages();
                }
            }
        });
    }

    @UiThread
    @Override
    public void showImages() {
        tutorialContainer.setVisibility(VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator arrowAnimation = ObjectAnimator.ofFloat(arrow, "alpha", 0f, 1f);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setDuration(150);
        ObjectAnimator handAnimation = ObjectAnimator.ofFloat(hand, "alpha", 0f, 1f);
        handAnimation.setInterpolator(new LinearInterpolator());
        handAnimation.setDuration(150);
        // The hand and arrow fade from transparent to opaque together over 150 ms.
        animatorSet.play(handAnimation).with(arrowAnimation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Forces both to start transparent even if an earlier animation left them visible.
                arrow.setAlpha(0);
                hand.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel start the looping motion, so a cancelled fade-in still leads
                // into the loop.
                startAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                startAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Never consumes touches, so they pass on to the views underneath.
        return false;
    }

    public void startAnimation() {
        // Recomputed on each start, so the travel follows the current display height.
        calculateTranslation();
        // The container stays hidden until containerFadeIn runs in the second phase.
        tutorialContainer.setAlpha(0f);
        moveAnimatorSet = new AnimatorSet();

        ObjectAnimator handAnimationDownY = ObjectAnimator.ofFloat(hand, "translationY", 0f, transitionYSize);
        handAnimationDownY.setInterpolator(new LinearInterpolator());
        handAnimationDownY.setDuration(HAND_NONVISIBLE);
        ObjectAnimator arrowAnimationDownY = ObjectAnimator.ofFloat(arrow, "translationY", 0f, transitionYSize);
        arrowAnimationDownY.setInterpolator(new LinearInterpolator());
        arrowAnimationDownY.setDuration(HAND_NONVISIBLE);
        ObjectAnimator handAnimationDownScaleY = ObjectAnimator.ofFloat(hand, "scaleY", 1f, 0.7f);
        handAnimationDownScaleY.setInterpolator(new LinearInterpolator());
        handAnimationDownScaleY.setDuration(HAND_NONVISIBLE);
        ObjectAnimator handAnimationDownScaleX = ObjectAnimator.ofFloat(hand, "scaleX", 1f, 0.7f);
        handAnimationDownScaleX.setInterpolator(new LinearInterpolator());
        handAnimationDownScaleX.setDuration(HAND_NONVISIBLE);
        ObjectAnimator handAnimationDownRotation = ObjectAnimator.ofFloat(hand, "rotation", 0f, -45f);
        handAnimationDownRotation.setInterpolator(new LinearInterpolator());
        handAnimationDownRotation.setDuration(HAND_NONVISIBLE);
        ObjectAnimator containerFadeIn = ObjectAnimator.ofFloat(tutorialContainer, "alpha", 0f, 1f);
        containerFadeIn.setInterpolator(new LinearInterpolator());
        containerFadeIn.setDuration(HAND_VISIBILITY_CHANGE);
        ObjectAnimator containerFadeOut = ObjectAnimator.ofFloat(tutorialContainer, "alpha", 1f, 0f);
        containerFadeOut.setInterpolator(new LinearInterpolator());
        containerFadeOut.setDuration(HAND_VISIBILITY_CHANGE);
        containerFadeOut.setStartDelay(HAND_VISIBILITY_CHANGE_DELAY);
        ObjectAnimator handAnimationUpY = ObjectAnimator.ofFloat(hand, "translationY", transitionYSize, 0f);
        handAnimationUpY.setInterpolator(new LinearInterpolator());
        handAnimationUpY.setDuration(HAND_VISIBLE);
        ObjectAnimator arrowAnimationUpY = ObjectAnimator.ofFloat(arrow, "translationY", transitionYSize, 0f);
        arrowAnimationUpY.setInterpolator(new LinearInterpolator());
        arrowAnimationUpY.setDuration(HAND_VISIBLE);
        ObjectAnimator handAnimationUpScaleY = ObjectAnimator.ofFloat(hand, "scaleY", 0.7f, 1f);
        handAnimationUpScaleY.setInterpolator(new LinearInterpolator());
        handAnimationUpScaleY.setDuration(HAND_VISIBLE);
        ObjectAnimator handAnimationUpScaleX = ObjectAnimator.ofFloat(hand, "scaleX", 0.7f, 1f);
        handAnimationUpScaleX.setInterpolator(new LinearInterpolator());
        handAnimationUpScaleX.setDuration(HAND_VISIBLE);
        ObjectAnimator handAnimationUpRotation = ObjectAnimator.ofFloat(hand, "rotation", -45f, 0f);
        handAnimationUpRotation.setInterpolator(new LinearInterpolator());
        handAnimationUpRotation.setDuration(HAND_VISIBLE);

        // Phase one, from 0 to 250 ms: the hand and arrow move down by transitionYSize while the
        // hand shrinks to 70% and turns to -45 degrees.
        moveAnimatorSet
                .play(handAnimationDownY)
                .with(handAnimationDownScaleY)
                .with(handAnimationDownScaleX)
                .with(handAnimationDownRotation)
                .with(arrowAnimationDownY);
        // Phase two starts when the downward move ends at 250 ms and lasts 1500 ms. It undoes the
        // move, the scale and the turn, while the container fades in from 250 to 400 ms.
        moveAnimatorSet.play(handAnimationUpY)
                .with(handAnimationUpScaleY)
                .with(handAnimationUpScaleX)
                .with(handAnimationUpRotation)
                .with(arrowAnimationUpY)
                .with(containerFadeIn)
                .after(handAnimationDownY);
        // The fade-out waits its 1200 ms delay after the fade-in ends at 400 ms, so it runs from
        // 1600 to 1750 ms and the container disappears as the stroke finishes.
        moveAnimatorSet.play(containerFadeOut)
                .after(containerFadeIn);
        moveAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tutorialContainer.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts the same set for the next cycle. Android calls onAnimationCancel before
                // onAnimationEnd, and the cancel callback nulls the field, so a cancelled set does
                // not restart. When UiUtils.isAnimationEnabled is false, the loop stops with the
                // container left fully opaque.
                if (UiUtils.isAnimationEnabled(getContext()) && moveAnimatorSet != null)
                    moveAnimatorSet.start();
                else
                    tutorialContainer.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                moveAnimatorSet = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        moveAnimatorSet.start();
    }

    @UiThread
    @Override
    public void hideImages() {
        // Final so that its own listener can remove its listeners once it finishes.
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator arrowAnimation = ObjectAnimator.ofFloat(arrow, "alpha", 1f, 0f);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setDuration(150);
        ObjectAnimator handAnimation = ObjectAnimator.ofFloat(hand, "alpha", 1f, 0f);
        handAnimation.setInterpolator(new LinearInterpolator());
        handAnimation.setDuration(150);
        animatorSet.play(handAnimation).with(arrowAnimation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cleanup removes the tutorial, drops the external views and the scroll
                // listener, and cancels the loop. The loop's cancel callback nulls
                // moveAnimatorSet, so its end callback does not restart it.
                removeTutorialView((Activity) getContext());
                scroller = null;
                toBottomView = null;
                scrollView.setOnTutorialScrollChangedListener(null);
                animatorSet.removeAllListeners();
                if (moveAnimatorSet != null) {
                    moveAnimatorSet.cancel();
                    moveAnimatorSet = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Same cleanup as onAnimationEnd, so a cancelled fade-out still removes the
                // tutorial.
                removeTutorialView((Activity) getContext());
                scroller = null;
                toBottomView = null;
                scrollView.setOnTutorialScrollChangedListener(null);
                animatorSet.removeAllListeners();
                if (moveAnimatorSet != null) {
                    moveAnimatorSet.cancel();
                    moveAnimatorSet = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void calculateTranslation() {
        Point sizePoint = new Point();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(sizePoint);
        // Integer arithmetic, evaluated left to right, with each division truncating. A 1920 px
        // display gives 1920/12 = 160, then 160*5 = 800, then 800/8 = 100 px.
        transitionYSize = sizePoint.y / 12 * 5 / 8;
    }
}
