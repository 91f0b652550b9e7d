/*
 * ImageSpan that draws its drawable as a height-by-height square in pixels, positioned vertically
 * from the paint's font metrics, with an optional right margin added to its width. Both getSize
 * and draw obtain the drawable through getCachedDrawable, which keeps it behind a weak reference
 * and resets its bounds to the square on every call. The span reports the text's own font metrics,
 * so the line height follows the text rather than the image.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Weak, so the cached drawable can be collected. getCachedDrawable reloads it when the
     * reference has been cleared.
     */
    private WeakReference<Drawable> mDrawableRef;
    private int height;
    /**
     * Extra horizontal pixels after the image. It stays 0 when the three-argument constructor is
     * used.
     */
    private int rightMargin;

    public CenteredImageSpan(Context context, final int drawableRes, int heightPX) {
        super(context,drawableRes);
        this.height = heightPX;
    }

    public CenteredImageSpan(Context context, final int drawableRes, int heightPX, int rightMargin) {
        super(context,drawableRes);
        this.height = heightPX;
        this.rightMargin = rightMargin;
    }

    @Override
    public int getSize(Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        // Copying the paint's metrics keeps the line height at that of the text, so a tall image
        // does not enlarge the line.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }

        // The bounds are always 0..height, so the width is height plus the margin. For example,
        // height 48 and margin 8 give 56.
        return rect.right + rightMargin;
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {
        Drawable d = getCachedDrawable();
        // save and restore keep the translation from affecting anything drawn after this span.
        canvas.save();

        int imageHeight = height;
        int fontAscent = paint.getFontMetricsInt().ascent;
        int fontDescent = paint.getFontMetricsInt().descent;

        // Ascent is negative, so this measures how much the image's height exceeds the text's
        // ascent-plus-descent. For example, height 40, ascent -30 and descent 8 give 2.
        int imageTop = imageHeight - fontDescent + fontAscent;
        // Continuing that example with bottom 100: 2/2 + (100 - 40) = 61, so the image is drawn
        // from y 61 to 101. Integer division truncates, so an odd difference loses half a pixel.
        int transY = (imageTop) / 2 + (bottom - d.getBounds().bottom);

        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);
        }

        // Bounds are reset on each call because a freshly loaded drawable comes with its own
        // intrinsic bounds.
        d.setBounds(0, 0, height, height);

        return d;
    }


}
