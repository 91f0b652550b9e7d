/*
 * Wraps the TestType7 test fragment with argument handling, saved state, view binding and
 * main-thread dispatch. A TestDTO put into the builder under "test" becomes the test field during
 * onCreate, and a value from saved state replaces it. After view creation the fragment notifies
 * itself, and onViewChanged binds the view fields and wires next to nextClicked, check to
 * checkCurrentTest and correction to translate before it calls initMain. The popup and answer
 * overrides run their superclass method on the main thread.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestType7DropSpot;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType7_
  extends TestType7
  implements HasViews, OnViewChangedListener
{

  /**
   * Receives the registration made in init_; onViewCreated notifies it to run onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  /**
   * Must match the literal "test" used by the builder, argument injection and state restore.
   */
  public static final String TEST_ARG = "test";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps this fragment's notifier in for the duration of init_ and super.onCreate, then
    // restores the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Sets test, app and audioManager before the base onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // test_type_7 is inflated only when the base class supplies no view.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.test_type_7, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the root and every bound view so they can be freed; the next onViewChanged binds them
    // again.
    contentView_ = null;
    rootLayout = null;
    upperLinearLayout = null;
    bottomLinearLayout = null;
    checker = null;
    expressionImage = null;
    imageContainer = null;
    testDescription = null;
    animLayout = null;
    arrowContainer = null;
    resultContainer = null;
    resultText = null;
    arrow = null;
    check = null;
    correctionView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    app = CodeYardApplication_.getInstance();
    audioManager = XAudioManager_.getInstance_(getActivity());
    // Applied after argument injection, so a saved test takes precedence over the argument.
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged once the view exists and internalFindViewById can find children.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static TestType7_.FragmentBuilder_ builder() {
    return new TestType7_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each cast fails with ClassCastException if the layout holds a different view type under that
    // id, and the field is null if the id is missing.
    rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
    upperLinearLayout = ((TestType7DropSpot) hasViews.internalFindViewById(R.id.upperLinearLayout));
    bottomLinearLayout = ((TestType7DropSpot) hasViews.internalFindViewById(R.id.bottomLinearLayout));
    checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
    expressionImage = ((ImageView) hasViews.internalFindViewById(R.id.expressionImage));
    imageContainer = ((CardView) hasViews.internalFindViewById(R.id.imageContainer));
    testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
    animLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.animLayout));
    arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
    resultContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.resultContainer));
    resultText = ((TextSwitcher) hasViews.internalFindViewById(R.id.resultText));
    arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
    check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
    correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
    View view_next = hasViews.internalFindViewById(R.id.next);
    // Used only for its click handler, so unlike in TestType5_ it is not stored in a field.
    View view_correction = hasViews.internalFindViewById(R.id.correction);
    if (view_next!= null) {
      view_next.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          TestType7_.this.nextClicked();
        }

      });
    }
    if (check!= null) {
      check.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          // The check button runs checkCurrentTest here.
          TestType7_.this.checkCurrentTest();
        }

      });
    }
    if (view_correction!= null) {
      view_correction.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          TestType7_.this.translate();
        }

      });
    }
    // Runs after all bindings and click handlers are in place.
    initMain();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<TestType7_.FragmentBuilder_, TestType7>
  {


    @Override
    public TestType7 build() {
      // Returns the subclass typed as TestType7, so the onCreate setup still applies.
      TestType7_ fragment_ = new TestType7_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public TestType7_.FragmentBuilder_ test(TestDTO test) {
      args.putSerializable("test", test);
      return this;
    }

  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    if (args != null) {
      // Leaves test unchanged when there are no arguments or no "test" entry.
      if (args.containsKey("test")) {
        test = ((TestDTO) args.getSerializable("test"));
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Always writes the key, even with a null test, for restoreSavedInstanceState_ to read.
    outState.putSerializable("test", test);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState!= null) {
      test = ((TestDTO) savedInstanceState.getSerializable("test"));
    }
  }

  @Override
  public void hideCorrectAnswerPopup() {
    {
      // The superclass call runs on the main thread with zero delay, since it changes views and
      // may be invoked from another thread.
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType7_.super.hideCorrectAnswerPopup();
        }

      }
      , 0);
    }
  }

  @Override
  public void showCorrectAnswerPopup(final boolean isRight) {
    {
      // isRight is final so the Runnable can pass it to the superclass method.
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType7_.super.showCorrectAnswerPopup(isRight);
        }

      }
      , 0);
    }
  }

  @Override
  public void showCorrectAnswer() {
    {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType7_.super.showCorrectAnswer();
        }

      }
      , 0);
    }
  }

}
