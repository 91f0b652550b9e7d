/*
 * Inflates view_bar_chart for BarChart, looks up its child views and moves public calls onto the
 * main thread. Each constructor registers the object on its own OnViewChangedNotifier.
 * onFinishInflate then inflates the layout once and notifies that notifier, which runs
 * onViewChanged to fill the view fields and finally call init. The build factories construct an
 * instance and call onFinishInflate themselves, for views made in code rather than inflated from
 * XML. bind, startAnimateProgressBars and animateProgressBar queue the BarChart version through
 * UiThreadExecutor with no delay, so they return before the chart changes.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BarChartVM;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BarChart_ extends BarChart
        implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation and notification happen only once, however often onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that holds this view as its listener; calling notifyViewChanged on it
     * runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BarChart_(Context context) {
        super(context);
        init_();
    }

    public BarChart_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BarChart_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BarChart_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this puts the layout's children under the view itself, so the lookups
            // in onViewChanged find them through findViewById.
            inflate(getContext(), R.layout.view_bar_chart, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only while registering, so the view is
        // added to it. The notifier that was current before is then restored, leaving any
        // enclosing view's registration undisturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller that expects the wrong view type fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    public static BarChart build(Context context) {
        BarChart_ instance = new BarChart_(context);
        // Calling onFinishInflate here gives an instance built in code the same inflation and view
        // binding that XML inflation would trigger.
        instance.onFinishInflate();
        return instance;
    }

    public static BarChart build(Context context, AttributeSet attrs) {
        BarChart_ instance = new BarChart_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BarChart build(Context context, AttributeSet attrs, int defStyleAttr) {
        BarChart_ instance = new BarChart_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BarChart build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BarChart_ instance = new BarChart_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        List<TextView> _verticalNumbers = new ArrayList<TextView>();
        TextView verticalNumber1 = (TextView) hasViews.internalFindViewById(R.id.verticalNumber1);
        TextView verticalNumber2 = (TextView) hasViews.internalFindViewById(R.id.verticalNumber2);
        TextView verticalNumber3 = (TextView) hasViews.internalFindViewById(R.id.verticalNumber3);
        List<TextView> _verticalNumbersTypes = new ArrayList<TextView>();
        TextView verticalNumberType1 = (TextView) hasViews.internalFindViewById(R.id.verticalNumberType1);
        TextView verticalNumberType2 = (TextView) hasViews.internalFindViewById(R.id.verticalNumberType2);
        TextView verticalNumberType3 = (TextView) hasViews.internalFindViewById(R.id.verticalNumberType3);
        List<TextView> _barChartProgressTexts = new ArrayList<TextView>();
        TextView barChartProgressText1 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText1);
        TextView barChartProgressText2 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText2);
        TextView barChartProgressText3 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText3);
        TextView barChartProgressText4 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText4);
        TextView barChartProgressText5 = (TextView) hasViews.internalFindViewById(R.id.barChartProgressText5);
        List<ProgressBar> _barChartProgreses = new ArrayList<ProgressBar>();
        ProgressBar barChartProgress1 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress1);
        ProgressBar barChartProgress2 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress2);
        ProgressBar barChartProgress3 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress3);
        ProgressBar barChartProgress4 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress4);
        ProgressBar barChartProgress5 = (ProgressBar) hasViews.internalFindViewById(R.id.barChartProgress5);

        // Each list keeps only the views actually found, in id order. A missing id therefore
        // shortens its list and shifts the later indexes that BarChart reads by position.
        if (verticalNumber1 != null) {
            _verticalNumbers.add(verticalNumber1);
        }
        if (verticalNumber2 != null) {
            _verticalNumbers.add(verticalNumber2);
        }
        if (verticalNumber3 != null) {
            _verticalNumbers.add(verticalNumber3);
        }
        if (verticalNumberType1 != null) {
            _verticalNumbersTypes.add(verticalNumberType1);
        }
        if (verticalNumberType2 != null) {
            _verticalNumbersTypes.add(verticalNumberType2);
        }
        if (verticalNumberType3 != null) {
            _verticalNumbersTypes.add(verticalNumberType3);
        }
        if (barChartProgressText1 != null) {
            _barChartProgressTexts.add(barChartProgressText1);
        }
        if (barChartProgressText2 != null) {
            _barChartProgressTexts.add(barChartProgressText2);
        }
        if (barChartProgressText3 != null) {
            _barChartProgressTexts.add(barChartProgressText3);
        }
        if (barChartProgressText4 != null) {
            _barChartProgressTexts.add(barChartProgressText4);
        }
        if (barChartProgressText5 != null) {
            _barChartProgressTexts.add(barChartProgressText5);
        }
        if (barChartProgress1 != null) {
            _barChartProgreses.add(barChartProgress1);
        }
        if (barChartProgress2 != null) {
            _barChartProgreses.add(barChartProgress2);
        }
        if (barChartProgress3 != null) {
            _barChartProgreses.add(barChartProgress3);
        }
        if (barChartProgress4 != null) {
            _barChartProgreses.add(barChartProgress4);
        }
        if (barChartProgress5 != null) {
            _barChartProgreses.add(barChartProgress5);
        }
        // The lists are published only once they are complete, and init runs last, so a list
        // stored by an early bind is drawn with every field set.
        verticalNumbers = _verticalNumbers;
        verticalNumbersTypes = _verticalNumbersTypes;
        barChartProgressTexts = _barChartProgressTexts;
        barChartProgreses = _barChartProgreses;
        init();
    }

    @Override
    public void bind(final List<BarChartVM> datas) {
        // BarChart_.super reaches the BarChart version from inside the Runnable; calling bind here
        // would post this override again without end. Because init replays through this method,
        // deferred data is also drawn on a later main-thread turn.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BarChart_.super.bind(datas);
            }
        }, 0L);
    }

    @Override
    public void startAnimateProgressBars(final List<BarChartVM> datas) {
        // Queued like bind, so progress is set on the main thread after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BarChart_.super.startAnimateProgressBars(datas);
            }
        }, 0L);
    }

    @Override
    public void animateProgressBar(final ProgressBar progressView, final int value, final int period) {
        // Queued the same way, so the animator is created and started on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BarChart_.super.animateProgressBar(progressView, value, period);
            }
        }, 0L);
    }

}
