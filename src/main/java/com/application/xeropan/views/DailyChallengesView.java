/*
 * Holds three challenge rows from an inflated layout and adds no behaviour of its own.
 * AndroidAnnotations binds each row field by id after inflation, and code in this package reaches
 * the rows through those fields.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The three daily challenge rows; each row is bound through its own ChallengeItemView.
 */
@EViewGroup(R.layout.view_daily_challenges)
public class DailyChallengesView extends LinearLayout {

    /**
     * Each row field is null until the layout is inflated and bound, and each field name must
     * match an id in the layout.
     */
    @ViewById
    ChallengeItemView firstChallenge;

    @ViewById
    ChallengeItemView secondChallenge;

    @ViewById
    ChallengeItemView thirdChallenge;

    public DailyChallengesView(Context context) {
        super(context);
    }

    public DailyChallengesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyChallengesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument super constructor exists only from Lollipop on, which is why this
     * constructor carries the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DailyChallengesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
