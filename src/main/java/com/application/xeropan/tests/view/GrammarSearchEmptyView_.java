/*
 * Concrete GrammarSearchEmptyView that inflates view_grammar_search_empty into itself and assigns
 * subTitle once the children exist. Every constructor hooks the instance onto a private
 * OnViewChangedNotifier. The first onFinishInflate inflates the layout and notifies, which lands
 * in onViewChanged. The build factories call onFinishInflate themselves, because views made in
 * code never receive that callback from an inflater.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrammarSearchEmptyView_ extends GrammarSearchEmptyView
        implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls skip inflation, so children are added only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GrammarSearchEmptyView_(Context context) {
        super(context);
        init_();
    }

    public GrammarSearchEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GrammarSearchEmptyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static GrammarSearchEmptyView build(Context context) {
        GrammarSearchEmptyView_ instance = new GrammarSearchEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_grammar_search_empty, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is made
        // current briefly and the earlier one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched type fails at the caller's assignment, and a missing
        // id yields null.
        return (T)findViewById(id);
    }

    public static GrammarSearchEmptyView build(Context context, AttributeSet attrs) {
        GrammarSearchEmptyView_ instance = new GrammarSearchEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GrammarSearchEmptyView build(Context context, AttributeSet attrs, int defStyle) {
        GrammarSearchEmptyView_ instance = new GrammarSearchEmptyView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // subTitle is null if the inflated layout has no view with id subTitle.
        subTitle = (TextView) hasViews.internalFindViewById(R.id.subTitle);
    }

}
