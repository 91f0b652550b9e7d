/*
 * Inflates R.layout.view_time_picker into TimePickerView and binds its recyclerView and root
 * fields before calling the inherited init(). The constructors register the instance with its own
 * notifier, and onFinishInflate adds the layout once and fires that notifier. Each build factory
 * calls onFinishInflate itself, so a view created in code is complete when it is returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimePickerView_
    extends TimePickerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimePickerView_(Context context) {
        super(context);
        init_();
    }

    public TimePickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TimePickerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static TimePickerView build(Context context) {
        TimePickerView_ instance = new TimePickerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_time_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap routes registration to this instance's notifier and then restores the notifier
        // that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null for an id not in the layout; a wrong view type surfaces as
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    public static TimePickerView build(Context context, AttributeSet attrs) {
        TimePickerView_ instance = new TimePickerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TimePickerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TimePickerView_ instance = new TimePickerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups run against the layout just inflated; an absent id leaves the field null.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        root = hasViews.internalFindViewById(R.id.root);
        // Runs after both fields are set, so init can use them.
        init();
    }

}
