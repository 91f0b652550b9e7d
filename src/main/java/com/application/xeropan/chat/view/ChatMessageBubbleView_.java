/*
 * Subclass that inflates view_chat_message_bubble into itself and fills the annotated fields of
 * ChatMessageBubbleView. Each constructor registers this view as a listener on its own notifier.
 * onFinishInflate then inflates the layout once and notifies, which runs onViewChanged to look up
 * the child views and attach the image click handler. Code should create instances through build,
 * which calls onFinishInflate so the views exist before bind is used.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.ToastHelper_;
import com.application.xeropan.views.ChatImageView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMessageBubbleView_ extends ChatMessageBubbleView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate runs both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatMessageBubbleView_(Context context) {
        super(context);
        init_();
    }

    public ChatMessageBubbleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatMessageBubbleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calling onFinishInflate here matters because a view created in code is never inflated by the
     * framework; without it every view field would stay null.
     */
    public static ChatMessageBubbleView build(Context context) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageBubbleView build(Context context, AttributeSet attrs) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageBubbleView build(Context context, AttributeSet attrs, int defStyle) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_message_bubble, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * This view's notifier is swapped in only while registering, so the listener goes to this
     * instance, and the previous notifier is restored for any enclosing construction. toastHelper
     * is obtained here, before inflation.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toastHelper = ToastHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in view_chat_message_bubble; findViewById returns null for a missing
        // id, which leaves that field null.
        messageText = ((TextView) hasViews.internalFindViewById(R.id.messageText));
        dotProgressBar = ((DotProgressBar) hasViews.internalFindViewById(R.id.dot_progress_bar));
        messageContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.messageContainer));
        chatImageView = ((ChatImageView) hasViews.internalFindViewById(R.id.chatImageView));
        {
            View view = hasViews.internalFindViewById(R.id.chatImageView);
            // The click wiring is skipped when the layout has no chatImageView.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImage();
                    }
                }
                );
            }
        }
    }

}
