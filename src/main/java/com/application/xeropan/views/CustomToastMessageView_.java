/*
 * Subclass that inflates view_custom_toast_message into CustomToastMessageView once, assigns
 * translatedWord and then calls init, so text passed to bind earlier shows up. Each constructor
 * registers the instance with its own notifier; onFinishInflate inflates the layout and fires that
 * notifier, which leads to onViewChanged. The build factories call onFinishInflate directly,
 * because a view created in code does not receive it from the framework.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomToastMessageView_
    extends CustomToastMessageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so repeated onFinishInflate calls do not add the layout a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomToastMessageView_(Context context) {
        super(context);
        init_();
    }

    public CustomToastMessageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomToastMessageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CustomToastMessageView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns a fully inflated view with translatedWord bound, ready for bind.
     */
    public static CustomToastMessageView build(Context context) {
        CustomToastMessageView_ instance = new CustomToastMessageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_custom_toast_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the listener on it, then
        // puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CustomToastMessageView build(Context context, AttributeSet attrs) {
        CustomToastMessageView_ instance = new CustomToastMessageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomToastMessageView build(Context context, AttributeSet attrs, int defStyle) {
        CustomToastMessageView_ instance = new CustomToastMessageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomToastMessageView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CustomToastMessageView_ instance = new CustomToastMessageView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned before init, which may call bind and write to this view.
        translatedWord = (TextView) hasViews.internalFindViewById(R.id.translatedWord);
        init();
    }

}
