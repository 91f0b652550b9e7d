/*
 * Subclass that inflates view_daily_challenges into DailyChallengesView and assigns its three
 * challenge item views. Each constructor registers the instance with a per-instance notifier;
 * onFinishInflate inflates the layout once and fires that notifier, which runs onViewChanged.
 * Unlike the header and toast subclasses, onViewChanged here only assigns fields and calls no init
 * method.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyChallengesView_
    extends DailyChallengesView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against adding the layout twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DailyChallengesView_(Context context) {
        super(context);
        init_();
    }

    public DailyChallengesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DailyChallengesView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DailyChallengesView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Views built in code never get onFinishInflate from the framework, so every factory calls it
     * to inflate and bind the challenge views before returning.
     */
    public static DailyChallengesView build(Context context) {
        DailyChallengesView_ instance = new DailyChallengesView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_daily_challenges, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static DailyChallengesView build(Context context, AttributeSet attrs) {
        DailyChallengesView_ instance = new DailyChallengesView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyChallengesView build(Context context, AttributeSet attrs, int defStyle) {
        DailyChallengesView_ instance = new DailyChallengesView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyChallengesView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DailyChallengesView_ instance = new DailyChallengesView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up by id in the freshly inflated layout; a missing id leaves the field null.
        firstChallenge = (ChallengeItemView) hasViews.internalFindViewById(R.id.firstChallenge);
        secondChallenge = (ChallengeItemView) hasViews.internalFindViewById(R.id.secondChallenge);
        thirdChallenge = (ChallengeItemView) hasViews.internalFindViewById(R.id.thirdChallenge);
    }

}
