/*
 * Wraps the progress change view so that its layout is inflated at most once, its child views are
 * looked up into the inherited fields, and its two animation methods run on the main thread. Each
 * constructor registers the instance with its own change notifier; onFinishInflate then inflates
 * view_new_progress_change and fires that notifier, which calls onViewChanged to fill the fields.
 * The static build methods call onFinishInflate themselves, because a view created in code gets no
 * such call from the framework. Because the animation overrides post their work, bind returns
 * before any animation starts.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewProgressChangeView_
        extends com.application.xeropan.views.NewProgressChangeView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so a repeated call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance; init_ registers this view on it and onFinishInflate fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewProgressChangeView_(Context context) {
        super(context);
        init_();
    }

    public NewProgressChangeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NewProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public NewProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static NewProgressChangeView build(Context context) {
        NewProgressChangeView_ instance = new NewProgressChangeView_(context);
        // Inflating here means callers can bind at once, since the child fields are already
        // filled.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children under this view so onViewChanged can find them by id.
            inflate(getContext(), R.layout.view_new_progress_change, this);
            // Fills the child fields; bind would throw NullPointerException on them before this
            // runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The inherited onFinishInflate runs on every call, after the fields are set.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the one that
        // was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides T, so a mismatch fails where the
        // result is used.
        return (T) findViewById(id);
    }

    public static NewProgressChangeView build(Context context, AttributeSet attrs) {
        NewProgressChangeView_ instance = new NewProgressChangeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NewProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NewProgressChangeView_ instance = new NewProgressChangeView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static NewProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        NewProgressChangeView_ instance = new NewProgressChangeView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view type in view_new_progress_change; a missing id leaves its
        // field null.
        plusPoint = (TextView) hasViews.internalFindViewById(R.id.plusPoint);
        levelPoints = (TextView) hasViews.internalFindViewById(R.id.levelPoints);
        levelMaxPoints = (TextView) hasViews.internalFindViewById(R.id.levelMaxPoints);
        level = (AppCompatTextView) hasViews.internalFindViewById(R.id.level);
        skillPoints = (AppCompatTextView) hasViews.internalFindViewById(R.id.skillPoints);
        rankText = (TextView) hasViews.internalFindViewById(R.id.rankText);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        levelUpArrow = (ImageView) hasViews.internalFindViewById(R.id.levelUpArrow);
        levelContainer = (LinearLayout) hasViews.internalFindViewById(R.id.levelContainer);
        pointContainer = (LinearLayout) hasViews.internalFindViewById(R.id.pointContainer);
    }

    @Override
    void animateProgressBar(final int progress, final int secondaryProgress) {
        // Posts the inherited animation to the main thread with no delay; the percentages passed
        // in are fixed at call time, even if a later bind changes the fields.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewProgressChangeView_.super.animateProgressBar(progress, secondaryProgress);
            }
        }, 0L);
    }

    @Override
    void animateSecondaryProgressBar(final int startProgress, final int endProgress) {
        // Posted the same way, so the gain animation and its EvolutionEvent happen after bind has
        // returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewProgressChangeView_.super.animateSecondaryProgressBar(startProgress, endProgress);
            }
        }, 0L);
    }
}
