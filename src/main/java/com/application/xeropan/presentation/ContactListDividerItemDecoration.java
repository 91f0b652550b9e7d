/*
 * Draws a divider line under each visible list row that is a StudentPartnerView and leaves other
 * row types without one. The line spans the list's width inside its padding and sits just below
 * the row's bottom margin.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.views.StudentPartnerView;

public class ContactListDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public ContactListDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line);
    }

    @Override
    public void onDrawOver(Canvas c,  RecyclerView parent,  RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Rows of any other view class get no line, so other items in the same list stay
            // plain.
            if(child instanceof StudentPartnerView){
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line starts below the margin so it is not drawn over the row itself, and its
                // height is the drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }

        }
    }

}
