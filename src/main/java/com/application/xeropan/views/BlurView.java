/*
 * Custom View that paints a single bitmap at its top-left corner, unscaled, with anti-alias,
 * dither and bitmap-filter flags. setImage swaps the bitmap and requests a redraw, and clear
 * recycles it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BlurView extends View {

    private Bitmap image;

    private Paint bitmapPaint;

    public BlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        postConstruct();
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        postConstruct();
    }

    public BlurView(Context context) {
        this(context, null);
        postConstruct();
    }

    private void postConstruct() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG|Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(image != null) {
            // Drawn at (0,0) at its own pixel size, so a bitmap larger than the view is cropped
            // and a smaller one leaves the rest empty.
            canvas.drawBitmap(image, 0, 0, bitmapPaint);
        }
    }

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    public void clear() {
        if(image != null) {
            // Recycling frees the pixels, so the caller must not use the bitmap given to setImage
            // afterwards; no invalidate follows, so the screen changes only at the next redraw.
            image.recycle();
            image = null;
        }
    }
}
