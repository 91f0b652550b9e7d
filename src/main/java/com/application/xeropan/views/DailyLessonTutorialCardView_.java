/*
 * Subclass of DailyLessonTutorialCardView that inflates the tutorial layout into itself and
 * assigns tutorialCardRoot and buttonContainer. Every constructor registers the instance with its
 * own notifier. The first onFinishInflate inflates and notifies, which leads to onViewChanged
 * looking up the two views and attaching the button's click listener. The build methods call
 * onFinishInflate immediately, so the views exist before bind, whose setMargin uses
 * tutorialCardRoot.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonTutorialCardView_ extends DailyLessonTutorialCardView implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to the first onFinishInflate call; later calls only run super.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DailyLessonTutorialCardView_(Context context) {
        super(context);
        init_();
    }

    public DailyLessonTutorialCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DailyLessonTutorialCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DailyLessonTutorialCardView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Each build overload uses the matching constructor and returns an already inflated card.
     */
    public static DailyLessonTutorialCardView build(Context context) {
        DailyLessonTutorialCardView_ instance = new DailyLessonTutorialCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_daily_lesson_tutorial, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The previous notifier is restored after registration, so the swap lasts only for this
     * registration.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type surfaces as a ClassCastException where the result
        // is assigned.
        return (T) findViewById(id);
    }

    public static DailyLessonTutorialCardView build(Context context, AttributeSet attrs) {
        DailyLessonTutorialCardView_ instance = new DailyLessonTutorialCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonTutorialCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DailyLessonTutorialCardView_ instance = new DailyLessonTutorialCardView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonTutorialCardView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DailyLessonTutorialCardView_ instance = new DailyLessonTutorialCardView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorialCardRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.tutorialCardRoot);
        buttonContainer = (MaterialRippleLayout) hasViews.internalFindViewById(R.id.buttonContainer);
        // If the layout has no buttonContainer, no click listener is set and handleButtonClick is
        // never reached from here.
        if (buttonContainer != null) {
            buttonContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DailyLessonTutorialCardView_.this.handleButtonClick();
                }
            });
        }
    }
}
