/*
 * AndroidAnnotations subclass that inflates the progress layout into itself, looks up currentXP,
 * progressBar, xpContainer and shimmerLayout, and then runs init, which starts the shimmer. Both
 * bar animations are routed through UiThreadExecutor, so bind can queue them from any thread and
 * they start on the main thread after bind returns. The static build methods create and inflate
 * the view in one call, which views created from code need before bind.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UxProgressChangeView_ extends UxProgressChangeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls skip inflation, so the layout is added to this view
     * only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UxProgressChangeView_(Context context) {
        super(context);
        init_();
    }

    public UxProgressChangeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UxProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UxProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * build calls onFinishInflate itself because a view created from code gets no inflation
     * callback, and bind needs the child views that step binds.
     */
    public static UxProgressChangeView build(Context context) {
        UxProgressChangeView_ instance = new UxProgressChangeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflation notifies onViewChanged, which binds the children and runs init;
     * super.onFinishInflate then runs on every call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ux_progress_change, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view as a listener on its own notifier, then restores the notifier that
        // was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static UxProgressChangeView build(Context context, AttributeSet attrs) {
        UxProgressChangeView_ instance = new UxProgressChangeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UxProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UxProgressChangeView_ instance = new UxProgressChangeView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UxProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UxProgressChangeView_ instance = new UxProgressChangeView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four lookups must come before init, which uses shimmerLayout and currentXP.
        currentXP = ((TextView) hasViews.internalFindViewById(R.id.currentXP));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        xpContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.xpContainer));
        shimmerLayout = ((ShimmerLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
        init();
    }

    @Override
    void animateProgressBar(final int beforeProgressPercent, final int currentProgressPercent) {
        // Posting with zero delay still runs after the current main-thread task, so the
        // percentages are captured as final copies for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxProgressChangeView_.super.animateProgressBar(beforeProgressPercent, currentProgressPercent);
            }
        }
        , 0L);
    }

    @Override
    void animateEvaluationProgressBar(final int beforeProgressPercent, final int currentProgressPercent) {
        // The end-of-animation listener, and with it any LEVEL_UP or RANK_UP event, is attached
        // only when this posted call runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UxProgressChangeView_.super.animateEvaluationProgressBar(beforeProgressPercent, currentProgressPercent);
            }
        }
        , 0L);
    }

}
