/*
 * Subclass of CertificationItemView that inflates R.layout.view_certification_item into itself and
 * fills the five view fields that bind reads. Each of the four constructors registers the view
 * with its own OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which
 * calls onViewChanged to look up the views. The build factories construct the view and call
 * onFinishInflate, so it is ready for bind when returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificationItemView_
    extends CertificationItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * True after the first onFinishInflate; a repeat call, such as the framework's after a build,
     * skips inflation and only reaches the parent method.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier whose only registered listener is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CertificationItemView_(Context context) {
        super(context);
        init_();
    }

    public CertificationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CertificationItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CertificationItemView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static CertificationItemView build(Context context) {
        CertificationItemView_ instance_ = new CertificationItemView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_certification_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's while registering and then
        // put back, so registration does not leak into an outer view under construction.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; a missing id gives null.
        return ((T) findViewById(id));
    }

    public static CertificationItemView build(Context context, AttributeSet attrs) {
        CertificationItemView_ instance_ = new CertificationItemView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static CertificationItemView build(Context context, AttributeSet attrs, int defStyle) {
        CertificationItemView_ instance_ = new CertificationItemView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public static CertificationItemView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        CertificationItemView_ instance_ = new CertificationItemView_(context, attrs, defStyle, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and bind, which uses all five
        // fields, would then fail with NullPointerException.
        root = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.root));
        contentRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentRoot));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        nextButtonContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.nextButtonContainer));
    }

}
