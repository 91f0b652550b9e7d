/*
 * Subclass that inflates view_chat_message_item into itself and assigns the four annotated view
 * fields of ChatMessageItemView once inflation has finished. Constructors register this view with
 * its own notifier. onFinishInflate inflates once and notifies. onViewChanged then looks up each
 * child by id. Create rows with build so that messageWrapper and profileImage exist before bind or
 * bindForDoc reads them.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.views.ChatImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMessageItemView_ extends ChatMessageItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatMessageItemView_(Context context) {
        super(context);
        init_();
    }

    public ChatMessageItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatMessageItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Runs onFinishInflate right away, since a view made in code is otherwise never inflated and
     * its fields would stay null.
     */
    public static ChatMessageItemView build(Context context) {
        ChatMessageItemView_ instance = new ChatMessageItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageItemView build(Context context, AttributeSet attrs) {
        ChatMessageItemView_ instance = new ChatMessageItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageItemView build(Context context, AttributeSet attrs, int defStyle) {
        ChatMessageItemView_ instance = new ChatMessageItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_message_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The notifier is swapped only while registering, so the listener attaches to this instance;
     * the previous notifier is then restored.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * A missing id leaves its field null, and ChatMessageItemView.bind dereferences messageWrapper
     * and profileImage, so the layout must keep these ids.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        profileImage = ((ProfileImageView) hasViews.internalFindViewById(R.id.profileImage));
        chatImageView = ((ChatImageView) hasViews.internalFindViewById(R.id.chatImageView));
        messageWrapper = ((LinearLayout) hasViews.internalFindViewById(R.id.messageWrapper));
    }

}
