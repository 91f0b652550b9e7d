/*
 * Builds the TaskItemView layout and connects its child views. Each constructor registers the
 * instance with its own OnViewChangedNotifier. onFinishInflate inflates R.layout.view_task_item
 * into the view once and fires that notifier, and onViewChanged then looks up the child views by
 * id into the inherited fields, wires a click on root to getPlusCoin() and calls the inherited
 * init(). The build factories serve views created in code, where nothing else would call
 * onFinishInflate, so they call it before returning.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskItemView_
    extends TaskItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice if onFinishInflate runs more than once, for example
     * from a build factory and then again from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TaskItemView_(Context context) {
        super(context);
        init_();
    }

    public TaskItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TaskItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TaskItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TaskItemView build(Context context) {
        TaskItemView_ instance = new TaskItemView_(context);
        // Without this call a view made in code would have no children and all its injected fields
        // would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_task_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one only for the registration call, so the
        // listener lands in this instance's notifier. It then restores whichever notifier was
        // current before, leaving any outer view's setup untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the result is assigned, not here; an id missing from the layout gives null.
        return ((T) findViewById(id));
    }

    public static TaskItemView build(Context context, AttributeSet attrs) {
        TaskItemView_ instance = new TaskItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TaskItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TaskItemView_ instance = new TaskItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TaskItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TaskItemView_ instance = new TaskItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation, so each id resolves against the layout just added; an id absent
        // from it leaves its field null.
        challengeImage = hasViews.internalFindViewById(R.id.challengeImage);
        challengeText = hasViews.internalFindViewById(R.id.challengeText);
        plusCoin = hasViews.internalFindViewById(R.id.plusCoin);
        circularProgressBar = hasViews.internalFindViewById(R.id.circularProgressBar);
        greenBackground = hasViews.internalFindViewById(R.id.greenBackground);
        root = hasViews.internalFindViewById(R.id.root);
        plusCoinContainer = hasViews.internalFindViewById(R.id.plusCoinContainer);
        getCoinContainer = hasViews.internalFindViewById(R.id.getCoinContainer);
        getCoinText = hasViews.internalFindViewById(R.id.getCoinText);
        imageContainer = hasViews.internalFindViewById(R.id.imageContainer);
        challengeImageContainer = hasViews.internalFindViewById(R.id.challengeImageContainer);
        pipe = hasViews.internalFindViewById(R.id.pipe);
        circularProgressBarContainer = hasViews.internalFindViewById(R.id.circularProgressBarContainer);
        // The click is wired only when the layout has a root view.
        if (root != null) {
            root.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TaskItemView_.this.getPlusCoin();
                }

            }
            );
        }
        // Called last so the inherited init() sees every field already filled.
        init();
    }

}
