// Stand-in for AndEngine's RectangularShape: a shape with a width and height; the engine's view draws it as a plain outline.
package org.andengine.entity.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a stroked outline on a Canvas at about half colour intensity, where AndEngine's
 * RectangularShape renders its vertices through OpenGL.
 */
public abstract class RectangularShape extends Shape {
    protected static final Paint PAINT = new Paint();

    protected float mWidth;
    protected float mHeight;

    public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setWidth(final float pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(final float pHeight) {
        mHeight = pHeight;
    }

    public float getWidthScaled() {
        return mWidth * mScaleX;
    }

    public float getHeightScaled() {
        return mHeight * mScaleY;
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = convertSceneCoordinatesToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        return convertLocalToSceneCoordinates(mWidth / 2, mHeight / 2);
    }

    @Override
    protected void draw(final Canvas pCanvas) {
        PAINT.setStyle(Paint.Style.STROKE);
        PAINT.setARGB((int) (mAlpha * 255), (int) (mRed * 128), (int) (mGreen * 128), (int) (mBlue * 128));
        pCanvas.drawRect(0, 0, mWidth, mHeight, PAINT);
    }
}
