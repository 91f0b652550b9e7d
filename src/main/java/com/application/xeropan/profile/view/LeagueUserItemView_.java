/*
 * Extends LeagueUserItemView with layout inflation, child lookup and the row's click handling.
 * Constructors register this view on its own notifier. The first onFinishInflate inflates
 * view_league_user_item, then onViewChanged sets the five child fields and routes taps on root to
 * openProfile. Rows made in code should come from build, which runs onFinishInflate right away;
 * otherwise the fields stay null and bind would fail.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.views.ActiveExpressionView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueUserItemView_ extends LeagueUserItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeated onFinishInflate from inflating a second set of children and attaching a
     * second click listener.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueUserItemView_(Context context) {
        super(context);
        init_();
    }

    public LeagueUserItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LeagueUserItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueUserItemView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Runs onFinishInflate at once, because the framework calls it only for views inflated from
     * XML.
     */
    public static LeagueUserItemView build(Context context) {
        LeagueUserItemView_ instance = new LeagueUserItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueUserItemView build(Context context, AttributeSet attrs) {
        LeagueUserItemView_ instance = new LeagueUserItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueUserItemView build(Context context, AttributeSet attrs, int defStyle) {
        LeagueUserItemView_ instance = new LeagueUserItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueUserItemView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LeagueUserItemView_ instance = new LeagueUserItemView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_league_user_item, this);
            // Fired after inflation so onViewChanged finds every child and can attach the click
            // listener.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only while registering, so the listener lands here
        // and the previous notifier is restored.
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
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        rank = (TextView) hasViews.internalFindViewById(R.id.rank);
        userIcon = (SharedUserCircularImage) hasViews.internalFindViewById(R.id.userIcon);
        userName = (AutofitTextView) hasViews.internalFindViewById(R.id.userName);
        activeExpressionView = (ActiveExpressionView) hasViews.internalFindViewById(R.id.activeExpressionView);
        // Only a layout with a root child gets the click listener; openProfile itself also ignores
        // taps before a user is bound.
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The qualified this reaches the outer view from inside the anonymous
                    // listener.
                    LeagueUserItemView_.this.openProfile();
                }
            });
        }
    }

}
