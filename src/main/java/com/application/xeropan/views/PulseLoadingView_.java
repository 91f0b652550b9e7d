/*
 * Generated AndroidAnnotations subclass that carries out PulseLoadingView's annotations. It
 * inflates activity_loading into itself, binds the @ViewById fields, calls the @AfterViews init,
 * and queues every @UiThread method on the main thread. Because init runs inside onViewChanged,
 * building an instance already attaches it to the activity's decor view and starts the fade-in, so
 * no separate add is needed. The queuing lets the timer thread in initLoading call hideAnim while
 * the animator work still runs on the main thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PulseLoadingView_ extends PulseLoadingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeat onFinishInflate from inflating again and running init a second time, which
     * would add the view to the decor view twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PulseLoadingView_(Context context, boolean isOnlyHideLayer) {
        super(context, isOnlyHideLayer);
        init_();
    }

    public PulseLoadingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PulseLoadingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PulseLoadingView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public PulseLoadingView_(Context context, int fadeInAnimDuration, float alpha) {
        super(context, fadeInAnimDuration, alpha);
        init_();
    }

    /**
     * Made in code rather than by a layout inflater, so build triggers onFinishInflate itself;
     * that is the point where the view gets attached.
     */
    public static PulseLoadingView build(Context context, boolean isOnlyHideLayer) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, isOnlyHideLayer);
        instance.onFinishInflate();
        return instance;
    }

    public static PulseLoadingView build(Context context, int fadeInAnimDuration, float alpha) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, fadeInAnimDuration, alpha);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflated into this view itself, so findViewById here resolves the child ids.
            inflate(getContext(), R.layout.activity_loading, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only while registering, so onViewChanged listens to this
        // instance and any outer notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static PulseLoadingView build(Context context, AttributeSet attrs) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PulseLoadingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PulseLoadingView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PulseLoadingView_ instance = new PulseLoadingView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field must be set before init, which reaches root and progressView through
        // initLoading.
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        backgroundView = hasViews.internalFindViewById(R.id.backgroundView);
        init();
    }

    /**
     * Queued to the main thread with zero delay, so the fade-in and the timer start after the
     * building code returns.
     */
    @Override
    public void initLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PulseLoadingView_.super.initLoading();
            }
        }, 0L);
    }

    /**
     * Also queued, so the view's lock is taken on the main thread; a caller on another thread
     * returns before the request is recorded.
     */
    @Override
    public void hide(final DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PulseLoadingView_.super.hide(callback, callbackOnEnd);
            }
        }, 0L);
    }

    @Override
    void hideAnim() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PulseLoadingView_.super.hideAnim();
            }
        }, 0L);
    }

    @Override
    void hideAnim(final DoneCallback doneCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PulseLoadingView_.super.hideAnim(doneCallback);
            }
        }, 0L);
    }

    /**
     * The variant the timer thread in initLoading calls; queuing moves the animator work onto the
     * main thread.
     */
    @Override
    void hideAnim(final DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PulseLoadingView_.super.hideAnim(doneCallback, callbackOnEnd);
            }
        }, 0L);
    }

    /**
     * initLoading calls this through the override, so showing the progress view takes one more
     * post after the fade-in has started.
     */
    @Override
    public void startPulse() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PulseLoadingView_.super.startPulse();
            }
        }, 0L);
    }

}
