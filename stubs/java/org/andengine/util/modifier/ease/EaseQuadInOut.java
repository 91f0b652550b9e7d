// Stand-in for AndEngine's EaseQuadInOut: speeds up over the first half and slows down over the second.
package org.andengine.util.modifier.ease;

public class EaseQuadInOut implements IEaseFunction {
    private static EaseQuadInOut INSTANCE;

    public static EaseQuadInOut getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EaseQuadInOut();
        }
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        final float t = pSecondsElapsed / pDuration * 2;
        if (t < 1) {
            return 0.5f * t * t;
        }
        return 1 - 0.5f * (2 - t) * (2 - t);
    }
}
