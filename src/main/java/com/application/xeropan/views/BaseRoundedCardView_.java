/*
 * Adds inflation and view lookup to BaseRoundedCardView. Each constructor registers the instance
 * with its own OnViewChangedNotifier. onFinishInflate inflates R.layout.view_base_rounded_card
 * once and fires that notifier, and onViewChanged copies coverImage, overlayCover and badge into
 * the inherited fields. The build methods construct the card and call onFinishInflate at once, so
 * the returned card has its child fields set and bind can be used immediately.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseRoundedCardView_
    extends BaseRoundedCardView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a repeated call adds no second copy of the layout and
     * does not rebind the fields.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseRoundedCardView_(Context context) {
        super(context);
        init_();
    }

    public BaseRoundedCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BaseRoundedCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BaseRoundedCardView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Preferred way to create the card in code, since the constructor alone does not inflate the
     * layout.
     */
    public static BaseRoundedCardView build(Context context) {
        BaseRoundedCardView_ instance = new BaseRoundedCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_base_rounded_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this instance's notifier through the static slot, then restores the
        // previous notifier, so no other view under construction is affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BaseRoundedCardView build(Context context, AttributeSet attrs) {
        BaseRoundedCardView_ instance = new BaseRoundedCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseRoundedCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BaseRoundedCardView_ instance = new BaseRoundedCardView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseRoundedCardView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BaseRoundedCardView_ instance = new BaseRoundedCardView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's subtree; an id missing from the layout leaves the field
        // null, and bind or the getters then see null.
        coverImage = ((ImageView) hasViews.internalFindViewById(R.id.coverImage));
        overlayCover = ((View) hasViews.internalFindViewById(R.id.overlayCover));
        badge = ((View) hasViews.internalFindViewById(R.id.badge));
    }

}
