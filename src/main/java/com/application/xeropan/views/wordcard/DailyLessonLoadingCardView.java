/*
 * A lesson card that only runs a ShimmerLayout animation while it is attached to a window. init()
 * starts the shimmer once the views are bound. onDetachedFromWindow() stops it and
 * onAttachedToWindow() restarts it, so a card that is detached and attached again resumes
 * shimmering.
 */
package com.application.xeropan.views.wordcard;

import android.content.Context;
import android.util.AttributeSet;

import com.application.xeropan.R;
import com.application.xeropan.views.LessonCardView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The last row of the daily lesson list while the next page of lessons loads: a shimmering empty
 * card.
 */
@EViewGroup(R.layout.view_daily_lesson_loading_card)
public class DailyLessonLoadingCardView extends LessonCardView {

    @ViewById
    ShimmerLayout shimmerLayout;

    public DailyLessonLoadingCardView(Context context) {
        super(context);
    }

    public DailyLessonLoadingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLessonLoadingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailyLessonLoadingCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // No null check is needed here because @AfterViews runs after the fields are bound.
        shimmerLayout.startShimmerAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shimmerLayout is null until the views are bound, so the check avoids a
        // NullPointerException if the window callbacks come first.
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmerAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shimmerLayout != null) {
            shimmerLayout.startShimmerAnimation();
        }
    }
}
