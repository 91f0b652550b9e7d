/*
 * Gives BottomBarGrammarView its layout and child views. Each constructor registers the instance
 * on its own OnViewChangedNotifier. onFinishInflate inflates R.layout.view_bottom_bar once and
 * fires that notifier, and onViewChanged binds recyclerView and root before calling init to set up
 * the model and adapter. The build methods combine construction and onFinishInflate in one call,
 * so a view created in code is usable on return.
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

public final class BottomBarGrammarView_
    extends BottomBarGrammarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout and init from running twice; a second init would replace the model and
     * adapter and add a second divider decoration.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomBarGrammarView_(Context context) {
        super(context);
        init_();
    }

    public BottomBarGrammarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomBarGrammarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BottomBarGrammarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Preferred way to create the view in code, since the constructor alone leaves recyclerView
     * null and init uncalled.
     */
    public static BottomBarGrammarView build(Context context) {
        BottomBarGrammarView_ instance = new BottomBarGrammarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this instance's notifier through the static slot and then restores the
        // previous notifier, so no other view under construction is affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BottomBarGrammarView build(Context context, AttributeSet attrs) {
        BottomBarGrammarView_ instance = new BottomBarGrammarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomBarGrammarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomBarGrammarView_ instance = new BottomBarGrammarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomBarGrammarView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BottomBarGrammarView_ instance = new BottomBarGrammarView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // recyclerView must be assigned before init, which sets its layout manager and adapter; a
        // missing id leaves it null, and init then throws NullPointerException.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        init();
    }

}
