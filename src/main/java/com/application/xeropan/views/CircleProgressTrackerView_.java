/*
 * A subclass of CircleProgressTrackerView that inflates view_circle_progress_tracker into itself
 * and assigns the ten child views by id. It then calls init, which colours the rings and links
 * them to their labels. The constructors register this instance on a private
 * OnViewChangedNotifier. onFinishInflate performs the single inflation and fires that notifier, so
 * onViewChanged runs during the first onFinishInflate. The build factories serve views made in
 * code by calling onFinishInflate themselves.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CircleProgressTrackerView_
    extends CircleProgressTrackerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Each instance has its own notifier, so its single registered listener is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CircleProgressTrackerView_(Context context) {
        super(context);
        init_();
    }

    public CircleProgressTrackerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CircleProgressTrackerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CircleProgressTrackerView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * The static registration call adds the listener to whichever notifier is current, so this one
     * is swapped in and the previous one restored afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Without the explicit onFinishInflate call, a view made in code would have no children and
     * null fields.
     */
    public static CircleProgressTrackerView build(Context context) {
        CircleProgressTrackerView_ instance = new CircleProgressTrackerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The subclass work runs before super.onFinishInflate, so the injected fields and colours are
     * in place once it returns.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_circle_progress_tracker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The generic result is an unchecked cast; a mismatched view type fails at the receiving
     * assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CircleProgressTrackerView build(Context context, AttributeSet attrs) {
        CircleProgressTrackerView_ instance = new CircleProgressTrackerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CircleProgressTrackerView build(Context context, AttributeSet attrs, int defStyle) {
        CircleProgressTrackerView_ instance = new CircleProgressTrackerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CircleProgressTrackerView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        CircleProgressTrackerView_ instance = new CircleProgressTrackerView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * init reads outterProgress, innerProgress, both percent labels and the active and passive
     * labels, so all of these must be assigned before it runs.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        outterProgress = hasViews.internalFindViewById(R.id.outterProgress);
        innerProgress = hasViews.internalFindViewById(R.id.innerProgress);
        innerProgressPercent = hasViews.internalFindViewById(R.id.innerProgressPercent);
        outterProgressPercent = hasViews.internalFindViewById(R.id.outterProgressPercent);
        active = hasViews.internalFindViewById(R.id.active);
        passive = hasViews.internalFindViewById(R.id.passive);
        centerCircle = hasViews.internalFindViewById(R.id.centerCircle);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        imageView = hasViews.internalFindViewById(R.id.imageView);
        textView = hasViews.internalFindViewById(R.id.textView);
        init();
    }

}
