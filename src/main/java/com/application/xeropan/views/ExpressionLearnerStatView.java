/*
 * Shows a row of three stat tiles for level, active and passive counts. Once the views are bound,
 * init gives each tile its mode and title, which puts all three into the spinner state. setup
 * later passes the three numbers, which stops the spinners and starts each count-up.
 * hideGreyBackground replaces the root's background with white.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_learner_stat)
public class ExpressionLearnerStatView extends LinearLayout {

    @ViewById
    ExpressionLearnerStatItemView levelItem;

    @ViewById
    ExpressionLearnerStatItemView activeItem;

    @ViewById
    ExpressionLearnerStatItemView passiveItem;

    @ViewById
    LinearLayout root;

    public ExpressionLearnerStatView(Context context) {
        super(context);
    }

    public ExpressionLearnerStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionLearnerStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void init () {
        // Each initiate is queued to the main thread, so the tiles may be styled after init has
        // returned.
        levelItem.initiate(ExpressionLearnerStatItemView.Mode.BLUE, getResources().getString(R.string.expressionLearnerLevel));
        activeItem.initiate(ExpressionLearnerStatItemView.Mode.GREEN, getResources().getString(R.string.expressionLearnerActive));
        passiveItem.initiate(ExpressionLearnerStatItemView.Mode.RED, getResources().getString(R.string.expressionLearnerPassive));
    }

    /**
     * Arguments map in order to the level, active and passive tiles, and each bind is also queued
     * to the main thread.
     */
    public void setup(int level, int active, int passive) {
        levelItem.bind(level);
        activeItem.bind(active);
        passiveItem.bind(passive);
    }

    public void hideGreyBackground() {
        root.setBackgroundColor(getResources().getColor(R.color.white));
    }
}
