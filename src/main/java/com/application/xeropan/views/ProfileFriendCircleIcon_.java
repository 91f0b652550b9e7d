package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.pkmmte.view.CircularImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_profile_friend_circle_icon and assigns circlePicture,
 * lessonLevelContainer and lessonLevel before the parent's init() runs. build() and XML inflation
 * both reach onFinishInflate(), which is where that happens.
 */
public final class ProfileFriendCircleIcon_
    extends ProfileFriendCircleIcon
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to a single pass when build() and the framework both call onFinishInflate().
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileFriendCircleIcon_(Context context) {
        super(context);
        init_();
    }

    public ProfileFriendCircleIcon_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileFriendCircleIcon_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProfileFriendCircleIcon_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ProfileFriendCircleIcon build(Context context) {
        ProfileFriendCircleIcon_ instance = new ProfileFriendCircleIcon_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_friend_circle_icon, this);
            // Fills the view fields and triggers init(), which flips isInitFinished and replays
            // pending binds.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this instance on its own notifier, then puts the previous global notifier back
        // so that other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ProfileFriendCircleIcon build(Context context, AttributeSet attrs) {
        ProfileFriendCircleIcon_ instance = new ProfileFriendCircleIcon_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendCircleIcon build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileFriendCircleIcon_ instance = new ProfileFriendCircleIcon_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendCircleIcon build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfileFriendCircleIcon_ instance = new ProfileFriendCircleIcon_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups use ids from the inflated layout. A missing id leaves the field null and
        // breaks the later bind calls.
        circlePicture = ((CircularImageView) hasViews.internalFindViewById(R.id.circlePicture));
        lessonLevelContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.lessonLevelContainer));
        lessonLevel = ((TextView) hasViews.internalFindViewById(R.id.lessonLevel));
        init();
    }

}
