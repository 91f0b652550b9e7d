/*
 * Generated AndroidAnnotations subclass that carries out ProgressChangeView's annotations. It
 * inflates view_progress_change into itself, fills the @ViewById fields by id, and runs the two
 * animate methods on the main thread. Instances come from the build factories or from XML
 * inflation. Either path ends in onFinishInflate, which inflates once and then notifies
 * onViewChanged to bind the fields. Fields stay null until then, so bind must not be called
 * earlier.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressChangeView_ extends ProgressChangeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeat call of onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProgressChangeView_(Context context) {
        super(context);
        init_();
    }

    public ProgressChangeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProgressChangeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ProgressChangeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate call from a layout inflater, so each build calls
     * it to inflate the children and bind the fields.
     */
    public static ProgressChangeView build(Context context) {
        ProgressChangeView_ instance = new ProgressChangeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are added to this view itself, so their ids resolve through findViewById
            // below.
            inflate(getContext(), R.layout.view_progress_change, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only for the registration, so
        // onViewChanged listens to this view's notifier. The previous notifier is then restored
        // for any outer view that is still being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ProgressChangeView build(Context context, AttributeSet attrs) {
        ProgressChangeView_ instance = new ProgressChangeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProgressChangeView_ instance = new ProgressChangeView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgressChangeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProgressChangeView_ instance = new ProgressChangeView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in view_progress_change; findViewById returns null for a missing id,
        // leaving that field null.
        plusPoint = ((TextView) hasViews.internalFindViewById(R.id.plusPoint));
        levelPoints = ((AutofitTextView) hasViews.internalFindViewById(R.id.levelPoints));
        levelContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.levelContainer));
        level = ((AutofitTextView) hasViews.internalFindViewById(R.id.level));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
    }

    /**
     * Queues the parent call on the main thread through UiThreadExecutor with zero delay. It can
     * therefore be called from any thread, and it runs after the caller returns.
     */
    @Override
    void animateProgressBar(final int beforeProgressWidth, final int currentProgressWidth) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressChangeView_.super.animateProgressBar(beforeProgressWidth, currentProgressWidth);
            }
        }, 0L);
    }

    /**
     * Queued the same way, so the direct setProgress inside the parent call also happens on the
     * main thread.
     */
    @Override
    void animateSecondaryProgressBar(final int beforeProgressWidth, final int currentProgressWidth) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProgressChangeView_.super.animateSecondaryProgressBar(beforeProgressWidth, currentProgressWidth);
            }
        }, 0L);
    }

}
