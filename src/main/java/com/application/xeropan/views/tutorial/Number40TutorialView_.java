/*
 * Generated AndroidAnnotations subclass that completes Number40TutorialView by inflating its
 * layout into itself, binding six view fields and routing five methods to the UI thread. A
 * constructor registers the instance on its own notifier. onFinishInflate, called by build or by
 * the XML inflater, inflates the layout once and fires the notifier, which calls onViewChanged. No
 * click listener is set here; the superclass handles touches in onTouch.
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

public final class Number40TutorialView_
  extends Number40TutorialView
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

  /**
   * Makes onFinishInflate idempotent: inflation and binding happen only on the first call.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Instance-owned notifier holding this view's registration from init_; onFinishInflate fires it.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

  public Number40TutorialView_(Context context) {
    super(context);
    init_();
  }

  public Number40TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public Number40TutorialView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public Number40TutorialView_(BaseTutorialView.Builder builder) {
      super(builder);
      init_();
    }

    /**
     * Constructs the view and then calls onFinishInflate, which code-created views do not get from
     * the framework; the other build overloads do the same.
     */
    public static Number40TutorialView build(Context context) {
      Number40TutorialView_ instance = new Number40TutorialView_(context);
      instance.onFinishInflate();
      return instance;
    }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_tutorial_number_40, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Registers this view on its own notifier by swapping that notifier in as the static current one
   * and restoring the old one right after, so other views' registrations are untouched.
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

  public static Number40TutorialView build(Context context, AttributeSet attrs) {
    Number40TutorialView_ instance = new Number40TutorialView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static Number40TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
    Number40TutorialView_ instance = new Number40TutorialView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static Number40TutorialView build(BaseTutorialView.Builder builder) {
        Number40TutorialView_ instance = new Number40TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

  /**
   * Fields are bound in one pass after inflation; an id missing from view_tutorial_number_40
   * leaves its field null.
   */
  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
    drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
    tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
    arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
    doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
    textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
  }

  /**
   * Runs the inherited removeTutorialView on the UI thread through UiThreadExecutor with zero
   * delay; the activity is final so the Runnable can capture it.
   */
  @Override
  @SuppressLint(value = "NewApi")
  public void removeTutorialView(final Activity activity) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number40TutorialView_.super.removeTutorialView(activity);
      }
    }
    , 0);
  }

  /**
   * Number40TutorialView.showImages calls showDoctorImages, and that call dispatches to the
   * override below, so the doctor animation is queued as a separate UI-thread task after the arrow
   * set starts. hideImages and hideDoctorImages pair up the same way.
   */
  @Override
  public void showImages() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number40TutorialView_.super.showImages();
      }
    }
    , 0);
  }

  @Override
  public void hideImages() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number40TutorialView_.super.hideImages();
      }
    }
    , 0);
  }

  /**
   * Hands the superclass body to UiThreadExecutor with zero delay, like the other wrapped methods.
   */
  @Override
  public void showDoctorImages() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number40TutorialView_.super.showDoctorImages();
      }
    }
    , 0);
  }

  /**
   * Queued the same way, so the doctor hide runs as its own UI-thread task after the arrow hide
   * starts.
   */
  @Override
  public void hideDoctorImages() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number40TutorialView_.super.hideDoctorImages();
      }
    }
    , 0);
  }

}
