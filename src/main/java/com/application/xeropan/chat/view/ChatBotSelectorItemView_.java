/*
 * Generated subclass that inflates view_chat_bot_selector into this LinearLayout and assigns name
 * and image once inflation is done. Each constructor registers the view as a listener on its own
 * notifier. onFinishInflate() inflates the layout once and fires that notifier, which calls
 * onViewChanged() to look up the child views. The build() factories call onFinishInflate()
 * themselves because views created in code do not get that call from the framework.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotSelectorItemView_ extends ChatBotSelectorItemView implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating twice when both build() and the framework call onFinishInflate().
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatBotSelectorItemView_(Context context) {
        super(context);
        init_();
    }

    public ChatBotSelectorItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatBotSelectorItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ChatBotSelectorItemView build(Context context) {
        ChatBotSelectorItemView_ instance = new ChatBotSelectorItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.view_chat_bot_selector, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so that the registration below attaches to it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast; the caller's target type must match the view found for id.
        return (T) findViewById(id);
    }

    /**
     * A convenience builder to create instances of the custom view in code.
     */
    public static ChatBotSelectorItemView build(Context context, AttributeSet attrs) {
        ChatBotSelectorItemView_ instance = new ChatBotSelectorItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create instances of the custom view in code.
     */
    public static ChatBotSelectorItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatBotSelectorItemView_ instance = new ChatBotSelectorItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs from notifyViewChanged(); until then name and image are null, so bind() must come after
     * inflation.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        image = (ImageView) hasViews.internalFindViewById(R.id.image);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
    }
}
