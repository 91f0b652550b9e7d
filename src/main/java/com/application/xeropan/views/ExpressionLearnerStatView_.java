/*
 * Concrete stat row that inflates its layout, assigns the root and the three tile fields, and then
 * runs init, which starts the tiles loading. Each constructor registers the instance with its own
 * view-changed notifier. onFinishInflate inflates and notifies once, and that call reaches
 * onViewChanged. The build factories construct the row and finish its inflation immediately, for
 * rows created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionLearnerStatView_
    extends ExpressionLearnerStatView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice and keeps init, with its three initiate calls, from
     * running again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionLearnerStatView_(Context context) {
        super(context);
        init_();
    }

    public ExpressionLearnerStatView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpressionLearnerStatView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // The previous notifier is restored right after registration, so only this instance's
        // notifier holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExpressionLearnerStatView build(Context context) {
        ExpressionLearnerStatView_ instance = new ExpressionLearnerStatView_(context);
        // onFinishInflate is called by hand because a view built in code is not inflated from XML.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated into this view, which is its parent.
            inflate(getContext(), R.layout.view_expression_learner_stat, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ExpressionLearnerStatView build(Context context, AttributeSet attrs) {
        ExpressionLearnerStatView_ instance = new ExpressionLearnerStatView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionLearnerStatView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionLearnerStatView_ instance = new ExpressionLearnerStatView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        levelItem = ((ExpressionLearnerStatItemView) hasViews.internalFindViewById(R.id.levelItem));
        activeItem = ((ExpressionLearnerStatItemView) hasViews.internalFindViewById(R.id.activeItem));
        passiveItem = ((ExpressionLearnerStatItemView) hasViews.internalFindViewById(R.id.passiveItem));
        // init calls initiate on all three tiles, so each lookup above must find its view or init
        // throws a NullPointerException.
        init();
    }

}
