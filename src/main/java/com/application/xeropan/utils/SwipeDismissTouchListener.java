/*
 * Tracks one gesture at a time through onTouch: ACTION_DOWN records the raw start point and
 * obtains a VelocityTracker only if the callbacks allow dismissal, ACTION_MOVE decides once
 * whether the gesture is a horizontal swipe, and ACTION_UP or ACTION_CANCEL settle the view and
 * call reset. A non-null tracker marks a gesture in progress, so the later events of a gesture
 * that canDismiss refused are ignored. onDismiss is called when the slide-out animation ends, not
 * at the moment of release.
 */
package com.application.xeropan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user swipe a view away sideways. The view follows the finger and fades; released past
 * half its width, or flung fast enough, it slides out and the callbacks are told, otherwise it
 * slides back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        /**
         * Asked once per gesture, at ACTION_DOWN; false makes the listener ignore every later
         * event of that gesture.
         */
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;

    /**
     * Raw screen coordinates of the down event, so they are not shifted by the view's own
     * translation.
     */
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        slop = configuration.getScaledTouchSlop();
        // The platform minimum is raised sixteenfold, so a flick at ordinary fling speed does not
        // dismiss the view without a real drag.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Moving the view moves the touch coordinates too; the raw ones stay put.
        event.offsetLocation(view.getTranslationX(), 0);
        // Kept at least 1 so the alpha division below never divides by zero for a view that has
        // not been laid out.
        int width = Math.max(view.getWidth(), 1);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Returning false lets the view's own touch handling see the down event as well;
                // the rest of the gesture reaches this listener only if that handling keeps it.
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) break;
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // The swipe starts once the sideways move passes the slop and the vertical move
                // stays under half of it; with slop 16 and deltaX 40, deltaY 15 starts a swipe,
                // while deltaY 25 does not (25 is not under 20).
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Stops a scrolling parent from taking the gesture over once it is known to be
                    // a sideways swipe.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                    // Alpha falls twice as fast as the drag: with width 400, deltaX 100 gives 0.5
                    // and deltaX 200 gives 0, and larger drags are clamped to 0.
                    view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
                    // The move is consumed only while swiping, so taps and vertical scrolls still
                    // reach the view.
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) break;
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // 1000 gives velocities in pixels per second, the same unit as the
                // ViewConfiguration fling limits read in the constructor.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance wins over speed: with width 400, a release at deltaX -250 dismisses to
                // the left whatever the velocity.
                if (Math.abs(deltaX) > width / 2f && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (swiping && minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && (velocityX < 0) == (deltaX < 0)) {
                    // A fling counts only in the direction of the swipe.
                    dismiss = true;
                    dismissRight = velocityX > 0;
                }
                if (dismiss) {
                    // The view slides a full width off its side; the callbacks are only told in
                    // onAnimationEnd.
                    view.animate()
                            .translationX(dismissRight ? width : -width)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    callbacks.onDismiss(view, token);
                                }
                            });
                } else if (swiping) {
                    // Passing null clears any listener left on the view's animator by an earlier
                    // dismiss, so snapping back never calls onDismiss.
                    view.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                // Runs after every handled ACTION_UP, whether or not the gesture became a swipe,
                // so the next ACTION_DOWN starts clean.
                reset();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) break;
                // A cancelled gesture always snaps back; for a view that was never moved this
                // animates to where it already is.
                view.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                reset();
                break;
        }
        return false;
    }

    private void reset() {
        // Needs a tracker; every caller has checked that velocityTracker is not null before
        // calling.
        velocityTracker.recycle();
        velocityTracker = null;
        downX = 0;
        downY = 0;
        swiping = false;
    }
}
