/*
 * Extends LeagueSelfUserView with layout inflation, child lookup and main-thread dispatch of bind.
 * Construction registers this view on its own notifier. The first onFinishInflate inflates
 * view_sellf_user and fires it, so onViewChanged sets the six child fields and then calls init to
 * show the placeholder icon. bind is overridden to hand the parent's bind to UiThreadExecutor, so
 * it can be called from any thread. Use the build methods when creating the view in code; they run
 * onFinishInflate, which would otherwise never happen.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.views.ActiveExpressionView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueSelfUserView_ extends LeagueSelfUserView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and the fields assigned only once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueSelfUserView_(Context context) {
        super(context);
        init_();
    }

    public LeagueSelfUserView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LeagueSelfUserView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueSelfUserView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Constructs the view and immediately runs onFinishInflate, so the returned view already has
     * its children and fields set.
     */
    public static LeagueSelfUserView build(Context context) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueSelfUserView build(Context context, AttributeSet attrs) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueSelfUserView build(Context context, AttributeSet attrs, int defStyle) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueSelfUserView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sellf_user, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static current notifier, so this view's notifier is
        // swapped in for the call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        leagueSelfUserContainerWithBackground = (RelativeLayout) hasViews.internalFindViewById(R.id.leagueSelfUserContainerWithBackground);
        leagueSelfUserIcon = (SharedUserCircularImage) hasViews.internalFindViewById(R.id.leagueSelfUserIcon);
        leagueSelfUserName = (AutofitTextView) hasViews.internalFindViewById(R.id.leagueSelfUserName);
        leagueSelfUserRank = (TextView) hasViews.internalFindViewById(R.id.leagueSelfUserRank);
        leagueSelfUserActiveExpressionView = (ActiveExpressionView) hasViews.internalFindViewById(R.id.leagueSelfUserActiveExpressionView);
        // Called only after every field is assigned, because init uses leagueSelfUserIcon.
        init();
    }

    @Override
    public void bind(final ProfileDTO profile, final int displayWidth, final int userPlacementInTable) {
        // The arguments are final so the Runnable can capture them. The empty id and zero delay
        // schedule the parent's bind on the main thread with no wait, so the views may be updated
        // after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches LeagueSelfUserView.bind and skips this
                // override, so the task does not schedule itself again.
                LeagueSelfUserView_.super.bind(profile, displayWidth, userPlacementInTable);
            }
        }, 0L);
    }

}
