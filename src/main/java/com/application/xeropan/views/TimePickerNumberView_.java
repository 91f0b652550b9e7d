/*
 * Inflates R.layout.view_time_picker_number into TimePickerNumberView and binds numberView. The
 * constructors register the instance with its own notifier. onFinishInflate inflates the layout
 * once and fires that notifier, which runs onViewChanged to look up numberView and then call the
 * empty init. The build factories call onFinishInflate themselves, so a view made in code is ready
 * for bind when they return.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimePickerNumberView_
    extends TimePickerNumberView
    implements HasViews, OnViewChangedListener
{

    /**
     * Flipped on the first inflation, so repeated onFinishInflate calls do not add the layout
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimePickerNumberView_(Context context) {
        super(context);
        init_();
    }

    public TimePickerNumberView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TimePickerNumberView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static TimePickerNumberView build(Context context) {
        TimePickerNumberView_ instance = new TimePickerNumberView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_time_picker_number, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this view's notifier current so the listener registers into it, then
        // restores the earlier one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast defers any type mismatch to the assignment in onViewChanged; a
        // missing id yields null.
        return ((T) findViewById(id));
    }

    public static TimePickerNumberView build(Context context, AttributeSet attrs) {
        TimePickerNumberView_ instance = new TimePickerNumberView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TimePickerNumberView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TimePickerNumberView_ instance = new TimePickerNumberView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Leaves numberView null if the layout has no such id, and bind would then fail.
        numberView = hasViews.internalFindViewById(R.id.numberView);
        init();
    }

}
