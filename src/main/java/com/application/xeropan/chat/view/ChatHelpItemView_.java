/*
 * Generated subclass that inflates view_chat_help_item into this RelativeLayout and assigns text,
 * background and toastHelper. The constructors register the view on its own notifier and fetch
 * toastHelper at once. onFinishInflate() inflates the layout a single time and fires the notifier,
 * whose onViewChanged() looks up the two child views. build() calls onFinishInflate() directly
 * because code-created views never receive that call from the framework.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.ToastHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatHelpItemView_ extends ChatHelpItemView implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate() so that a second call from build() or the framework does
     * not inflate again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatHelpItemView_(Context context) {
        super(context);
        init_();
    }

    public ChatHelpItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatHelpItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ChatHelpItemView build(Context context) {
        ChatHelpItemView_ instance = new ChatHelpItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_help_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only long enough to register the listener, then the
        // previous notifier returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetched in the constructor, before inflation, so it is ready when bind() runs.
        toastHelper = ToastHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked generic cast; a wrong type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    /**
     * A convenience builder to create instances of the custom view in code.
     */
    public static ChatHelpItemView build(Context context, AttributeSet attrs) {
        ChatHelpItemView_ instance = new ChatHelpItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create instances of the custom view in code.
     */
    public static ChatHelpItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatHelpItemView_ instance = new ChatHelpItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These are lookups by id; a layout without these ids leaves the fields null, and bind()
        // then fails.
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        background = (RelativeLayout) hasViews.internalFindViewById(R.id.background);
    }
}
