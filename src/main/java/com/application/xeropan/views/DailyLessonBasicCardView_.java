/*
 * Subclass of DailyLessonBasicCardView that inflates the card layout into itself and assigns the
 * @ViewById fields by id. Each constructor registers the instance as a listener on its own
 * notifier. The first onFinishInflate inflates the layout and notifies, which reaches
 * onViewChanged; that method looks up every view and attaches the root click handler. The static
 * build methods construct an instance and call onFinishInflate right away, so the fields are set
 * before bind uses them.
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

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonBasicCardView_ extends DailyLessonBasicCardView implements HasViews, OnViewChangedListener {
  /**
   * Makes onFinishInflate inflate the layout only on its first call, so a repeated call does not
   * add a second copy of the child views.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public DailyLessonBasicCardView_(Context context) {
    super(context);
    init_();
  }

  public DailyLessonBasicCardView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public DailyLessonBasicCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public DailyLessonBasicCardView_(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  /**
   * Returns an inflated card. A card constructed directly keeps null view fields until
   * onFinishInflate runs.
   */
  public static DailyLessonBasicCardView build(Context context) {
    DailyLessonBasicCardView_ instance = new DailyLessonBasicCardView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_daily_lesson_card, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // super runs on every call, after the views have been assigned.
    super.onFinishInflate();
  }

  /**
   * Swaps in this object's notifier so the static registration attaches the listener to it. The
   * previous notifier is then restored so the swap does not outlast this call.
   */
  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view of the wrong type for an id fails with a ClassCastException where the
    // result is assigned.
    return (T) findViewById(id);
  }

  public static DailyLessonBasicCardView build(Context context, AttributeSet attrs) {
    DailyLessonBasicCardView_ instance = new DailyLessonBasicCardView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static DailyLessonBasicCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
    DailyLessonBasicCardView_ instance = new DailyLessonBasicCardView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static DailyLessonBasicCardView build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    DailyLessonBasicCardView_ instance = new DailyLessonBasicCardView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Every field is read from the inflated layout. An id missing from the layout leaves its field
    // null.
    root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
    timePlaceholder = (View) hasViews.internalFindViewById(R.id.timePlaceholder);
    titlePlaceholder = (View) hasViews.internalFindViewById(R.id.titlePlaceholder);
    subTitlePlaceholder = (View) hasViews.internalFindViewById(R.id.subTitlePlaceholder);
    infoIcon = (ImageView) hasViews.internalFindViewById(R.id.infoIcon);
    titleIcon = (ImageView) hasViews.internalFindViewById(R.id.titleIcon);
    cardImage = (BaseRoundedCardView) hasViews.internalFindViewById(R.id.cardImage);
    timeContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.timeContainer);
    bottomPlaceholder = (LinearLayout) hasViews.internalFindViewById(R.id.bottomPlaceholder);
    titleContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.titleContainer);
    time = (TextView) hasViews.internalFindViewById(R.id.time);
    titleTextView = (TextView) hasViews.internalFindViewById(R.id.titleTextView);
    shimmerLayout = (ShimmerLayout) hasViews.internalFindViewById(R.id.shimmerLayout);
    // The click handler is attached only when root exists, and it sends taps to openDailyLesson.
    if (root != null) {
      root.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          DailyLessonBasicCardView_.this.openDailyLesson();
        }
      });
    }
  }
}
