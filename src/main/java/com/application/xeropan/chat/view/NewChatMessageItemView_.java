/*
 * Concrete subclass that inflates view_chat_message_item into itself and fills the four @ViewById
 * fields. Each constructor registers this view with its own notifier. onFinishInflate inflates the
 * layout and then notifies, and onViewChanged looks each field up by id. The build factories
 * construct the view and call onFinishInflate, so the fields are set before the view is returned.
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

public final class NewChatMessageItemView_
        extends NewChatMessageItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout again, which would add a
     * duplicate set of children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewChatMessageItemView_(Context context) {
        super(context);
        init_();
    }

    public NewChatMessageItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NewChatMessageItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static NewChatMessageItemView build(Context context) {
        NewChatMessageItemView_ instance = new NewChatMessageItemView_(context);
        // Called directly because a view built in code is not inflated by the framework, and the
        // fields would otherwise stay null.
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

    private void init_() {
        // Swaps in this instance's notifier only long enough to register the listener, then
        // restores the previous one, so the registration stays with this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static NewChatMessageItemView build(Context context, AttributeSet attrs) {
        NewChatMessageItemView_ instance = new NewChatMessageItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NewChatMessageItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NewChatMessageItemView_ instance = new NewChatMessageItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks the views up inside this view by id; a view missing from the layout leaves its
        // field null.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        profileImage = ((ProfileImageView) hasViews.internalFindViewById(R.id.profileImage));
        chatImageView = ((ChatImageView) hasViews.internalFindViewById(R.id.chatImageView));
        messageWrapper = ((LinearLayout) hasViews.internalFindViewById(R.id.messageWrapper));
    }

}
