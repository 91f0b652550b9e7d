/*
 * Subclass of ChatTranslatedWordView that inflates the translated-word layout into itself and
 * binds its single label field. Each constructor registers the instance on its own notifier.
 * onFinishInflate inflates once and fires that notifier; onViewChanged then assigns translatedWord
 * and runs init, which marks the view ready and shows any text bound earlier. The build methods
 * cover views created in code and call onFinishInflate themselves.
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

public final class ChatTranslatedWordView_ extends ChatTranslatedWordView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier whose only listener is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatTranslatedWordView_(Context context) {
        super(context);
        init_();
    }

    public ChatTranslatedWordView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatTranslatedWordView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ChatTranslatedWordView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself because the framework does not do so for a view created in
     * code.
     */
    public static ChatTranslatedWordView build(Context context) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_translated_word, this);
            // Binding happens before super.onFinishInflate, so the label is set before the
            // parent's handling runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register on it, then restores the
        // previous notifier.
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

    public static ChatTranslatedWordView build(Context context, AttributeSet attrs) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatTranslatedWordView build(Context context, AttributeSet attrs, int defStyle) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatTranslatedWordView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        translatedWord = (TextView) hasViews.internalFindViewById(R.id.translatedWord);
        // init must follow the assignment; it calls bind, which writes to translatedWord.
        init();
    }
}
