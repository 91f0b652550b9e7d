/*
 * Image view that measures with its width constraint used for both dimensions, so an exact width
 * also fixes the height.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's heightMeasureSpec is ignored; an exact 120px width gives an exact 120px
        // height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
