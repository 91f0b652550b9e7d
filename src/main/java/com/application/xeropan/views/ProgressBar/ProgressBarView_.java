/*
 * Inflates view_progress_bar into the view on the first onFinishInflate, binds root through an
 * OnViewChangedNotifier, and reroutes makeAnimation and both public updateStatus methods onto the
 * UI thread through UiThreadExecutor. The build factories construct an instance and call
 * onFinishInflate, so views built in code are inflated and bound like views from XML.
 */
package com.application.xeropan.views.ProgressBar;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressBarView_ extends ProgressBarView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated onFinishInflate calls inflate the layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProgressBarView_(Context context) {
        super(context);
        init_();
    }

    public ProgressBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProgressBarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProgressBarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Instances built in code get onFinishInflate called here, which inflates the layout and
     * assigns root.
     */
    public static ProgressBarView build(Context context) {
        ProgressBarView_ instance = new ProgressBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_progress_bar, this);
            // Triggers onViewChanged, which assigns root.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this object on its own notifier: the static current notifier is swapped in, used
     * for the registration and then restored, so the notifier that was current before is left as
     * it was.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ProgressBarView build(Context context, AttributeSet attrs) {
        ProgressBarView_ instance = new ProgressBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressBarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProgressBarView_ instance = new ProgressBarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressBarView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProgressBarView_ instance = new ProgressBarView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // view_progress_bar must contain R.id.root, because init uses root.
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
    }

    @Override
    public void makeAnimation(final int position, final List<Animator> animators) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressBarView_.super.makeAnimation(position, animators);
            }
        }, 0L);
    }

    @Override
    public void updateStatus() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressBarView_.super.updateStatus();
            }
        }, 0L);
    }

    @Override
    public void updateStatus(final boolean forLoading,final ProgressBarLoadedCallBack progressBarLoadedCallBack) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressBarView_.super.updateStatus(forLoading,progressBarLoadedCallBack);
            }
        }, 0L);
    }

}
