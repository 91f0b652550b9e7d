/*
 * Clips the image to a rounded rectangle the size of the whole view. The path is rebuilt on every
 * draw, so it always follows the view's current size.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view whose picture is clipped to rounded corners.
 */
public class RoundedCornerImageView extends AppCompatImageView {

    /**
     * At density 2, this radius becomes 16 px.
     */
    private static final float CORNER_RADIUS_DP = 8f;

    /**
     * Both objects are reused across draws, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        // The rectangle spans the full view, padding included, so the corners round at the view's
        // edges rather than at the image's.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save() and restore() limit the clip to the image drawing. Without restore(), the clip
        // would stay on the canvas for whatever draws afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
