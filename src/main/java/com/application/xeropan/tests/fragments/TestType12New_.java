/*
 * Extends TestType12New to fill its views, fragment arguments and helper objects, and to run some
 * of its methods on the main thread. In onCreate, init_ registers this fragment with a temporary
 * view-change notifier, reads the test and mode arguments, fetches the application and audio
 * manager instances and restores a saved test. onCreateView supplies the layout, and onViewCreated
 * then fires onViewChanged. That method looks up the views, collects the twelve card views, hooks
 * the next and correction buttons and finally calls bind. FragmentBuilder_ is the way to create
 * the fragment, so arguments and injection go together.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestType12ItemView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType12New_
  extends TestType12New
  implements HasViews, OnViewChangedListener
{

  /**
   * Same text as the literal "test" key used by injectFragmentArguments_, onSaveInstanceState and
   * the builder; changing one without the others breaks argument passing.
   */
  public final static String TEST_ARG = "test";
  /**
   * Null before onCreateView and after onDestroyView, and in both cases internalFindViewById
   * returns null.
   */
  private View contentView_;
  /**
   * Holds the listeners registered while init_ runs; onViewCreated notifies them once the layout
   * exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  public final static String MODE_ARG = "mode";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current for the duration of init_ attaches
    // registerOnViewChangedListener to it, and putting the previous one back afterwards leaves
    // other components unaffected. init_ runs before super.onCreate, so arguments and singletons
    // are already set when the parent's onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast to T is unchecked, so asking for the wrong view type surfaces as a
    // ClassCastException at the caller.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent takes precedence; the layout is inflated only as a fallback,
    // with attachToRoot false because the fragment manager adds the view itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_test_type_12, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Clearing the view fields after the parent's teardown releases the old views while the
    // fragment object is kept; onViewChanged assigns them again when a new view is created.
    super.onDestroyView();
    contentView_ = null;
    emptyContainer = null;
    gridContainer = null;
    testDescription = null;
    checker = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Restoring runs after argument injection, so a saved test replaces the one passed in the
    // arguments.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    app = CodeYardApplication_.getInstance();
    audioManager = XAudioManager_.getInstance_(getActivity());
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // onViewChanged runs only after the parent's onViewCreated has returned.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static TestType12New_.FragmentBuilder_ builder() {
    return new TestType12New_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    emptyContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.emptyContainer));
    gridContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.gridContainer));
    testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
    checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
    // Cards are added in id order card1 to card12, skipping any id missing from the layout. For
    // example, if card3 is absent, card4 lands at index 2.
    ArrayList<TestType12ItemView> tempCardViews = new ArrayList<TestType12ItemView>();
    TestType12ItemView tmpTestType12ItemView1 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card1));
    TestType12ItemView tmpTestType12ItemView2 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card2));
    TestType12ItemView tmpTestType12ItemView3 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card3));
    TestType12ItemView tmpTestType12ItemView4 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card4));
    TestType12ItemView tmpTestType12ItemView5 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card5));
    TestType12ItemView tmpTestType12ItemView6 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card6));
    TestType12ItemView tmpTestType12ItemView7 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card7));
    TestType12ItemView tmpTestType12ItemView8 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card8));
    TestType12ItemView tmpTestType12ItemView9 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card9));
    TestType12ItemView tmpTestType12ItemView10 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card10));
    TestType12ItemView tmpTestType12ItemView11 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card11));
    TestType12ItemView tmpTestType12ItemView12 = ((TestType12ItemView) hasViews.internalFindViewById(R.id.card12));
    View tmpButtonNext = hasViews.internalFindViewById(R.id.next);
    View tmpButtonCorrection = hasViews.internalFindViewById(R.id.correction);
    if (tmpTestType12ItemView1 != null) {
      tempCardViews.add(tmpTestType12ItemView1);
    }
    if (tmpTestType12ItemView2 != null) {
      tempCardViews.add(tmpTestType12ItemView2);
    }
    if (tmpTestType12ItemView3 != null) {
      tempCardViews.add(tmpTestType12ItemView3);
    }
    if (tmpTestType12ItemView4 != null) {
      tempCardViews.add(tmpTestType12ItemView4);
    }
    if (tmpTestType12ItemView5 != null) {
      tempCardViews.add(tmpTestType12ItemView5);
    }
    if (tmpTestType12ItemView6 != null) {
      tempCardViews.add(tmpTestType12ItemView6);
    }
    if (tmpTestType12ItemView7 != null) {
      tempCardViews.add(tmpTestType12ItemView7);
    }
    if (tmpTestType12ItemView8 != null) {
      tempCardViews.add(tmpTestType12ItemView8);
    }
    if (tmpTestType12ItemView9 != null) {
      tempCardViews.add(tmpTestType12ItemView9);
    }
    if (tmpTestType12ItemView10 != null) {
      tempCardViews.add(tmpTestType12ItemView10);
    }
    if (tmpTestType12ItemView11 != null) {
      tempCardViews.add(tmpTestType12ItemView11);
    }
    if (tmpTestType12ItemView12 != null) {
      tempCardViews.add(tmpTestType12ItemView12);
    }
    // A button missing from the layout simply gets no listener.
    if (tmpButtonNext!= null) {
      tmpButtonNext.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TestType12New_.this.next();
        }

      });
    }
    if (tmpButtonCorrection!= null) {
      tmpButtonCorrection.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TestType12New_.this.translate();
        }

      });
    }
    // All view fields and cardViews are assigned before bind(), so bind can rely on them.
    cardViews = tempCardViews;
    bind();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      // Each key is read only when present, so a missing argument leaves the field at its current
      // value.
      if (args_.containsKey("test")) {
        test = ((TestDTO) args_.getSerializable("test"));
      }
      if (args_.containsKey("mode")) {
        mode = ((TestType12New.Mode) args_.getSerializable("mode"));
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only test is written; mode is read again from the fragment arguments when the fragment is
    // recreated.
    outState.putSerializable("test", test);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState!= null) {
      test = ((TestDTO) savedInstanceState.getSerializable("test"));
    }
  }

  @Override
  public void hideCorrectAnswerPopup() {
    // The parent call is handed to the main-thread executor with no delay, so this override may be
    // called from any thread. The same pattern is used for every override below.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType12New_.super.hideCorrectAnswerPopup();
      }

    }
    , 0);
  }

  @Override
  public void showCorrectAnswerPopup(final boolean showAfter) {
    // showAfter is final so the Runnable can capture it for the deferred parent call.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType12New_.super.showCorrectAnswerPopup(showAfter);
      }

    }
    , 0);
  }

  @Override
  void incorrectAnim(final TestType12ItemView firstItem, final TestType12ItemView secondItem) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType12New_.super.incorrectAnim(firstItem, secondItem);
      }

    }
    , 0);
  }

  @Override
  void correctAnim(final TestType12ItemView firstItem, final TestType12ItemView secondItem) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType12New_.super.correctAnim(firstItem, secondItem);
      }

    }
    , 0);
  }

  @Override
  void toNeutralState(final TestType12ItemView firstItem, final TestType12ItemView secondItem) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType12New_.super.toNeutralState(firstItem, secondItem);
      }

    }
    , 0);
  }

  @Override
  void toFoundState(final TestType12ItemView firstItem, final TestType12ItemView secondItem) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType12New_.super.toFoundState(firstItem, secondItem);
      }

    }
    , 0);
  }

  @Override
  void showSolvedCards() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TestType12New_.super.showSolvedCards();
      }

    }
    , 0);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<TestType12New_.FragmentBuilder_, TestType12New>
  {


    @Override
    public TestType12New build() {
      // Building the subclass rather than TestType12New is what makes the injection above run; the
      // accumulated arguments are attached before the fragment is returned.
      TestType12New_ fragment_ = new TestType12New_();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * Returns the builder so calls can be chained, for example builder().test(t).mode(m).build().
     */
    public TestType12New_.FragmentBuilder_ test(TestDTO test) {
      args.putSerializable("test", test);
      return this;
    }

    public TestType12New_.FragmentBuilder_ mode(TestType12New.Mode mode) {
      args.putSerializable("mode", mode);
      return this;
    }

  }

}
