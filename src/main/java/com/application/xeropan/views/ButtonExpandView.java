/*
 * Draws a filled circle that grows from the center of a chosen view until it covers the whole
 * screen, and can later shrink back and hide. startExpandOnView records the circle's center, its
 * starting radius and the display size, then starts animateIn. animateIn stores maxRadius, which
 * animateOut later reads as its starting radius. Each frame of either animation writes
 * currentRadius and invalidates, and dispatchDraw paints the circle with backgroundPaint, whose
 * color is animated at the same time. While expanded, the touch listener consumes events, and an
 * optional ExpandedListener is told once that the expansion is done.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class ButtonExpandView extends RelativeLayout implements View.OnTouchListener {


    /**
     * Radius drawn by dispatchDraw, written on every frame of either scale animation.
     */
    private int currentRadius;

    /**
     * Display size in pixels; it stays null until startExpandOnView runs, so animateIn must not be
     * called before that.
     */
    private Point size;
    /**
     * Circle center in screen coordinates, at the middle of the view passed to startExpandOnView.
     */
    private Point point = new Point(0, 0);

    /**
     * minRadius is where expansion starts and collapse ends; maxRadius below is set by animateIn
     * and reused by animateOut.
     */
    private int minRadius = 0;
    private int maxRadius;

    private Paint backgroundPaint;
    /**
     * True from the start of expansion until collapse ends or is cancelled; onTouch returns it.
     */
    private boolean isHandleTouch = false;

    public static final int IN_ANIM_TIME = 400;
    public static final int OUT_ANIM_TIME = 400;

    /**
     * Notified at most once per registration, because onAnimationCancel clears it after calling
     * it.
     */
    private ExpandedListener expandedListener;

    public interface ExpandedListener {
        void onExpanded();
    }

    public ButtonExpandView(Context context) {
        super(context);
        initVariables();
    }

    public ButtonExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariables();
    }

    public ButtonExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariables();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonExpandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVariables();
    }

    /**
     * Every constructor ends here, so this view is always its own touch listener and the paint
     * exists before any drawing.
     */
    private void initVariables() {
        setOnTouchListener(this);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.xeropanCheckGreen));
    }

    public void startExpandOnView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Center of the given view, e.g. a 300x120 view at screen position (40, 900) gives (190,
        // 960).
        point = new Point(location[0] + view.getMeasuredWidth() / 2, location[1] + view.getMeasuredHeight() / 2);

        // Half the larger side, so the circle starts by just spanning the view's longer axis: the
        // 300x120 example gives 150.
        if (view.getMeasuredHeight() <= view.getMeasuredWidth()) {
            minRadius = view.getMeasuredWidth() / 2;
        } else {
            minRadius = view.getMeasuredHeight() / 2;
        }

        // The cast requires this view's context to be an XActivity; any other context throws
        // ClassCastException.
        size = new Point();
        ((XActivity) getContext()).getWindowManager().getDefaultDisplay().getSize(size);

        animateIn();
    }

    /**
     * Draws only the circle; super is not called, so child views are not painted.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawCircle(point.x, point.y, currentRadius, backgroundPaint);
    }

    /**
     * Returning true consumes the touches this view receives while expanded; false leaves them
     * unhandled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return isHandleTouch;
    }

    public void animateIn() {
        // The farthest screen corner from the center gives the radius that covers the screen: with
        // the center at (100, 200) on a 1080x1920 display the corner distances are 223, 1000, 1722
        // and 1979, so d is 1979.
        double min = Math.max(distance(point.x, point.y, 0, 0), distance(point.x, point.y, size.x, 0));
        double max = Math.max(distance(point.x, point.y, 0, size.y), distance(point.x, point.y, size.x, size.y));
        double d = Math.max(min, max);

        // Adds a 5dp margin beyond the farthest corner; if that converts to 15 px, maxRadius is
        // 1994.
        maxRadius = (int) (d + UiUtils.convertDpToPixel(5, getContext()));

        // Threshold a quarter of the way from d to maxRadius: (int)(1979 + 15 / 4.0) = 1982 in the
        // example.
        final int backgroundFadeInDistance = (int) (d + (maxRadius - d) / 4);

        AnimatorSet animatorSet = new AnimatorSet();

        // Animates the paint's color from the starting color to white through its setColor setter.
        ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofObject(backgroundPaint, "color", new ArgbEvaluator(), 0xFF8AC249, 0xFFFFFFFF);

        ValueAnimator scaleAnim = ValueAnimator.ofInt(minRadius, maxRadius);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (int) animation.getAnimatedValue();
                // Past the threshold the circle covers the screen, so the view's own background
                // turns white to match it.
                if (backgroundFadeInDistance <= currentRadius) {
                    setBackgroundColor(getResources().getColor(R.color.white));
                    // cancelling notifies the expanded listener early
                    if (expandedListener != null) {
                        // cancel() runs onAnimationCancel and then onAnimationEnd, so both
                        // listeners below fire on this path.
                        scaleAnim.cancel();
                    }
                }
                invalidate();
            }
        });
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility, clickability and touch capture switch on when the scale animation
                // begins.
                isHandleTouch = true;
                setClickable(true);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached after a cancel, so the white background is set whichever way the
                // expansion finishes.
                setBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (expandedListener != null) {
                    expandedListener.onExpanded();
                    // Clearing the listener stops a later expansion from notifying again unless
                    // one is registered anew.
                    expandedListener = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleAnim.setDuration(IN_ANIM_TIME);

        // Fade duration is scaled by the threshold's share of maxRadius: 400 * 1982 / 1994 gives
        // 397 ms in the example.
        backgroundColorAnimator.setDuration((int) (IN_ANIM_TIME * ((double) backgroundFadeInDistance / (double) maxRadius)));

        // Both animators start together; the set is not kept, so nothing outside can cancel it.
        animatorSet.play(scaleAnim).with(backgroundColorAnimator);
        animatorSet.start();
    }

    /**
     * Reverses the expansion from the maxRadius of the last animateIn back to minRadius, then
     * hides the view.
     */
    public void animateOut() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofObject(backgroundPaint, "color", new ArgbEvaluator(), 0xFFFFFFFF, 0xFF8AC249);

        ValueAnimator scaleAnim = ValueAnimator.ofInt(maxRadius, minRadius);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The white background is cleared first so the shrinking circle reveals what lies
                // beneath it.
                setBackgroundColor(getResources().getColor(R.color.transparent));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both restore the collapsed state: no touch capture, not
                // clickable, invisible.
                isHandleTouch = false;
                setClickable(false);
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isHandleTouch = false;
                setClickable(false);
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleAnim.setDuration(OUT_ANIM_TIME);
        backgroundColorAnimator.setDuration(OUT_ANIM_TIME);
        animatorSet.playTogether(backgroundColorAnimator, scaleAnim);
        animatorSet.start();
    }

    public boolean isHandleTouch() {
        return isHandleTouch;
    }

    public void addOnExpandedListener(ExpandedListener expandedListener) {
        this.expandedListener = expandedListener;
    }

    /**
     * Euclidean distance truncated to a whole number before it is returned as a double, e.g. (0,0)
     * to (3,5) gives 5.0 rather than 5.83.
     */
    public double distance(int x1, int y1, int x2, int y2) {
        return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

}
