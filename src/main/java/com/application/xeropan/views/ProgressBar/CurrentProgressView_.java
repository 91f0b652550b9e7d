/*
 * Subclass of CurrentProgressView that inflates R.layout.view_current_progress into itself, binds
 * the root layout and then calls init, which builds the progress bar. Each constructor registers
 * the instance with its own OnViewChangedNotifier, and onFinishInflate, called by build or by the
 * framework after XML inflation, inflates once and fires that notifier. Instances made in code
 * should come from a build method so the bar exists before setMax or next are called.
 */
package com.application.xeropan.views.ProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrentProgressView_
    extends CurrentProgressView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and init runs only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CurrentProgressView_(Context context) {
        super(context);
        init_();
    }

    public CurrentProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CurrentProgressView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static CurrentProgressView build(Context context) {
        CurrentProgressView_ instance = new CurrentProgressView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_current_progress, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the static notifier so the registration lands on this instance's notifier, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Each build constructs the view and calls onFinishInflate itself, since no inflater does so
     * for a view made in code.
     */
    public static CurrentProgressView build(Context context, AttributeSet attrs) {
        CurrentProgressView_ instance = new CurrentProgressView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CurrentProgressView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CurrentProgressView_ instance = new CurrentProgressView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        // init runs only after root is assigned, because refresh adds the new bar to root.
        init();
    }

}
