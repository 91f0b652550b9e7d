/*
 * A subclass of CircleIcon that inflates view_circle_icon into itself, looks up the four child
 * views by id into the parent's fields, and then calls CircleIcon.init. Each constructor registers
 * this instance with its own OnViewChangedNotifier. onFinishInflate inflates once and fires that
 * notifier, which leads to onViewChanged. The static build methods call onFinishInflate directly
 * for views created in code; for XML inflation the framework calls it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CircleIcon_
    extends CircleIcon
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice if onFinishInflate runs more than once on an
     * instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CircleIcon_(Context context) {
        super(context);
        init_();
    }

    public CircleIcon_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CircleIcon_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CircleIcon_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Temporarily installs this instance's notifier so that the static registration attaches to
     * it, then restores the previous notifier so other views under construction are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Construction alone leaves the view empty; calling onFinishInflate here inflates the children
     * and runs init before the instance is returned.
     */
    public static CircleIcon build(Context context) {
        CircleIcon_ instance = new CircleIcon_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflation and notification must happen before super.onFinishInflate, so the child fields are
     * set by the time it returns.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_circle_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Unchecked cast: if the view found is not the type being assigned, the ClassCastException
     * surfaces at the caller's assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CircleIcon build(Context context, AttributeSet attrs) {
        CircleIcon_ instance = new CircleIcon_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CircleIcon build(Context context, AttributeSet attrs, int defStyle) {
        CircleIcon_ instance = new CircleIcon_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CircleIcon build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        CircleIcon_ instance = new CircleIcon_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * All fields are assigned before init, because init may replay bind, which reads them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        circlePicture = hasViews.internalFindViewById(R.id.circlePicture);
        smallCircle = hasViews.internalFindViewById(R.id.smallCircle);
        levelContainer = hasViews.internalFindViewById(R.id.levelContainer);
        lessonLevel = hasViews.internalFindViewById(R.id.lessonLevel);
        init();
    }

}
