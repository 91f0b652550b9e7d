/*
 * Adds a string id to a map object. It reads the island number from the end of that id and can
 * produce a grayscale copy of a bitmap.
 */
package com.application.xeropan.game.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class MapIslandObject extends MapObject {

    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Splits the id on "_" and parses the last piece, so "island_12" gives 12. An id with no
     * underscore is parsed whole. A null id throws NullPointerException, and a tail that is not a
     * number throws NumberFormatException.
     */
    public int getIslandNumber() {
        String[] words = id.split("_");
        return Integer.parseInt(words[words.length - 1]);
    }

    /**
     * Draws the source bitmap onto a new ARGB_8888 bitmap of the same size through a color filter
     * with saturation 0, which removes all color.
     */
    public Bitmap toGrayscale(Bitmap sourceBitmap)
    {
        int width, height;
        height = sourceBitmap.getHeight();
        width = sourceBitmap.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(sourceBitmap, 0, 0, paint);

        // The source bitmap is recycled here, so the caller must not use it after this call.
        sourceBitmap.recycle();
        cm.reset();
        paint.reset();

        return bmpGrayscale;
    }
}
