/*
 * Inflates view_bottom_bar into a BottomBarView, binds its recyclerView and root fields, and then
 * runs init. Each constructor registers the view as a listener on its own notifier.
 * onFinishInflate inflates once and fires that notifier, which looks up the views by id and calls
 * init. The static build methods construct the view and call onFinishInflate directly, for
 * creating it from code rather than from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomBarView_
    extends BottomBarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even when build calls onFinishInflate and the
     * framework calls it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomBarView_(Context context) {
        super(context);
        init_();
    }

    public BottomBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomBarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BottomBarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BottomBarView build(Context context) {
        BottomBarView_ instance = new BottomBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomBarView build(Context context, AttributeSet attrs) {
        BottomBarView_ instance = new BottomBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomBarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomBarView_ instance = new BottomBarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomBarView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BottomBarView_ instance = new BottomBarView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every invocation, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration lands on it, then restores the
        // previous one so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are set before init runs, so init sees non-null views.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        {
            init();
        }
    }

}
