/*
 * AndroidAnnotations subclass that inflates the rating layout into itself, binds root, profIcon,
 * userName and ratingText, and then runs init. It also routes showRating and hideRating(boolean)
 * through UiThreadExecutor, so they can be called from any thread and take effect on the main
 * thread after the call returns. Views created from code should come from the static build
 * methods, which inflate the layout right away.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserRatingView_ extends UserRatingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated into this view only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserRatingView_(Context context) {
        super(context);
        init_();
    }

    public UserRatingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserRatingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UserRatingView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static UserRatingView build(Context context) {
        UserRatingView_ instance = new UserRatingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflation fires the notifier, which calls onViewChanged; super.onFinishInflate runs
     * afterwards on every call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_user_rating, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just long enough to register the view on it, then
        // puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static UserRatingView build(Context context, AttributeSet attrs) {
        UserRatingView_ instance = new UserRatingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserRatingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserRatingView_ instance = new UserRatingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UserRatingView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UserRatingView_ instance = new UserRatingView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields must be set before init, because init calls bind, which writes to three
        // of them.
        root = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.root));
        profIcon = ((ImageView) hasViews.internalFindViewById(R.id.profIcon));
        userName = ((TextView) hasViews.internalFindViewById(R.id.userName));
        ratingText = ((AutofitTextView) hasViews.internalFindViewById(R.id.ratingText));
        init();
    }

    @Override
    public void showRating() {
        // Posts the superclass call to the main thread with no delay; even when called on the main
        // thread it runs later, so the visibility has not changed yet when this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserRatingView_.super.showRating();
            }
        }
        , 0L);
    }

    @Override
    public void hideRating(final boolean isAnimated) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserRatingView_.super.hideRating(isAnimated);
            }
        }
        , 0L);
    }

}
