package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.views.BarChart;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The profile's learning-time chart with its title. A friend's profile gets the friend title.
 */
@EViewGroup(R.layout.view_profile_bar_chart)
public class BarChartView extends FrameLayout {

    @ViewById
    protected BarChart barChart;

    @ViewById
    protected TextView barChartTitle;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void bind(ProfileDTO profile, boolean isFriendProfile) {
        if (isFriendProfile) {
            barChartTitle.setText(getContext().getResources().getString(R.string.FriendProfile_BarChart_Title));
        }
        if (profile.getStatistics() != null) {
            barChart.bind(profile.getStatistics());
        }
    }
}
