/*
 * Subclass of ChallengeItemView that inflates the challenge list item layout into itself and fills
 * the parent's widget fields from it. Each constructor registers the instance as a listener on its
 * own OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that
 * notifier, which calls onViewChanged to look up the image, completion background, pipe, title and
 * progress views. The static build methods construct an instance and call onFinishInflate
 * themselves, so a view created in code has its fields set when it is returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeItemView_ extends ChallengeItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called more than once;
     * without it a second call would add a second copy of every child.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; only this view is registered on it, so firing it binds this view's
     * fields and no other's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeItemView_(Context context) {
        super(context);
        init_();
    }

    public ChallengeItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChallengeItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ChallengeItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ChallengeItemView build(Context context) {
        ChallengeItemView_ instance = new ChallengeItemView_(context);
        // Views created in code get no onFinishInflate call from the framework, so build makes it
        // here; without it every widget field would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_challenges_list_item, this);
            // Fires before super.onFinishInflate, so the widget fields are already assigned when
            // the parent's handling runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the current one so the registration below lands on
        // it, then puts the previous notifier back so other views under construction are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; if the view found has a different type, the ClassCastException surfaces
        // at the caller's assignment. Returns null when the id is absent.
        return (T) findViewById(id);
    }

    public static ChallengeItemView build(Context context, AttributeSet attrs) {
        ChallengeItemView_ instance = new ChallengeItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChallengeItemView build(Context context, AttributeSet attrs, int defStyle) {
        ChallengeItemView_ instance = new ChallengeItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ChallengeItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChallengeItemView_ instance = new ChallengeItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; each cast fails if the widget in
        // the layout has a different type.
        challengeImage = (ImageView) hasViews.internalFindViewById(R.id.challengeImage);
        challengeCompleteBackground = (ImageView) hasViews.internalFindViewById(R.id.challengeCompleteBackground);
        challengeCompletePipe = (ImageView) hasViews.internalFindViewById(R.id.challengeCompletePipe);
        challengeTitle = (AutoResizeTextView) hasViews.internalFindViewById(R.id.challengeTitle);
        challengeProgress = (TextView) hasViews.internalFindViewById(R.id.challengeProgress);
    }
}
