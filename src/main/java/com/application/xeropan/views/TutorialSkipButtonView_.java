/*
 * AndroidAnnotations subclass that inflates the skip-button layout into itself, binds root and the
 * analytics bean, then calls init. Each constructor registers the view with its own
 * OnViewChangedNotifier. Inflation in onFinishInflate fires that notifier, which calls
 * onViewChanged to look up root and run the @AfterViews step. The static build methods construct
 * and inflate the view in one call, so it can be created from code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.net.AnalyticsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialSkipButtonView_ extends TutorialSkipButtonView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout a second time if it is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialSkipButtonView_(Context context) {
        super(context);
        init_();
    }

    public TutorialSkipButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TutorialSkipButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TutorialSkipButtonView_(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view created from code gets no inflation callback from the framework, so build calls
     * onFinishInflate itself to load the layout and bind root.
     */
    public static TutorialSkipButtonView build(Context context) {
        TutorialSkipButtonView_ instance = new TutorialSkipButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tutorial_skip_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration below lands on it, then restores
        // whichever notifier was current, leaving the setup of other views unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bean is obtained here, before inflation, so it is already present when init attaches
        // the click handler.
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static TutorialSkipButtonView build(Context context, AttributeSet attrs) {
        TutorialSkipButtonView_ instance = new TutorialSkipButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TutorialSkipButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TutorialSkipButtonView_ instance = new TutorialSkipButtonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TutorialSkipButtonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TutorialSkipButtonView_ instance = new TutorialSkipButtonView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once the layout is inflated; root must be assigned before init, which sets the
        // click listener on it.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        init();
    }

}
