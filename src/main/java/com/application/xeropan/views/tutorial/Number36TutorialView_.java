/*
 * Generated AndroidAnnotations subclass that completes Number36TutorialView by inflating its
 * layout into itself, binding the inherited view fields and running three methods on the UI
 * thread. Each constructor registers the instance with its own notifier. The static build methods
 * construct an instance and call onFinishInflate, which inflates the layout and fires that
 * notifier, which in turn calls onViewChanged to fill the fields. Until onFinishInflate has run,
 * the inherited view fields stay null.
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
import com.application.xeropan.views.AutoResizeTextView;

public final class Number36TutorialView_
  extends Number36TutorialView
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

  /**
   * Guards onFinishInflate so that repeated calls inflate and bind only once and after that just
   * reach the superclass.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it to
   * trigger onViewChanged.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

  public Number36TutorialView_(Context context) {
    super(context);
    init_();
  }

  public Number36TutorialView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public Number36TutorialView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public Number36TutorialView_(BaseTutorialView.Builder builder) {
      super(builder);
      init_();
    }

    /**
     * A view built in code does not get the onFinishInflate callback that the XML inflater gives,
     * so each build overload calls it itself.
     */
    public static Number36TutorialView build(Context context) {
      Number36TutorialView_ instance = new Number36TutorialView_(context);
      instance.onFinishInflate();
      return instance;
    }

  @Override
  public void onFinishInflate() {
    // Inflating with this as root adds the layout's views as children, so notifying afterwards
    // lets onViewChanged find them by id.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_tutorial_number_36, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Makes this instance's notifier the static current one only long enough for
   * registerOnViewChangedListener to attach to it, then puts the previous notifier back so other
   * views being built are unaffected.
   */
  private void init_() {
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Unchecked cast over findViewById: an absent id yields null, and a mismatched type fails with
   * ClassCastException at the caller's assignment.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  public static Number36TutorialView build(Context context, AttributeSet attrs) {
    Number36TutorialView_ instance = new Number36TutorialView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static Number36TutorialView build(Context context, AttributeSet attrs, int defStyleAttr) {
    Number36TutorialView_ instance = new Number36TutorialView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static Number36TutorialView build(BaseTutorialView.Builder builder) {
        Number36TutorialView_ instance = new Number36TutorialView_(builder);
        instance.onFinishInflate();
        return instance;
    }

  /**
   * Assigns the inherited fields from the inflated children; an id absent from the layout leaves
   * its field null.
   */
  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    drawerView = ((DrawerView) hasViews.internalFindViewById(R.id.drawerView));
    tutorialContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.tutorialContainer));
    doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
    text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.text));
    textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
  }

  /**
   * Runs the superclass body on the UI thread through UiThreadExecutor with zero delay, so callers
   * on other threads can use it; showImages and hideImages below are wrapped the same way.
   */
  @Override
  @SuppressLint(value = "NewApi")
  public void removeTutorialView(final Activity activity) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number36TutorialView_.super.removeTutorialView(activity);
      }
    }
    , 0);
  }

  @Override
  public void showImages() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number36TutorialView_.super.showImages();
      }
    }
    , 0);
  }

  @Override
  public void hideImages() {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        Number36TutorialView_.super.hideImages();
      }
    }
    , 0);
  }

}
