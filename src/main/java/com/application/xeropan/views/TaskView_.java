/*
 * Inflates R.layout.view_task into TaskView and fills its injected fields. The constructors
 * register the instance with its own notifier. onFinishInflate inflates the layout once and fires
 * that notifier, which runs onViewChanged to look up container and taskRecyclerView, attach the
 * info click and call TaskView.init, so data stored by an earlier bind is shown. The build
 * factories call onFinishInflate themselves for views made in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskView_
    extends TaskView
    implements HasViews, OnViewChangedListener
{

    /**
     * True after the first inflation, so later onFinishInflate calls only reach super.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TaskView_(Context context) {
        super(context);
        init_();
    }

    public TaskView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TaskView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TaskView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TaskView build(Context context) {
        TaskView_ instance = new TaskView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_task, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register the listener into it, then
        // puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast fails only where the result is assigned if the view has another type;
        // an unknown id returns null.
        return ((T) findViewById(id));
    }

    public static TaskView build(Context context, AttributeSet attrs) {
        TaskView_ instance = new TaskView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TaskView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TaskView_ instance = new TaskView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TaskView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TaskView_ instance = new TaskView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = hasViews.internalFindViewById(R.id.container);
        taskRecyclerView = hasViews.internalFindViewById(R.id.taskRecyclerView);
        // The info view is not kept in a field; it is looked up only to attach the click that
        // calls infoClick, and skipped if the layout lacks it.
        View view_info = hasViews.internalFindViewById(R.id.info);
        if (view_info!= null) {
            view_info.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TaskView_.this.infoClick();
                }

            }
            );
        }
        // Must come after the lookups, since init calls bind, which uses taskRecyclerView.
        init();
    }

}
