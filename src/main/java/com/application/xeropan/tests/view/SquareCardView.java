/*
 * CardView kept square by measuring and sizing with the smaller of the offered width and height.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class SquareCardView extends CardView {

    public SquareCardView(Context context)
    {
        super(context);
    }

    public SquareCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are compared; the whole smaller spec, mode included, is used for both
        // axes. Example: width 400 and height 300 measures as 300 by 300.
        if(MeasureSpec.getSize(heightMeasureSpec) < MeasureSpec.getSize(widthMeasureSpec)) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec); // heightMeasureSpec replaces widthMeasureSpec
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the square side to the parent callback: w 400 and h 300 become 300 and 300, while
        // the old sizes pass through unchanged.
        if(h < w){
            super.onSizeChanged(h, h, oldw, oldh);
        } else{
            super.onSizeChanged(w, w, oldw, oldh);
        }
    }
}
