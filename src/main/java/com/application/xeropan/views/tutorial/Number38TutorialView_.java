/*
 * Generated AndroidAnnotations subclass that completes Number38TutorialView: it inflates the
 * layout into itself, binds the view fields, wires the root click to dismiss and runs three
 * methods on the UI thread. Constructors register the instance on a private notifier. build
 * constructs an instance and calls onFinishInflate, which inflates once and fires that notifier so
 * that onViewChanged assigns the fields and the click listener. Until onFinishInflate has run, the
 * inherited view fields are null.
 */
package com.application.xeropan.views.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

public final class Number38TutorialView_
  extends Number38TutorialView
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate, so later calls skip inflation and rebinding and only reach
   * the superclass.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Notifier owned by this instance; it holds the registration made in init_.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

  public Number38TutorialView_(Context context) {
    super(context);
    init_();
  }

  public Number38TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public Number38TutorialView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public Number38TutorialView_(BaseTutorialView.Builder builder) {
      super(builder);
      init_();
    }

    /**
     * Each build overload calls onFinishInflate itself because a view constructed in code does not
     * receive it from the XML inflater.
     */
    public static Number38TutorialView build(Context context) {
      Number38TutorialView_ instance = new Number38TutorialView_(context);
      instance.onFinishInflate();
      return instance;
    }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Inflating with this as root makes the layout's views children of this view, which
      // internalFindViewById then searches.
      inflate(getContext(), R.layout.view_tutorial_number_38, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Swap, register, restore: the static current notifier points at this instance's notifier only
   * while this view registers, then the previous one is put back.
   */
  private void init_() {
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Unchecked generic cast over findViewById: null for an absent id, ClassCastException at the
   * assignment for a mismatched type.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  public static Number38TutorialView build(Context context, AttributeSet attrs) {
    Number38TutorialView_ instance = new Number38TutorialView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static Number38TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
    Number38TutorialView_ instance = new Number38TutorialView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static Number38TutorialView build(BaseTutorialView.Builder builder) {
        Number38TutorialView_ instance = new Number38TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
    tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
    doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
    textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
    // The click listener is attached only if a view with the root id exists; without one, dismiss
    // is never wired and taps do nothing here.
    View view_dismiss = hasViews.internalFindViewById(R.id.root);
    if (view_dismiss!= null) {
      view_dismiss.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          Number38TutorialView_.this.dismiss();
        }
      }
      );
    }
  }

  @Override
  @SuppressLint(value = "NewApi")
  public void removeTutorialView(final Activity activity) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number38TutorialView_.super.removeTutorialView(activity);
      }
    }
    , 0);
  }

  @Override
  public void showImages() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number38TutorialView_.super.showImages();
      }
    }
    , 0);
  }

  @Override
  public void hideImages() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number38TutorialView_.super.hideImages();
      }
    }
    , 0);
  }

}
