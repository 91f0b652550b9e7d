/*
 * Subclass of ChatImageView that inflates the chat image layout into itself, binds the root,
 * attachment image and placeholder fields, and wires the root's click listener. Each constructor
 * registers the instance on its own notifier. onFinishInflate inflates once and fires that
 * notifier, which runs onViewChanged and then the parent's init hook. The build methods do the
 * same for views created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatImageView_ extends ChatImageView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that holds only this view as a listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatImageView_(Context context) {
        super(context);
        init_();
    }

    public ChatImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatImageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate itself because the framework does not call it for a view created in
     * code.
     */
    public static ChatImageView build(Context context) {
        ChatImageView_ instance = new ChatImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register on it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a type mismatch fails at the caller's assignment, and a missing id gives
        // null.
        return (T) findViewById(id);
    }

    public static ChatImageView build(Context context, AttributeSet attrs) {
        ChatImageView_ instance = new ChatImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatImageView build(Context context, AttributeSet attrs, int defStyle) {
        ChatImageView_ instance = new ChatImageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        attachmentImage = (ImageView) hasViews.internalFindViewById(R.id.attachmentImage);
        loadingImage = (SelectableRoundedImageView) hasViews.internalFindViewById(R.id.loadingImage);
        // The click listener is attached only if the layout contains a root view; it calls
        // imageClicked, which calls performClick on this view.
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatImageView_.this.imageClicked();
                }
            });
        }
        // The init hook runs last, so every field it might use is already assigned.
        init();
    }
}
