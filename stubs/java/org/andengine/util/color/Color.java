// Stand-in for AndEngine's Color: red, green, blue and alpha from 0 to 1.
package org.andengine.util.color;

/**
 * Unlike AndEngine's mutable Color, this stub has no setters, so a color never changes after
 * construction.
 */
public class Color {
    public static final Color WHITE = new Color(1, 1, 1);
    public static final Color RED = new Color(1, 0, 0);
    public static final Color GREEN = new Color(0, 1, 0);
    public static final Color BLUE = new Color(0, 0, 1);

    private final float mRed;
    private final float mGreen;
    private final float mBlue;
    private final float mAlpha;

    public Color(final Color pColor) {
        this(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
    }

    public Color(final float pRed, final float pGreen, final float pBlue) {
        this(pRed, pGreen, pBlue, 1);
    }

    public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    public float getRed() {
        return mRed;
    }

    public float getGreen() {
        return mGreen;
    }

    public float getBlue() {
        return mBlue;
    }

    public float getAlpha() {
        return mAlpha;
    }
}
