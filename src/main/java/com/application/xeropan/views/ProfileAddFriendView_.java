/*
 * Builds the add-friend tile on top of ProfileAddFriendView. It inflates view_profile_add_friend
 * into itself once, looks up root, text, addFriendImage, loadingView and container, and then calls
 * init(). Each constructor registers the instance as a listener on its own OnViewChangedNotifier,
 * and onFinishInflate fires that notifier, which lands in onViewChanged. The bind and
 * startPulseAnim overrides queue the superclass versions onto the main thread instead of running
 * them in the caller's frame.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileAddFriendView_
    extends ProfileAddFriendView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation, because onFinishInflate runs both from build() and, for instances declared
     * in XML, from the framework; a second inflate would add a duplicate child tree.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileAddFriendView_(Context context) {
        super(context);
        init_();
    }

    public ProfileAddFriendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileAddFriendView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProfileAddFriendView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Instances created in code are never inflated by the framework, so onFinishInflate is called
     * by hand to load the layout and assign the view fields before the view is returned.
     */
    public static ProfileAddFriendView build(Context context) {
        ProfileAddFriendView_ instance = new ProfileAddFriendView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_add_friend, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The library keeps one current notifier globally; swapping in this instance's notifier
        // makes the registration attach to it alone, and restoring the previous one leaves any
        // enclosing view's notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast whose type comes from the assignment target, so an id whose view has another
     * class throws ClassCastException where the result is stored.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ProfileAddFriendView build(Context context, AttributeSet attrs) {
        ProfileAddFriendView_ instance = new ProfileAddFriendView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileAddFriendView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileAddFriendView_ instance = new ProfileAddFriendView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileAddFriendView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfileAddFriendView_ instance = new ProfileAddFriendView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        addFriendImage = ((ImageView) hasViews.internalFindViewById(R.id.addFriendImage));
        loadingView = ((CircularProgressView) hasViews.internalFindViewById(R.id.loadingView));
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        // Runs only after every field above is assigned, so init() can rely on them.
        init();
    }

    @Override
    public void bind(final ProfileFriendVM profileFriendVM, final int itemWidth) {
        // With zero delay the task is still posted, so the superclass bind runs once the main
        // looper reaches it, after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileAddFriendView_.super.bind(profileFriendVM, itemWidth);
            }
        }
        , 0);
    }

    @Override
    public void startPulseAnim() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileAddFriendView_.super.startPulseAnim();
            }
        }
        , 0);
    }

}
