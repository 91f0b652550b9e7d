/*
 * Wraps the TestType5 test fragment so that its argument, saved state, view binding and
 * main-thread dispatch are handled before its own logic runs. Its builder stores a TestDTO under
 * the "test" key. onCreate reads that value back into test, and a value restored from saved state
 * replaces it. Once the view is created, onViewCreated notifies this fragment's notifier,
 * onViewChanged binds every view field and the next and check click handlers, and then initMain
 * runs. UI-facing overrides pass their superclass call to the main thread through
 * UiThreadExecutor, including the JavaScript-exposed showCorrectionPopup.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestDescription;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType5_
  extends TestType5
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the listeners registered during onCreate; notifying it after view creation drives
   * onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Null before onCreateView and after onDestroyView; internalFindViewById returns null in both
   * cases.
   */
  private View contentView_;
  /**
   * Argument and saved-state key; the builder, injection and restore code use the literal "test",
   * which must stay equal to this.
   */
  public static final String TEST_ARG = "test";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so test, app and audioManager are already set when the base
    // onCreate uses them.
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
    // A view from the base class takes priority; test_type_5_layout is inflated only when it
    // returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.test_type_5_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping every view reference after the view is destroyed lets those views be freed;
    // onViewChanged rebinds them when a new view is created.
    contentView_ = null;
    webView = null;
    webViewContainer = null;
    rootLayout = null;
    audio = null;
    recyclerView = null;
    failIcon = null;
    checkIcon = null;
    check = null;
    correction = null;
    listViewRelative = null;
    checker = null;
    testDescription = null;
    contentAudio = null;
    correctionView = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with whichever notifier is current, which is this fragment's own only because
    // onCreate swapped it in first.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    app = CodeYardApplication_.getInstance();
    audioManager = XAudioManager_.getInstance_(getActivity());
    // Runs after argument injection, so when state was saved the restored test replaces the
    // argument value, for example after the activity is recreated.
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged on this fragment, now that contentView_ is set and lookups can succeed.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static TestType5_.FragmentBuilder_ builder() {
    return new TestType5_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup returns null when the id is absent from the inflated view; a view of another type
    // throws ClassCastException.
    webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
    webViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.webViewContainer));
    rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
    audio = ((RelativeLayout) hasViews.internalFindViewById(R.id.audio));
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    failIcon = ((ImageView) hasViews.internalFindViewById(R.id.failIcon));
    checkIcon = ((ImageView) hasViews.internalFindViewById(R.id.checkIcon));
    check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
    correction = ((LinearLayout) hasViews.internalFindViewById(R.id.correction));
    listViewRelative = ((RelativeLayout) hasViews.internalFindViewById(R.id.listViewRelative));
    checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
    testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
    contentAudio = ((ContentAudio) hasViews.internalFindViewById(R.id.contentAudio));
    correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
    // Kept only as a local click target; a missing view simply gets no handler.
    View view_next = hasViews.internalFindViewById(R.id.next);
    if (view_next!= null) {
      view_next.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          TestType5_.this.nextClicked();
        }

      });
    }
    if (check!= null) {
      check.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          TestType5_.this.checkClicked();
        }

      });
    }
    // Called last so initMain sees every field bound and both click handlers attached.
    initMain();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<TestType5_.FragmentBuilder_, TestType5>
  {


    @Override
    public TestType5 build() {
      // Creates the concrete subclass, so the argument injection in onCreate applies to the
      // returned fragment.
      TestType5_ fragment_ = new TestType5_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public TestType5_.FragmentBuilder_ test(TestDTO test) {
      // Stored as Serializable under the key that injectFragmentArguments_ reads.
      args.putSerializable("test", test);
      return this;
    }

  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    // With no arguments, or no "test" entry, test keeps its current value.
    if (args != null) {
      if (args.containsKey("test")) {
        test = ((TestDTO) args.getSerializable("test"));
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written even when test is null, so a later restore always finds the key.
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
      // These overrides touch views, so each one passes its superclass call to the main thread
      // with zero delay, which lets callers on other threads use them.
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.hideCorrectAnswerPopup();
        }

      }
      , 0);
    }
  }

  @Override
  public void showCorrectAnswerPopup(final boolean actFinish) {
    {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.showCorrectAnswerPopup(actFinish);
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
          TestType5_.super.showCorrectAnswer();
        }

      }
      , 0);
    }
  }

  @Override
  public void hideList() {
    {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.hideList();
        }

      }
      , 0);
    }
  }

  @Override
  public void rightOrUserAnswerUI(final boolean isCorrect) {
    {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.rightOrUserAnswerUI(isCorrect);
        }

      }
      , 0);
    }
  }

  @Override
  public void setTestInUI(final boolean runIndicator, final int calculate, final int rowSize) {
    {
      // The parameters are final so the Runnable can capture them for the deferred superclass
      // call.
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.setTestInUI(runIndicator, calculate, rowSize);
        }

      }
      , 0);
    }
  }

  @Override
  public void showWebViewInUi() {
    {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.showWebViewInUi();
        }

      }
      , 0);
    }
  }

  @Override
  public void setAdapter(final String[] content) {
    {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.setAdapter(content);
        }

      }
      , 0);
    }
  }

  @Override
  void runCorrect() {
    {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.runCorrect();
        }

      }
      , 0);
    }
  }

  @Override
  @JavascriptInterface
  public void showCorrectionPopup(final String text) {
    {
      // Calls from JavaScript through a WebView interface arrive on a WebView thread rather than
      // the main thread, so the popup is shown only after the hop.
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          TestType5_.super.showCorrectionPopup(text);
        }

      }
      , 0);
    }
  }

}
