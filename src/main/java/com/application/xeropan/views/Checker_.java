/*
 * Subclass of Checker that sets the application field, refreshes the locale, inflates the checker
 * layout into itself and binds its six widget fields. Each constructor injects the application and
 * runs initLanguage while registering the instance on its own notifier. onFinishInflate inflates
 * once and fires the notifier; onViewChanged binds the buttons and switchers and then runs init to
 * set up the text switchers. The build methods do this for views created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Checker_ extends Checker
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier whose only listener is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Checker_(Context context) {
        super(context);
        init_();
    }

    public Checker_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public Checker_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate itself because the framework does not call it for a view created in
     * code.
     */
    public static Checker build(Context context) {
        Checker_ instance = new Checker_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_checker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application and locale are set up during construction, before inflation, so the
        // locale is already refreshed when the strings are looked up in init.
        app = CodeYardApplication_.getInstance();
        initLanguage();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a type mismatch fails at the caller's assignment, and a missing id gives
        // null.
        return (T) findViewById(id);
    }

    public static Checker build(Context context, AttributeSet attrs) {
        Checker_ instance = new Checker_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static Checker build(Context context, AttributeSet attrs, int defStyle) {
        Checker_ instance = new Checker_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id, and init dereferences both
        // switchers, so both ids must be present.
        nextContainer = (LinearLayout) hasViews.internalFindViewById(R.id.nextContainer);
        next = (LinearLayout) hasViews.internalFindViewById(R.id.next);
        check = (LinearLayout) hasViews.internalFindViewById(R.id.check);
        nextText = (TextSwitcher) hasViews.internalFindViewById(R.id.nextText);
        translate = (TextSwitcher) hasViews.internalFindViewById(R.id.translate);
        correction = (LinearLayout) hasViews.internalFindViewById(R.id.correction);
        // init runs after every field is assigned, because it installs factories and text on
        // nextText and translate.
        init();
    }
}
