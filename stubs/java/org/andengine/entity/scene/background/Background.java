// Stand-in for AndEngine's Background: the plain colour behind a scene.
package org.andengine.entity.scene.background;

import android.graphics.Canvas;

/**
 * Paints a Canvas; AndEngine's Background clears with OpenGL instead.
 */
public class Background {
    private float mRed;
    private float mGreen;
    private float mBlue;

    public Background() {
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public void onDraw(final Canvas pCanvas) {
        pCanvas.drawRGB((int) (mRed * 255), (int) (mGreen * 255), (int) (mBlue * 255));
    }
}
