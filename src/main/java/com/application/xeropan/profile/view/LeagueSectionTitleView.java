/*
 * Shows a league section header: a title, an optional coin amount with its coin icon, and a coin
 * icon sized from the screen width. The layout and the field lookup are done by
 * LeagueSectionTitleView_, so bind may only be called once those fields are set.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_profile_league_section_title)
public class LeagueSectionTitleView extends FrameLayout {

    /**
     * Fraction of the display width used for the square coin icon; 1080 px wide gives round(86.4)
     * = 86 px.
     */
    private static final float SMALL_IMAGE_SCALE = 0.08f;

    @ViewById
    protected TextView title;

    @ViewById
    protected AutofitTextView plusCoinValue;

    @ViewById
    protected ImageView headerCoin;

    public LeagueSectionTitleView(Context context) {
        super(context);
    }

    public LeagueSectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeagueSectionTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeagueSectionTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(String titleText, String pluscoinValue, int displayWidth) {
        title.setText(titleText);
        // A null value hides both the amount and the coin; an empty string still shows them.
        if (pluscoinValue == null) {
            plusCoinValue.setVisibility(View.GONE);
            headerCoin.setVisibility(View.GONE);
        } else {
            plusCoinValue.setVisibility(View.VISIBLE);
            headerCoin.setVisibility(View.VISIBLE);
            plusCoinValue.setText(pluscoinValue);
        }

        // Zero means no width is known, so the icon keeps the size from its layout. The layout
        // params are changed in place, which does not start a new layout by itself, hence
        // requestLayout.
        if(displayWidth != 0){
            int iconSize = Math.round(displayWidth * SMALL_IMAGE_SCALE);
            headerCoin.getLayoutParams().width = iconSize;
            headerCoin.getLayoutParams().height = iconSize;
            headerCoin.requestLayout();
        }
    }
}
