/*
 * Extends LeagueSectionTitleView with the layout inflation and view lookup it relies on. Each
 * constructor registers this view on its own OnViewChangedNotifier. The first onFinishInflate
 * inflates view_profile_league_section_title into this view and fires the notifier, which calls
 * onViewChanged to fill title, plusCoinValue and headerCoin. Views made in code should come from
 * the build methods, which call onFinishInflate right after construction; until it runs, the
 * fields are null and bind would fail.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueSectionTitleView_ extends LeagueSectionTitleView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the fields looked up only on the first
     * call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueSectionTitleView_(Context context) {
        super(context);
        init_();
    }

    public LeagueSectionTitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LeagueSectionTitleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueSectionTitleView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Runs onFinishInflate immediately, since the framework calls it only for views inflated from
     * XML.
     */
    public static LeagueSectionTitleView build(Context context) {
        LeagueSectionTitleView_ instance = new LeagueSectionTitleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueSectionTitleView build(Context context, AttributeSet attrs) {
        LeagueSectionTitleView_ instance = new LeagueSectionTitleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueSectionTitleView build(Context context, AttributeSet attrs, int defStyle) {
        LeagueSectionTitleView_ instance = new LeagueSectionTitleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LeagueSectionTitleView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LeagueSectionTitleView_ instance = new LeagueSectionTitleView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_league_section_title, this);
            // Fired only after inflation, so every lookup in onViewChanged can find its child.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier for the duration of the registration makes the static
        // register call attach this listener here; the previous notifier is then restored.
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
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        plusCoinValue = (AutofitTextView) hasViews.internalFindViewById(R.id.plusCoinValue);
        headerCoin = (ImageView) hasViews.internalFindViewById(R.id.headerCoin);
    }

}
