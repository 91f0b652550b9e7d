/*
 * Concrete subclass that carries out the annotation-driven setup for the cross-reference row.
 * Every constructor registers the instance with its own view-change notifier and assigns the
 * application singleton. onFinishInflate inflates the row layout into the view once and then
 * notifies, and onViewChanged copies each child found by id into the inherited fields. The build
 * factories call onFinishInflate themselves because views made in code do not receive that
 * callback, so bind must wait until one of these paths has run.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonCrossReferenceItemView_ extends LessonCrossReferenceItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated again when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LessonCrossReferenceItemView_(Context context) {
        super(context);
        init_();
    }

    public LessonCrossReferenceItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LessonCrossReferenceItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Like the parent's four-argument constructor, this one needs API 21.
     */
    public LessonCrossReferenceItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Construction alone does not inflate, so the factory calls onFinishInflate to load the layout
     * and bind the fields.
     */
    public static LessonCrossReferenceItemView build(Context context) {
        LessonCrossReferenceItemView_ instance = new LessonCrossReferenceItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_lesson_cross_reference_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's callback runs after the children are in place.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier only while it is swapped in; the previous
        // notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned during construction, so the application is available before inflation.
        this.app = CodeYardApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched type throws ClassCastException where the result is
        // assigned.
        return (T) findViewById(id);
    }

    /**
     * A convenience builder to create the view in a declarative way. It uses the
     * same default constructor as the regular one.
     */
    public static LessonCrossReferenceItemView build(Context context, AttributeSet attrs) {
        LessonCrossReferenceItemView_ instance = new LessonCrossReferenceItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create the view in a declarative way. It uses the
     * same default constructor as the regular one.
     */
    public static LessonCrossReferenceItemView build(Context context, AttributeSet attrs, int defStyle) {
        LessonCrossReferenceItemView_ instance = new LessonCrossReferenceItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create the view in a declarative way. It uses the
     * same default constructor as the regular one.
     */
    public static LessonCrossReferenceItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LessonCrossReferenceItemView_ instance = new LessonCrossReferenceItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Only the lookups run here; the row shows no data until bind is called.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        coinValue = (TextView) hasViews.internalFindViewById(R.id.coinValue);
        lock = (ImageView) hasViews.internalFindViewById(R.id.lock);
        play = (ImageView) hasViews.internalFindViewById(R.id.play);
        coinIcon = (ImageView) hasViews.internalFindViewById(R.id.coinIcon);
        coinContainer = (LinearLayout) hasViews.internalFindViewById(R.id.coinContainer);
    }

}
