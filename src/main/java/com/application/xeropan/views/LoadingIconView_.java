/*
 * Adds layout inflation and child binding to LoadingIconView: it inflates view_loading_icon into
 * itself, then fills the inherited loadingView field and calls the inherited init(). Each
 * constructor registers the view as a listener on its own notifier through init_().
 * onFinishInflate() inflates at most once and fires that notifier, which leads to onViewChanged().
 * The static build factories call onFinishInflate() themselves, so a view created in code is
 * inflated and bound before it is returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingIconView_
    extends LoadingIconView
    implements HasViews, OnViewChangedListener
{

    /**
     * Inflation guard: whether onFinishInflate() is called by build() or by the framework, the
     * layout is added and bound only on the first call.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier whose only listener, registered in init_(), is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoadingIconView_(Context context) {
        super(context);
        init_();
    }

    public LoadingIconView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LoadingIconView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LoadingIconView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Creating a view in code does not trigger onFinishInflate(), so build() calls it directly to
     * add and bind the children.
     */
    public static LoadingIconView build(Context context) {
        LoadingIconView_ instance = new LoadingIconView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this view.
            inflate(getContext(), R.layout.view_loading_icon, this);
            // Runs onViewChanged() on this view, which is why it comes after inflate(): the
            // children must exist before they are looked up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in, used for registration and then restored, so this view
        // lands on its own notifier and whichever notifier was active before is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked: asking for the wrong T only fails with ClassCastException where the
     * caller assigns the result, and a missing id yields null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static LoadingIconView build(Context context, AttributeSet attrs) {
        LoadingIconView_ instance = new LoadingIconView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LoadingIconView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LoadingIconView_ instance = new LoadingIconView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LoadingIconView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LoadingIconView_ instance = new LoadingIconView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // The field is assigned before init() runs, so init() already sees the bound child.
        loadingView = ((CircularProgressView) hasViews.internalFindViewById(R.id.loadingView));
        init();
    }

}
