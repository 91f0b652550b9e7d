/*
 * A concrete GetContactsView that inflates view_get_contacts into itself, looks up description and
 * allowRequest, then calls the parent's init. The constructors register the instance on its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which reaches
 * onViewChanged. The build methods call onFinishInflate directly, so a view made in code is ready
 * for bind when it is returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GetContactsView_ extends GetContactsView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    public GetContactsView_(Context context) {
        super(context);
        init_();
    }

    public GetContactsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GetContactsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public GetContactsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static GetContactsView build(Context context) {
        GetContactsView_ instance_ = new GetContactsView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public static GetContactsView build(Context context, AttributeSet attrs) {
        GetContactsView_ instance_ = new GetContactsView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static GetContactsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        GetContactsView_ instance_ = new GetContactsView_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    public static GetContactsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GetContactsView_ instance_ = new GetContactsView_(context, attrs, defStyleAttr, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_get_contacts, this);
            // Fires only after inflate, so the lookups in onViewChanged find the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance notifier is made current just for registration, and the previous notifier
        // is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast; a mismatch with the view's real type throws a ClassCastException
        // where the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        description = ((AutofitTextView) hasViews.internalFindViewById(R.id.description));
        allowRequest = ((InviteFriendButtonView) hasViews.internalFindViewById(R.id.allowRequest));
        // init runs after both fields are set and records the screen height that bind needs for
        // the button size.
        init();
    }
}
