/*
 * Concrete subclass that carries out the annotation-driven setup for the reminder view. Each
 * constructor registers the instance with its own view-change notifier. onFinishInflate inflates
 * the layout into the view once and then notifies, and onViewChanged copies each child found by id
 * into the inherited fields before calling init. The build factories call onFinishInflate
 * themselves, because the framework gives that callback only to views inflated from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LearningReminderView_ extends LearningReminderView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice when onFinishInflate runs both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LearningReminderView_(Context context) {
        super(context);
        init_();
    }

    public LearningReminderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LearningReminderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Construction alone does not inflate, so the factory calls onFinishInflate to load the layout
     * and bind the fields.
     */
    public static LearningReminderView build(Context context) {
        LearningReminderView_ instance = new LearningReminderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_learning_reminder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's callback runs after inflation, so it sees the children.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while the static registration runs, then restores
        // the previous notifier, so this view's registration stays with its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched target type fails with ClassCastException where the result
        // is assigned.
        return (T) findViewById(id);
    }

    /**
     * A convenience builder to create the view in a declarative way. It uses the
     * same default constructor as the regular one.
     */
    public static LearningReminderView build(Context context, AttributeSet attrs) {
        LearningReminderView_ instance = new LearningReminderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create the view in a declarative way. It uses the
     * same default constructor as the regular one.
     */
    public static LearningReminderView build(Context context, AttributeSet attrs, int defStyle) {
        LearningReminderView_ instance = new LearningReminderView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        weekendTimeToggle = (SwitchCompat) hasViews.internalFindViewById(R.id.weekendTimeToggle);
        dayPicker = (DayPickerView) hasViews.internalFindViewById(R.id.dayPicker);
        timePicker = (TimePickerView) hasViews.internalFindViewById(R.id.timePicker);
        weekendTimePicker = (TimePickerView) hasViews.internalFindViewById(R.id.weekendTimePicker);
        weekendTimePickerContainer = (LinearLayout) hasViews.internalFindViewById(R.id.weekendTimePickerContainer);
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        settingName = (TextView) hasViews.internalFindViewById(R.id.settingName);
        reminderTitle = (TextView) hasViews.internalFindViewById(R.id.reminderTitle);
        reminderSubTitle = (TextView) hasViews.internalFindViewById(R.id.reminderSubTitle);
        // init runs last, so the switch field is already set when its listener is attached.
        init();
    }

}
