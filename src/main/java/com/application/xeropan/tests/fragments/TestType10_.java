/*
 * Adds the fragment plumbing to TestType10: during onCreate it reads the TestDTO from the
 * arguments, fetches the application and audio-manager singletons and restores any saved test. It
 * also registers itself on its own view-change notifier. onCreateView falls back to inflating the
 * swipe layout when the parent returns no view. onViewCreated then fires the notifier, whose
 * onViewChanged binds every view field and click handler before calling afterViews. onDestroyView
 * clears those fields again. A nested builder creates instances that carry the test argument, and
 * the two popup methods are routed to the UI thread.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType10_
        extends TestType10 implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder and injectFragmentArguments_; onSaveInstanceState and the
     * restore step use the same string written out as a literal.
     */
    public static final String TEST_ARG = "test";

    /**
     * Owned by this fragment; the listener registered in init_ is stored here and called once from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier so registerOnViewChangedListener in
        // init_ attaches to this instance, and the previous one is put back afterwards; init_ runs
        // before super.onCreate so test, app and audioManager are already set when the parent's
        // onCreate executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so lookups made then leave
        // fields null and the click wiring in onViewChanged is skipped.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view from the parent wins; otherwise the layout is inflated with attachToRoot false,
        // since the fragment's container attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.true_false_swipe_images, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first while the view fields are still set; they are cleared
        // afterwards so the fragment keeps no references into the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        frame = null;
        background = null;
        rootLayout = null;
        correctCards = null;
        falseText = null;
        trueText = null;
        testContentContainer = null;
        correctCardsFirstRow = null;
        resultIcon = null;
        resultContainer = null;
        testDescription = null;
        testRoot = null;
        explanationContainer = null;
        correctionText = null;
        correctionTextDescription = null;
        correctionIcon = null;
        checker = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        // Runs after argument injection, so a test saved in a previous instance replaces the one
        // from the arguments.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged only after the parent's onViewCreated has finished, with this
        // fragment as the HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's declared type; an id absent from the layout leaves
        // its field null.
        frame = (com.lorentzos.flingswipe.SwipeFlingAdapterView) hasViews.internalFindViewById(R.id.frame);
        background = (android.widget.RelativeLayout) hasViews.internalFindViewById(R.id.background);
        rootLayout = (android.support.percent.PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout);
        correctCards = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.correctCards);
        falseText = (com.application.xeropan.core.XTextView) hasViews.internalFindViewById(R.id.falseText);
        trueText = (com.application.xeropan.core.XTextView) hasViews.internalFindViewById(R.id.trueText);
        testContentContainer = (android.widget.FrameLayout) hasViews.internalFindViewById(R.id.testContentContainer);
        correctCardsFirstRow = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.correctCardsFirstRow);
        resultIcon = (android.widget.ImageView) hasViews.internalFindViewById(R.id.resultIcon);
        resultContainer = (android.support.percent.PercentRelativeLayout) hasViews.internalFindViewById(R.id.resultContainer);
        testDescription = (com.application.xeropan.views.TestDescription) hasViews.internalFindViewById(R.id.testDescription);
        testRoot = (android.widget.RelativeLayout) hasViews.internalFindViewById(R.id.testRoot);
        explanationContainer = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.explanationContainer);
        correctionText = (android.widget.TextView) hasViews.internalFindViewById(R.id.correctionText);
        correctionTextDescription = (android.widget.TextView) hasViews.internalFindViewById(R.id.correctionTextDescription);
        correctionIcon = (android.widget.ImageView) hasViews.internalFindViewById(R.id.correctionIcon);
        checker = (com.application.xeropan.views.Checker) hasViews.internalFindViewById(R.id.checker);
        // The next and correction views are used only to attach click handlers and are not kept in
        // fields.
        View view_next = hasViews.internalFindViewById(R.id.next);
        View view_correction = hasViews.internalFindViewById(R.id.correction);
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestType10_.this.next();
                }
            });
        }
        if (correctionIcon != null) {
            correctionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestType10_.this.correctionIconClicked();
                }
            });
        }
        if (view_correction != null) {
            view_correction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestType10_.this.translate();
                }
            });
        }
        // Called last, so afterViews sees every field and click listener already set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing bundle or key leaves test unchanged.
            if (args.containsKey(TEST_ARG)) {
                test = (com.application.xeropan.models.tests.TestDTO) args.getSerializable(TEST_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("test", test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only a recreated fragment has a non-null bundle; the value written by
            // onSaveInstanceState under the same key is read back.
            test = (com.application.xeropan.models.tests.TestDTO) savedInstanceState.getSerializable("test");
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Hands the parent's implementation to the UI thread with no delay, so callers on any
        // thread can trigger it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TestType10_.super.hideCorrectAnswerPopup();
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isSwipeRight) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // isSwipeRight is final so the Runnable can capture it.
                TestType10_.super.showCorrectAnswerPopup(isSwipeRight);
            }
        }, 0L);
    }

    /**
     * Collects arguments in the inherited args bundle; build attaches them to a new TestType10_ so
     * injectFragmentArguments_ finds them in onCreate.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TestType10 > {

        @Override
        public TestType10 build() {
            TestType10_ fragment_ = new TestType10_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO value) {
            // Returns the builder so calls can be chained before build.
            args.putSerializable(TEST_ARG, value);
            return this;
        }


    }

}
