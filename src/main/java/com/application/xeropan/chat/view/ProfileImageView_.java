/*
 * Concrete subclass of ProfileImageView that inflates view_profile_image into itself and sets
 * profileImageView. Construction registers this view as a listener on its own notifier.
 * onFinishInflate inflates once and notifies, and onViewChanged then looks up the image view by
 * id. The build factories call onFinishInflate themselves, so a view made in code has its field
 * set before bind is called.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileImageView_
        extends ProfileImageView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so later calls skip the inflate and do not add a second
     * copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileImageView_(Context context) {
        super(context);
        init_();
    }

    public ProfileImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileImageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Builds the view and calls onFinishInflate at once, because code-built views are not inflated
     * by the framework.
     */
    public static ProfileImageView build(Context context) {
        ProfileImageView_ instance = new ProfileImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view with its own notifier by swapping the current notifier out and back in
     * around the registration.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ProfileImageView build(Context context, AttributeSet attrs) {
        ProfileImageView_ instance = new ProfileImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileImageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileImageView_ instance = new ProfileImageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; profileImageView stays null if the layout has no view with this
        // id.
        profileImageView = ((ImageView) hasViews.internalFindViewById(R.id.profileImageView));
    }

}
