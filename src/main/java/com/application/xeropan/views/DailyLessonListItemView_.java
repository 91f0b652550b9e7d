/*
 * Subclass that inflates the list item layout into itself once, assigns the @ViewById fields from
 * it and then calls init, which replays any bind made before inflation. build constructs an
 * instance and inflates it immediately. init_ registers the instance with its own notifier during
 * construction, so onFinishInflate reaches onViewChanged.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonListItemView_ extends DailyLessonListItemView implements HasViews, OnViewChangedListener {

    /**
     * Limits inflation to the first onFinishInflate call; later calls only run super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DailyLessonListItemView_(Context context) {
        super(context);
        init_();
    }

    public static DailyLessonListItemView build(Context context) {
        DailyLessonListItemView_ instance = new DailyLessonListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_daily_lesson_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps this object's notifier in for the registration and restores the previous one
     * afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type fails with a ClassCastException at the
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        conteiner = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.conteiner);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        title = (AutoResizeTextView) hasViews.internalFindViewById(R.id.title);
        tag = (TextView) hasViews.internalFindViewById(R.id.tag);
        time = (AutoResizeTextView) hasViews.internalFindViewById(R.id.time);
        expressions = (AutoResizeTextView) hasViews.internalFindViewById(R.id.expressions);
        star1 = (ImageView) hasViews.internalFindViewById(R.id.star1);
        star2 = (ImageView) hasViews.internalFindViewById(R.id.star2);
        star3 = (ImageView) hasViews.internalFindViewById(R.id.star3);
        coverImage = (SelectableRoundedImageView) hasViews.internalFindViewById(R.id.coverImage);
        // init must run after all fields are assigned, because the bind it calls reads them.
        init();
    }
}
