/*
 * Completes ExpressionListItemView by inflating its layout, binding every annotated child view and
 * injecting the base class's audio manager and popup helper. Each constructor runs init_, which
 * registers this view with its own notifier and sets the two singletons. The first onFinishInflate
 * inflates view_expression_list_item into this view, then fires the notifier. That calls
 * onViewChanged, which assigns the base and subclass fields and attaches the card and play click
 * handlers. The build factories call onFinishInflate themselves so code-created rows are usable at
 * once. The playExpression overloads queue the base playback onto the UI thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.ExpressionPopupHelper_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionListItemView_
        extends ExpressionListItemView
        implements HasViews, OnViewChangedListener {
    /**
     * Ensures the layout is inflated only once; a second inflation would add a duplicate set of
     * children under this view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionListItemView_(Context context) {
        super(context);
        init_();
    }

    public ExpressionListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpressionListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A new row has no children until onFinishInflate inflates the layout, so callers should build
     * through these factories.
     */
    public static ExpressionListItemView build(Context context) {
        ExpressionListItemView_ instance = new ExpressionListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated here rather than in a constructor. Its children exist only
            // from the first onFinishInflate onward.
            inflate(getContext(), R.layout.view_expression_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs after binding, so the superclass already sees the assigned
        // fields.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below is recorded in it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        audioManager = XAudioManager_.getInstance_(getContext());
        popupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ExpressionListItemView build(Context context, AttributeSet attrs) {
        ExpressionListItemView_ instance = new ExpressionListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionListItemView_ instance = new ExpressionListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Assigns fields declared in both ExpressionListItemBaseView and ExpressionListItemView. Only
     * root and playIcon are null-checked. bind uses icon, name, name_hun, indicator,
     * iconContainer, nameContainer and progressView without checks, so the layout must contain
     * those ids.
     */
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        playIcon = (ImageView) hasViews.internalFindViewById(R.id.playIcon);
        loading = (CircularProgressView) hasViews.internalFindViewById(R.id.loading);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        progressImage = (ImageView) hasViews.internalFindViewById(R.id.progressImage);
        indicator = (ImageView) hasViews.internalFindViewById(R.id.indicator);
        name = (AutofitTextView) hasViews.internalFindViewById(R.id.name);
        name_hun = (AutofitTextView) hasViews.internalFindViewById(R.id.name_hun);
        iconContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.iconContainer);
        nameContainer = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.nameContainer);
        progressView = (CircularProgressView) hasViews.internalFindViewById(R.id.progressView);
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ExpressionListItemView_.this.clickCard();
                                        }
                                    }
            );
        }
        if (playIcon != null) {
            playIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ExpressionListItemView_.this.clickPlay();
                                            }
                                        }
            );
        }
    }

    /**
     * Queues the superclass playback onto the UI thread, so callers on any thread may use it. The
     * call returns before playback begins.
     */
    public void playExpression(final SimpleSuccessCallback simpleSuccessCallback) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionListItemView_.super.playExpression(simpleSuccessCallback);
            }
        }, 0L);
    }

    public void playExpression() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionListItemView_.super.playExpression();
            }
        }, 0L);
    }
}
