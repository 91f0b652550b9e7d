// Stand-in for AndEngine's Rectangle: a rectangle filled with its colour.
package org.andengine.entity.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends RectangularShape {
    public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
        // The manager is ignored here; AndEngine builds the rectangle's vertex buffer from it.
        super(pX, pY, pWidth, pHeight);
    }

    @Override
    protected void draw(final Canvas pCanvas) {
        PAINT.setStyle(Paint.Style.FILL);
        PAINT.setARGB((int) (mAlpha * 255), (int) (mRed * 255), (int) (mGreen * 255), (int) (mBlue * 255));
        pCanvas.drawRect(0, 0, mWidth, mHeight, PAINT);
    }
}
