/*
 * Adds layout inflation and child binding to LoadingView: it inflates view_loading into itself,
 * assigns each child field by id, then calls setup() to load the text arrays. The constructors
 * register the view on its own notifier, and onFinishInflate() inflates once and fires that
 * notifier. The build factories call onFinishInflate() themselves so a view made in code is ready
 * on return. init(level) still has to be called afterwards.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingView_
    extends LoadingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against adding the layout twice if onFinishInflate() is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoadingView_(Context context) {
        super(context);
        init_();
    }

    public LoadingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LoadingView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view constructed in code gets no onFinishInflate() from the framework, so build() calls
     * it.
     */
    public static LoadingView build(Context context) {
        LoadingView_ instance = new LoadingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_loading, this);
            // Comes after inflate() so that the id lookups in onViewChanged() find the children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only for the registration and then restored, so this
        // view is bound to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static LoadingView build(Context context, AttributeSet attrs) {
        LoadingView_ instance = new LoadingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LoadingView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LoadingView_ instance = new LoadingView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        loadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.loadingContainer));
        loadingDescription = ((TextView) hasViews.internalFindViewById(R.id.loadingDescription));
        loadingTitle = ((TextView) hasViews.internalFindViewById(R.id.loadingTitle));
        loadingText = ((TextView) hasViews.internalFindViewById(R.id.loadingText));
        continueText = ((TextView) hasViews.internalFindViewById(R.id.continueText));
        continueButton = ((LinearLayout) hasViews.internalFindViewById(R.id.continueButton));
        bg = ((ImageView) hasViews.internalFindViewById(R.id.bg));
        dotProgressBar = ((DotProgressBar) hasViews.internalFindViewById(R.id.dot_progress_bar));
        // setup() runs last because the fields above must be set first; init() reads them together
        // with the arrays that setup() loads.
        setup();
    }

}
