// Stand-in for AndEngine's TouchEvent: a touch on the engine's view, in scene coordinates.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    private final float mX;
    private final float mY;
    private final int mAction;

    public TouchEvent(final float pX, final float pY, final int pAction) {
        mX = pX;
        mY = pY;
        mAction = pAction;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    /** One of MotionEvent's ACTION_ values. */
    public int getAction() {
        return mAction;
    }

    public boolean isActionDown() {
        return mAction == MotionEvent.ACTION_DOWN;
    }

    public boolean isActionUp() {
        return mAction == MotionEvent.ACTION_UP;
    }

    public boolean isActionMove() {
        return mAction == MotionEvent.ACTION_MOVE;
    }
}
