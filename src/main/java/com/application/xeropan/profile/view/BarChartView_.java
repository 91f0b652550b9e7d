/*
 * Extends BarChartView so that it fills itself from the view_profile_bar_chart layout and then
 * fills in its barChart and barChartTitle fields. Each constructor runs init_, which registers
 * this object with its own notifier. onFinishInflate later inflates the layout once and fires that
 * notifier, which calls onViewChanged to look the children up by id. The static build methods
 * construct the view and then call onFinishInflate themselves, because a view created in code gets
 * no inflation callback.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.BarChart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarChartView_ extends BarChartView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is added only once; a repeated call would
     * otherwise add a duplicate set of children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BarChartView_(Context context) {
        super(context);
        init_();
    }

    public BarChartView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BarChartView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public BarChartView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Each build overload mirrors a constructor and runs onFinishInflate at once, so the returned
     * view already has its children and fields.
     */
    public static BarChartView build(Context context) {
        BarChartView_ instance = new BarChartView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BarChartView build(Context context, AttributeSet attrs) {
        BarChartView_ instance = new BarChartView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BarChartView build(Context context, AttributeSet attrs, int defStyle) {
        BarChartView_ instance = new BarChartView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static BarChartView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        BarChartView_ instance = new BarChartView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_bar_chart, this);
            // Must follow inflate, because onViewChanged finds the children by id and they only
            // exist once the layout is in place.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this view's notifier the current one and returns the old one, so
        // the static register call attaches this listener here; putting the old one back leaves
        // any enclosing registration as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        barChart = (BarChart) hasViews.internalFindViewById(R.id.barChart);
        barChartTitle = (TextView) hasViews.internalFindViewById(R.id.barChartTitle);
    }

}
