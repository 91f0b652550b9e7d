/*
 * Attaches ProfileFriendView to view_profile_friend. Each constructor registers the instance on
 * its own OnViewChangedNotifier, onFinishInflate inflates the layout once and fires that notifier,
 * and onViewChanged assigns the ten view fields before calling init(). The bind override queues
 * the superclass bind onto the main thread, matching the @UiThread annotation on the superclass
 * method. Because init() replays a pending bind through this override, that replay is queued too
 * rather than run during inflation.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.ProfileFriendVM;
import com.application.xeropan.profile.view.SharedUserCircularImage;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFriendView_
    extends ProfileFriendView
    implements HasViews, OnViewChangedListener
{

    /**
     * Inflation happens only once, although both build() and the framework can call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileFriendView_(Context context) {
        super(context);
        init_();
    }

    public ProfileFriendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileFriendView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ProfileFriendView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Code-created instances are never inflated by the framework, so onFinishInflate is called
     * here to load the layout and run init() before the view is handed out.
     */
    public static ProfileFriendView build(Context context) {
        ProfileFriendView_ instance = new ProfileFriendView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_friend, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers on this instance's notifier by making it the current one for the call, then
     * putting the previous one back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked generic cast; a wrong view class for an id throws ClassCastException at the
     * assignment in onViewChanged.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ProfileFriendView build(Context context, AttributeSet attrs) {
        ProfileFriendView_ instance = new ProfileFriendView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProfileFriendView_ instance = new ProfileFriendView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileFriendView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfileFriendView_ instance = new ProfileFriendView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.root));
        friendImage = ((SharedUserCircularImage) hasViews.internalFindViewById(R.id.friendImage));
        pointsTextView = ((AutofitTextView) hasViews.internalFindViewById(R.id.pointsTextView));
        userInfo = ((AppCompatTextView) hasViews.internalFindViewById(R.id.userInfo));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        starsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.starsContainer));
        userInfoContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.userInfoContainer));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        // Must follow the assignments, because init() sets isAfterViews and may replay bind, which
        // reads root, the text views and the stars.
        init();
    }

    @Override
    public void bind(final ProfileFriendVM profileFriendVM, final boolean isEvaluationFragment, final boolean hideStars, final int maxPoints) {
        // The arguments are captured as finals, and the superclass body runs when the main looper
        // reaches the task, so the caller returns before the tile is filled.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileFriendView_.super.bind(profileFriendVM, isEvaluationFragment, hideStars, maxPoints);
            }
        }
        , 0);
    }

}
