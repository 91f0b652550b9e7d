/*
 * Concrete stat tile that inflates its layout, assigns its child views to the parent's fields, and
 * moves initiate and bind onto the main thread. Each constructor registers the instance with its
 * own view-changed notifier. onFinishInflate then inflates once and notifies, which makes
 * onViewChanged look up the children by id and call init. The build factories construct the tile
 * and finish its inflation in one step, for tiles created in code rather than from XML.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionLearnerStatItemView_
    extends ExpressionLearnerStatItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and the fields assigned only once, even if onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionLearnerStatItemView_(Context context) {
        super(context);
        init_();
    }

    public ExpressionLearnerStatItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpressionLearnerStatItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // The instance's own notifier is swapped in only long enough to register this listener,
        // and the previous notifier is then restored for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExpressionLearnerStatItemView build(Context context) {
        ExpressionLearnerStatItemView_ instance = new ExpressionLearnerStatItemView_(context);
        // A view constructed in code is not inflated from XML, so the framework would not call
        // onFinishInflate; calling it here fills the view fields before the tile is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view as the parent, so the layout's children become children of
            // this LinearLayout.
            inflate(getContext(), R.layout.view_expression_learner_stat_item, this);
            // Triggers onViewChanged; until it runs, every view field is null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type shows up as a ClassCastException at the cast in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void initiate(final Mode mode, final String titleString) {
        // Hands the parent's initiate to UiThreadExecutor with no delay, so its view changes
        // happen on the main thread whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerStatItemView_.super.initiate(mode, titleString);
            }
        }, 0L);
    }

    @Override
    public void bind(final int num) {
        // Moved onto the main thread in the same way, so the counter and spinner are only touched
        // there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExpressionLearnerStatItemView_.super.bind(num);
            }
        }, 0L);
    }

    public static ExpressionLearnerStatItemView build(Context context, AttributeSet attrs) {
        ExpressionLearnerStatItemView_ instance = new ExpressionLearnerStatItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressionLearnerStatItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionLearnerStatItemView_ instance = new ExpressionLearnerStatItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before init is called, so the after-views hook sees all the
        // children.
        title = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.title));
        lineIndicator = ((LinearLayout) hasViews.internalFindViewById(R.id.lineIndicator));
        counter = ((TextView) hasViews.internalFindViewById(R.id.counter));
        lineSeperator = ((LinearLayout) hasViews.internalFindViewById(R.id.lineSeperator));
        progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
        init();
    }

}
