/*
 * AndroidAnnotations subclass of ButtonExpandView that the framework builds in place of the base
 * class. Each constructor runs the base constructor and then init_. The build factories create an
 * instance and call onFinishInflate themselves, since nothing else does so for a view made in
 * code. onFinishInflate notifies the view-changed notifier only the first time, guarded by
 * alreadyInflated_; no layout is inflated and no listener registers with the notifier, so no
 * fields are bound here.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonExpandView_ extends ButtonExpandView
        implements HasViews {

    /**
     * Ensures the notify step runs only once even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ButtonExpandView_(Context context) {
        super(context);
        init_();
    }

    public ButtonExpandView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ButtonExpandView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ButtonExpandView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static ButtonExpandView build(Context context) {
        ButtonExpandView_ instance_ = new ButtonExpandView_(context);
        // Calling onFinishInflate directly gives a view created in code the same setup as one
        // inflated from XML.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier as the shared one and restores the previous one right
        // away; nothing registers in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ButtonExpandView build(Context context, AttributeSet attrs) {
        ButtonExpandView_ instance_ = new ButtonExpandView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ButtonExpandView build(Context context, AttributeSet attrs, int defStyle) {
        ButtonExpandView_ instance_ = new ButtonExpandView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ButtonExpandView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        ButtonExpandView_ instance_ = new ButtonExpandView_(context, attrs, defStyle, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

}
