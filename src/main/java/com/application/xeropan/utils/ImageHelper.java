package com.application.xeropan.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Colour changes on bitmaps and drawables.
 */
public class ImageHelper {

    /**
     * A new grayscale copy of the bitmap.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap grayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grayscale).drawBitmap(bitmap, 0, 0, paint);
        return grayscale;
    }

    /**
     * A mutated copy of the drawable painted in the colour, keeping its shape.
     */
    public static Drawable applyColorFilter(Drawable drawable, int color) {
        Drawable result = drawable.mutate();
        result.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return result;
    }
}
