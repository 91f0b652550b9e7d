// Stand-in for AndEngine's TimerHandler: calls back once, or every interval when it resets itself, as update time passes.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
    private final float mTimerSeconds;
    private final boolean mAutoReset;
    private final ITimerCallback mTimerCallback;
    private float mTimerSecondsElapsed;
    private boolean mTimerCallbackTriggered;

    public TimerHandler(final float pTimerSeconds, final ITimerCallback pTimerCallback) {
        this(pTimerSeconds, false, pTimerCallback);
    }

    public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mTimerCallback = pTimerCallback;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (mTimerCallbackTriggered) {
            return;
        }
        mTimerSecondsElapsed += pSecondsElapsed;
        if (mTimerSecondsElapsed >= mTimerSeconds) {
            if (mAutoReset) {
                // one call per update at most; the time over the interval is kept for the next round
                mTimerSecondsElapsed = Math.min(mTimerSecondsElapsed - mTimerSeconds, mTimerSeconds);
            } else {
                mTimerCallbackTriggered = true;
            }
            mTimerCallback.onTimePassed(this);
        }
    }

    @Override
    public void reset() {
        mTimerCallbackTriggered = false;
        mTimerSecondsElapsed = 0;
    }
}
