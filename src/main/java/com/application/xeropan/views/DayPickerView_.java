/*
 * Makes DayPickerView usable by inflating view_day_picker into itself, collecting the day labels
 * it finds, passing them to setTextOnClickListeners and only then calling init to paint the
 * default days. Each constructor registers the instance with its own view-changed notifier. The
 * first onFinishInflate, whether it comes from XML inflation or from a build factory, inflates the
 * layout and fires that notifier, which leads to onViewChanged. The alreadyInflated_ flag limits
 * this sequence to one run per instance.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DayPickerView_
    extends DayPickerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a second call neither re-inflates the layout nor
     * binds the labels again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DayPickerView_(Context context) {
        super(context);
        init_();
    }

    public DayPickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DayPickerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view created with new never gets onFinishInflate from the framework, so each build factory
     * calls it directly to inflate the layout and bind the labels.
     */
    public static DayPickerView build(Context context) {
        DayPickerView_ instance = new DayPickerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_day_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the current one just long enough to register the
        // listener, then restores the previous notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    public static DayPickerView build(Context context, AttributeSet attrs) {
        DayPickerView_ instance = new DayPickerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DayPickerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DayPickerView_ instance = new DayPickerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        List<TextView> textViews = new ArrayList<TextView>();
        TextView _monday = ((TextView) hasViews.internalFindViewById(R.id.monday));
        TextView _tuesday = ((TextView) hasViews.internalFindViewById(R.id.tuesday));
        TextView _wednesday = ((TextView) hasViews.internalFindViewById(R.id.wednesday));
        TextView _thursday = ((TextView) hasViews.internalFindViewById(R.id.thursday));
        TextView _friday = ((TextView) hasViews.internalFindViewById(R.id.friday));
        TextView _saturday = ((TextView) hasViews.internalFindViewById(R.id.saturday));
        TextView _sunday = ((TextView) hasViews.internalFindViewById(R.id.sunday));
        // A label missing from the layout is skipped, so the list may hold fewer than seven views.
        if (_monday!= null) {
            textViews.add(_monday);
        }
        if (_tuesday!= null) {
            textViews.add(_tuesday);
        }
        if (_wednesday!= null) {
            textViews.add(_wednesday);
        }
        if (_thursday!= null) {
            textViews.add(_thursday);
        }
        if (_friday!= null) {
            textViews.add(_friday);
        }
        if (_saturday!= null) {
            textViews.add(_saturday);
        }
        if (_sunday!= null) {
            textViews.add(_sunday);
        }
        // Listeners are attached before init; this order works because the click handler only
        // reads the map when a label is tapped.
        setTextOnClickListeners(textViews);
        init();
    }

}
