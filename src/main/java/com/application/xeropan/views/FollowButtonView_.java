/*
 * Completes FollowButtonView by inflating view_follow_button and binding root, text and pipe. Each
 * constructor runs init_, which only registers this view with its own notifier. The first
 * onFinishInflate inflates the layout and fires the notifier. That calls onViewChanged, which
 * assigns the three fields and then calls init, so any state passed to changeState earlier is
 * applied at that point. The build factories call onFinishInflate themselves, because views
 * created in code do not get it from an inflater.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FollowButtonView_
        extends FollowButtonView
        implements HasViews, OnViewChangedListener {
    /**
     * Keeps a repeated onFinishInflate from inflating the layout a second time and calling init
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FollowButtonView_(Context context) {
        super(context);
        init_();
    }

    public FollowButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FollowButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FollowButtonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static FollowButtonView build(Context context) {
        FollowButtonView_ instance = new FollowButtonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are added here, so none of them exist before the first onFinishInflate.
            inflate(getContext(), R.layout.view_follow_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous one for other views under construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static FollowButtonView build(Context context, AttributeSet attrs) {
        FollowButtonView_ instance = new FollowButtonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FollowButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FollowButtonView_ instance = new FollowButtonView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FollowButtonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FollowButtonView_ instance = new FollowButtonView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * init must run after all three fields are assigned, because it may call changeState, which
     * uses root, text and pipe.
     */
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        text = (AutofitTextView) hasViews.internalFindViewById(R.id.text);
        pipe = (ImageView) hasViews.internalFindViewById(R.id.pipe);
        init();
    }
}
