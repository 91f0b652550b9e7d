/*
 * Subclass of SkillRateView that fills itself from the view_skill_rate layout and then wires up
 * the parent's views. Each constructor registers the instance as a listener on its own notifier.
 * The first onFinishInflate inflates the layout and fires that notifier, and its callback
 * onViewChanged looks up the value text, logo and progress bar before calling the parent's init().
 * Views made from XML reach onFinishInflate through the framework, while the build factories call
 * it themselves.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkillRateView_
    extends SkillRateView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflating, so a repeated onFinishInflate skips the inflate and the notification
     * and only runs the parent's version.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SkillRateView_(Context context) {
        super(context);
        init_();
    }

    public SkillRateView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SkillRateView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SkillRateView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Views created in code never get onFinishInflate from the framework, so each build overload
     * calls it to inflate and bind before handing the view out.
     */
    public static SkillRateView build(Context context) {
        SkillRateView_ instance = new SkillRateView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_skill_rate, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one just long enough to register the
        // listener on it, then restores the previous one so registrations by other views are left
        // as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static SkillRateView build(Context context, AttributeSet attrs) {
        SkillRateView_ instance = new SkillRateView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SkillRateView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SkillRateView_ instance = new SkillRateView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SkillRateView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SkillRateView_ instance = new SkillRateView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        value = ((TextView) hasViews.internalFindViewById(R.id.value));
        logo = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        init();
    }

}
