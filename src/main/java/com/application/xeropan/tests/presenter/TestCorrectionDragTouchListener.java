/*
 * Lets a view be dragged up and down by the finger while its background and alpha mark the drag.
 * onTouch runs a small state machine on isDragging: ACTION_DOWN starts a drag, ACTION_MOVE shifts
 * Y within bounds, ACTION_UP ends the drag and records the resting position, and ACTION_CANCEL
 * snaps the view back to that position. Until a DOWN has started a drag, every other event is
 * ignored and returns false.
 */
package com.application.xeropan.tests.presenter;

import android.view.MotionEvent;
import android.view.View;

public class TestCorrectionDragTouchListener implements View.OnTouchListener {

    /**
     * Drawable resource ids for the drag and normal states; maxYDrag is the lowest Y the view's
     * bottom edge may reach.
     */
    int dragBgRes;
    int initialBgRes;
    int maxYDrag;

    /**
     * Touch Y inside the view at ACTION_DOWN, which is the grab point, so later moves keep that
     * point under the finger.
     */
    float deltaY;

    /**
     * Resting position restored on ACTION_CANCEL; the constructor sets it first and each ACTION_UP
     * updates it.
     */
    float lastX;
    float lastY;

    boolean isDragging = false;

    public TestCorrectionDragTouchListener(float x, float y, int maxYDrag, int initialBgRes, int dragBgRes) {
        this.lastX = x;
        this.lastY = y;
        this.dragBgRes = dragBgRes;
        this.initialBgRes = initialBgRes;
        this.maxYDrag = maxYDrag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        // A DOWN that arrives while a drag is already running falls through to the switch and
        // returns false.
        if (action == MotionEvent.ACTION_DOWN && !isDragging) {
            isDragging = true;
            deltaY = event.getY();
            setupDragState(v);
            return true;
        }


        if (!isDragging) {
            return false;
        }

        switch (action) {

            case MotionEvent.ACTION_UP: //Release the container

                isDragging = false;
                lastX = v.getX();
                lastY = v.getY();
                setupNormalState(v);
                return true;

            case MotionEvent.ACTION_MOVE: //If dragging and moving, move the container

                //X can't change

                float positionX = v.getX();
                v.setX(positionX);

                //Y has to stay in boundaries
                float y = v.getY();
                y += event.getY() - deltaY;

                float newY = Math.max(0, y);

                // Clamps the top to 0..maxYDrag minus height. Example: top 500, grabbed at 40,
                // finger now at 120 gives 580; with maxYDrag 1000 and height 300 the range is
                // 0..700, so 580 is kept.
                newY = Math.min(maxYDrag - v.getMeasuredHeight(), newY);
                v.setY(newY);

                setupDragState(v);

                return true;

            case MotionEvent.ACTION_CANCEL: //Things went wrong, put the container to the original position
                //Lets set the x, y values to the last position, and let it go
                v.setX(lastX);
                v.setY(lastY);

                isDragging = false;

                setupNormalState(v);
                return true;


            default:
                return false;
        }
    }

    void setupNormalState(View v) {
        v.setBackgroundResource(initialBgRes);
        v.setAlpha(1f);
    }

    void setupDragState(View v) {
        v.setBackgroundResource(dragBgRes);
        v.setAlpha(0.9f);
    }
}
