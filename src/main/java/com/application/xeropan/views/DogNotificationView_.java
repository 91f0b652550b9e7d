/*
 * Inflates view_dog_notification into DogNotificationView and assigns its indicatorCounter field.
 * Each constructor registers the instance with a private view-changed notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which leads to onViewChanged. The
 * build factories call onFinishInflate themselves because a view made with new never receives that
 * call from the framework.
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

public final class DogNotificationView_
    extends DogNotificationView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate the layout only once, even if the method is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DogNotificationView_(Context context) {
        super(context);
        init_();
    }

    public DogNotificationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DogNotificationView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Like the base constructor it calls, this one needs API 21.
     */
    public DogNotificationView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns an inflated view that is ready to use, typed as the base class.
     */
    public static DogNotificationView build(Context context) {
        DogNotificationView_ instance = new DogNotificationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_dog_notification, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The base implementation runs on every call; only the inflation step is guarded.
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the current notifier in and back out ties the registration to this instance's
        // notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Casts to whatever type the caller expects, without any check.
        return ((T)(findViewById(id)));
    }

    public static DogNotificationView build(Context context, AttributeSet attrs) {
        DogNotificationView_ instance = new DogNotificationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DogNotificationView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DogNotificationView_ instance = new DogNotificationView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DogNotificationView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DogNotificationView_ instance = new DogNotificationView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Stays null if the inflated layout has no indicatorCounter id.
        indicatorCounter = ((TextView) hasViews.internalFindViewById(R.id.indicatorCounter));
    }

}
