/*
 * Draws a horizontal divider under every visible row of a list, optionally inset by the same
 * amount from both padded edges. Each line sits below the row's bottom margin and takes the
 * drawable's intrinsic height.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.application.xeropan.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Stays 0 with the one-argument constructor, giving a line from the padded left edge.
     */
    private int sidePadding;
    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line);
    }
    /**
     * The inset goes straight into setBounds, so it is in pixels with no conversion from
     * density-independent units.
     */
    public SimpleDividerItemDecoration(Context context, int sidePadding) {
        mDivider = context.getResources().getDrawable(R.drawable.line);
        this.sidePadding = sidePadding;
    }

    @Override
    public void onDrawOver(Canvas c,  RecyclerView parent,  RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // No row is skipped here, unlike the daily task decoration, so the last visible row also
        // gets a line.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts below the margin so it is not drawn over the row itself.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            // The insets count from the list's padded edges. Width
            // 1080, left and right padding 0 and sidePadding 32 give 32 to 1048.
            mDivider.setBounds(left + sidePadding, top, right-sidePadding, bottom);
            mDivider.draw(c);
        }
    }

}
