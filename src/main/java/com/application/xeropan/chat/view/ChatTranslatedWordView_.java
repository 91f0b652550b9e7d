/*
 * Subclass that inflates view_chat_translated_word into itself and assigns translatedWord. Each
 * constructor registers this view with its own notifier. onFinishInflate inflates once and
 * notifies, and onViewChanged then looks up the TextView and calls init, which applies any text
 * stored earlier by bind. Create instances with build so the view is inflated before it is shown.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatTranslatedWordView_ extends ChatTranslatedWordView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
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

    /**
     * The four-argument superclass constructor is marked for Lollipop, so this constructor and its
     * build overload are meant for API 21 and later.
     */
    public ChatTranslatedWordView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Inflation happens inside build, so bind can be called on the result right away and the text
     * is set at once.
     */
    public static ChatTranslatedWordView build(Context context) {
        ChatTranslatedWordView_ instance = new ChatTranslatedWordView_(context);
        instance.onFinishInflate();
        return instance;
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
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_translated_word, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The notifier is swapped only while registering this view, then restored so enclosing
     * construction is unaffected.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init must come after this assignment, because it applies the stored text to
        // translatedWord.
        translatedWord = ((TextView) hasViews.internalFindViewById(R.id.translatedWord));
        init();
    }

}
