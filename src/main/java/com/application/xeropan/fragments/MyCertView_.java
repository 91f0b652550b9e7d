/*
 * Concrete subclass of MyCertView that inflates its layout, injects the views and the application,
 * and hooks up the click handler. Each constructor registers the instance with its own notifier
 * and sets app. build creates an instance and calls onFinishInflate, which inflates view_my_cert
 * into this view once and fires the notifier. onViewChanged then finds each view, attaches the
 * button listener and runs init. When the view comes from XML, the framework calls onFinishInflate
 * itself instead of build.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCertView_
        extends MyCertView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate the children only on its first call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyCertView_(Context context) {
        super(context);
        init_();
    }

    public MyCertView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyCertView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyCertView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use build rather than the bare constructor in code: the constructor alone leaves the layout
     * uninflated and every view field null.
     */
    public static MyCertView build(Context context) {
        MyCertView_ instance = new MyCertView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the root, so the layout's views become children of this
            // RelativeLayout.
            inflate(getContext(), R.layout.view_my_cert, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so registerOnViewChangedListener binds to it, then
        // restores the previous notifier so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is available right after construction, before any views exist.
        app = CodeYardApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own children, which exist only after onFinishInflate.
        return (T) findViewById(id);
    }

    public static MyCertView build(Context context, AttributeSet attrs) {
        MyCertView_ instance = new MyCertView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyCertView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyCertView_ instance = new MyCertView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyCertView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyCertView_ instance = new MyCertView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        certTitle = (TextView) hasViews.internalFindViewById(R.id.certTitle);
        achievedCerts = (TextView) hasViews.internalFindViewById(R.id.achievedCerts);
        score = (TextView) hasViews.internalFindViewById(R.id.score);
        progressBarShimmerLayout = (ShimmerLayout) hasViews.internalFindViewById(R.id.progressBarShimmerLayout);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        certGoalImage = (ImageView) hasViews.internalFindViewById(R.id.certGoalImage);
        certButtonLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.certButtonLayout);
        // The click listener is attached only when the button exists in the inflated layout.
        if (certButtonLayout != null) {
            certButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCertView_.this.onCertificationClick();
                }
            });
        }
        // init runs last because it uses certTitle and achievedCerts.
        init();
    }
}
