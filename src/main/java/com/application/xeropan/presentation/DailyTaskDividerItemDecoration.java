/*
 * Draws a full-width divider under each visible list row except the last one attached. Each line
 * is placed just below the row's bottom margin and takes the drawable's intrinsic height.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.application.xeropan.R;

public class DailyTaskDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DailyTaskDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line);
    }

    @Override
    public void onDrawOver(Canvas c,  RecyclerView parent,  RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stopping at childCount-1 leaves the last attached child without a line: with 4 rows on
        // screen, lines go under rows 0 to 2 only. With zero or one child the loop does not run.
        for (int i = 0; i < childCount-1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

}
