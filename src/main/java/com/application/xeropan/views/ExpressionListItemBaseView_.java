/*
 * Adds dependency wiring and view binding to ExpressionListItemBaseView through
 * AndroidAnnotations' notifier mechanism. Each constructor runs init_, which sets the audio
 * manager and popup helper and registers this view as a listener on its own notifier. The first
 * onFinishInflate fires that notifier, which calls onViewChanged to look up root, playIcon and
 * loading among the existing children and route taps to clickCard and clickPlay. The static build
 * factories construct the view and then call onFinishInflate themselves. Both playExpression
 * overloads queue the superclass playback onto the UI thread instead of running it directly.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.ExpressionPopupHelper_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionListItemBaseView_
        extends ExpressionListItemBaseView
        implements HasViews, OnViewChangedListener {
    /**
     * Set by the first onFinishInflate, so a later call does not repeat the view lookup and
     * listener wiring.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view in it, and onFinishInflate fires it exactly
     * once.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionListItemBaseView_(Context context) {
        super(context);
        init_();
    }

    public ExpressionListItemBaseView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpressionListItemBaseView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ExpressionListItemBaseView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Views created in code never get onFinishInflate from a layout inflater, so every build
     * method calls it directly; without that call the view fields stay null.
     */
    public static ExpressionListItemBaseView build(Context context) {
        ExpressionListItemBaseView_ instance = new ExpressionListItemBaseView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current one, so the static
        // registration below lands in it. Restoring the previous notifier afterwards leaves any
        // other view under construction unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both singletons are assigned inside the constructor, so they exist before any view is
        // bound or clicked.
        audioManager = XAudioManager_.getInstance_(getContext());
        popupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so the result takes whatever type the caller assigns it to; an id
     * missing from the hierarchy gives null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ExpressionListItemBaseView build(Context context, AttributeSet attrs) {
        ExpressionListItemBaseView_ instance = new ExpressionListItemBaseView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionListItemBaseView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionListItemBaseView_ instance = new ExpressionListItemBaseView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionListItemBaseView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ExpressionListItemBaseView_ instance = new ExpressionListItemBaseView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The null checks mean a layout without root or playIcon just gets no click handling, rather
     * than failing.
     */
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        playIcon = (ImageView) hasViews.internalFindViewById(R.id.playIcon);
        loading = (CircularProgressView) hasViews.internalFindViewById(R.id.loading);
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ExpressionListItemBaseView_.this.clickCard();
                                        }
                                    }
            );
        }
        if (playIcon != null) {
            playIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ExpressionListItemBaseView_.this.clickPlay();
                                            }
                                        }
            );
        }
    }

    /**
     * The superclass call runs later on the UI thread, so this may be called from any thread and
     * returns before playback starts.
     */
    public void playExpression(final SimpleSuccessCallback simpleSuccessCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionListItemBaseView_.super.playExpression(simpleSuccessCallback);
            }
        }, 0L);
    }

    public void playExpression() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionListItemBaseView_.super.playExpression();
            }
        }, 0L);
    }
}
