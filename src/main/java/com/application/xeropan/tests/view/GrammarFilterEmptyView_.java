/*
 * Concrete GrammarFilterEmptyView for AndroidAnnotations that inflates view_grammar_filter_empty
 * into itself and then fills the title and icon fields from the inflated children. Each
 * constructor registers the instance as a listener on its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls back
 * onViewChanged. The static build methods construct the view and call onFinishInflate directly,
 * because a layout inflater only delivers that callback for views created from XML.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrammarFilterEmptyView_ extends GrammarFilterEmptyView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs more than once, for
     * example through build and then the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GrammarFilterEmptyView_(Context context) {
        super(context);
        init_();
    }

    public GrammarFilterEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GrammarFilterEmptyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static GrammarFilterEmptyView build(Context context) {
        GrammarFilterEmptyView_ instance = new GrammarFilterEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_grammar_filter_empty, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to the static current notifier, so this instance's
        // notifier is swapped in for that call and the previous one is put back, leaving other
        // views' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type must match the view found, or a
        // ClassCastException is raised at the assignment; the result is null if the id is absent.
        return (T)findViewById(id);
    }

    public static GrammarFilterEmptyView build(Context context, AttributeSet attrs) {
        GrammarFilterEmptyView_ instance = new GrammarFilterEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GrammarFilterEmptyView build(Context context, AttributeSet attrs, int defStyle) {
        GrammarFilterEmptyView_ instance = new GrammarFilterEmptyView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills fields declared in the parent class; each stays null if the layout has no view
        // with that id.
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
    }

}
