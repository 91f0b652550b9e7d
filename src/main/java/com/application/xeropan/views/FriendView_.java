/*
 * A concrete FriendView that inflates view_friend into itself, copies the child views found by id
 * into the parent's fields, then calls the parent's init. Each constructor registers the instance
 * as a listener on its own OnViewChangedNotifier. onFinishInflate inflates once and fires that
 * notifier, which leads to onViewChanged. The static build methods construct the view and call
 * onFinishInflate right away, so a view made in code is fully populated on return; when the view
 * comes from an XML layout, the framework makes that call.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendView_ extends FriendView
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier per instance with only this view registered, so notifyViewChanged reaches only
     * this instance's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a second onFinishInflate call from adding the layout's children a second time.
     */
    private boolean alreadyInflated_ = false;

    public FriendView_(Context context) {
        super(context);
        init_();
    }

    public FriendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FriendView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FriendView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static FriendView build(Context context) {
        FriendView_ instance_ = new FriendView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public static FriendView build(Context context, AttributeSet attrs) {
        FriendView_ instance_ = new FriendView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static FriendView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FriendView_ instance_ = new FriendView_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    public static FriendView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FriendView_ instance_ = new FriendView_(context, attrs, defStyleAttr, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_friend, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current. The instance
        // notifier is made current for that one call, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. The caller's expected type must match the view declared with
        // that id, or a ClassCastException occurs where the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned from the inflated layout before init runs, because init may call
        // bind, which reads them all.
        starsView = ((StarsView) hasViews.internalFindViewById(R.id.starsView));
        root = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.root));
        userImage = ((ProfileFriendCircleIcon) hasViews.internalFindViewById(R.id.userImage));
        userName = ((TextView) hasViews.internalFindViewById(R.id.userName));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        init();
    }
}
