/*
 * Subclass of ProgressBarIndicatorView that inflates R.layout.view_progress_bar_indicator into
 * itself and binds the root, numberText and finish children from it. Each constructor registers
 * the instance with its own OnViewChangedNotifier. onFinishInflate, reached through build or
 * through the framework after XML inflation, inflates once and fires that notifier, which calls
 * onViewChanged. Until that happens the three fields are null, so setText and setFinish must come
 * after it.
 */
package com.application.xeropan.views.ProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressBarIndicatorView_
    extends ProgressBarIndicatorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and binding to the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProgressBarIndicatorView_(Context context) {
        super(context);
        init_();
    }

    public ProgressBarIndicatorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProgressBarIndicatorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Relies on the API 21 superclass constructor, so it and the matching build must only be used
     * on API 21 or later.
     */
    public ProgressBarIndicatorView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ProgressBarIndicatorView build(Context context) {
        ProgressBarIndicatorView_ instance = new ProgressBarIndicatorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_progress_bar_indicator, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap scopes the registration to this instance and restores the previous
        // notifier for any view built next.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static ProgressBarIndicatorView build(Context context, AttributeSet attrs) {
        ProgressBarIndicatorView_ instance = new ProgressBarIndicatorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressBarIndicatorView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProgressBarIndicatorView_ instance = new ProgressBarIndicatorView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Each build overload constructs the view and calls onFinishInflate itself, because no layout
     * inflater does it for a view made in code.
     */
    public static ProgressBarIndicatorView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProgressBarIndicatorView_ instance = new ProgressBarIndicatorView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No init method follows here, unlike CurrentProgressView_; the badge keeps its layout
        // defaults until setText or setFinish is called.
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        numberText = ((AutofitTextView) hasViews.internalFindViewById(R.id.numberText));
        finish = ((ImageView) hasViews.internalFindViewById(R.id.finish));
    }

}
