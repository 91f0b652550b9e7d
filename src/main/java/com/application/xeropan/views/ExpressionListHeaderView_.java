/*
 * Concrete header card that inflates its layout, injects the audio manager and popup helper,
 * assigns every child view and wires the click listeners. It also moves both playExpression
 * overloads onto the main thread. Each constructor registers the instance with its own notifier
 * and fetches the two beans. onFinishInflate inflates once and notifies, which runs onViewChanged.
 * Taps on the root reach clickCard and taps on the play icon reach clickPlay. The build factories
 * construct the card and finish its inflation immediately, for cards created in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public final class ExpressionListHeaderView_
    extends ExpressionListHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and the listeners attached only once, even if onFinishInflate
     * runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionListHeaderView_(Context context) {
        super(context);
        init_();
    }

    public ExpressionListHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpressionListHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ExpressionListHeaderView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // This notifier is active only while the listener registers; the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans are assigned in the constructor, so clicks and playback can use them as soon as
        // the view exists.
        audioManager = XAudioManager_.getInstance_(getContext());
        popupHelper = ExpressionPopupHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExpressionListHeaderView build(Context context) {
        ExpressionListHeaderView_ instance = new ExpressionListHeaderView_(context);
        // onFinishInflate is called by hand because a card built in code is not inflated from XML.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_expression_list_header, this);
            // Triggers onViewChanged; until then the view fields are null and no click listeners
            // are attached.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type surfaces as a ClassCastException in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void playExpression(final SimpleSuccessCallback finishCallback) {
        // Posts the parent's version to the main thread; the callback is captured as final so the
        // task can use it later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionListHeaderView_.super.playExpression(finishCallback);
            }
        }, 0L);
    }

    @Override
    public void playExpression() {
        // This is posted too, and when it runs the parent calls playExpression(finishCallback).
        // That call dispatches to the override above and is posted again, so finishCallback is
        // read one posting later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionListHeaderView_.super.playExpression();
            }
        }, 0L);
    }

    public static ExpressionListHeaderView build(Context context, AttributeSet attrs) {
        ExpressionListHeaderView_ instance = new ExpressionListHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionListHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionListHeaderView_ instance = new ExpressionListHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionListHeaderView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ExpressionListHeaderView_ instance = new ExpressionListHeaderView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // root, playIcon and loading are fields of the base card; the rest belong to this header.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        playIcon = ((ImageView) hasViews.internalFindViewById(R.id.playIcon));
        loading = ((CircularProgressView) hasViews.internalFindViewById(R.id.loading));
        headerText = ((TextView) hasViews.internalFindViewById(R.id.headerText));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        progressImage = ((ImageView) hasViews.internalFindViewById(R.id.progressImage));
        indicator = ((ImageView) hasViews.internalFindViewById(R.id.indicator));
        name = ((AutofitTextView) hasViews.internalFindViewById(R.id.name));
        name_hun = ((AutofitTextView) hasViews.internalFindViewById(R.id.name_hun));
        iconContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.iconContainer));
        nameContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.nameContainer));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        // A listener is attached only when the layout contains the view, so a missing id means no
        // click handling rather than a crash.
        if (root != null) {
            root.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((ExpressionListHeaderView_) ExpressionListHeaderView_.this).clickCard();
                }

            });
        }
        // Routes play-icon taps to clickPlay, which ignores expressions without audio.
        if (playIcon != null) {
            playIcon.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((ExpressionListHeaderView_) ExpressionListHeaderView_.this).clickPlay();
                }

            });
        }
    }

}
