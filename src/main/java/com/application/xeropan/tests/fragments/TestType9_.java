/*
 * Subclass that TestType9_.builder() creates and that the screen actually runs: it loads the test
 * from fragment arguments or saved state, inflates the layout, and finds every annotated view.
 * onCreate registers this fragment as a view-change listener. onViewCreated then triggers
 * onViewChanged, which assigns fields, builds the button and label lists, wires the next and check
 * clicks, and only then calls initMain. The popup and correct-answer methods are reposted to the
 * UI thread, and onDestroyView drops the view references.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestType9Item;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType9_
    extends TestType9
    implements HasViews, OnViewChangedListener
{


    /**
     * Key under which the TestDTO travels in both the arguments bundle and the saved-state bundle.
     */
    public final static String TEST_ARG = "test";

    /**
     * Root view used by internalFindViewById; it is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed only while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to it; the previous notifier is
        // then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null rather than throwing when no view exists, so onViewChanged leaves fields null
     * if called without a view.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class wins; the test layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_9_layout, container, false);
        }
        return contentView_;
    }

    /**
     * Only the single view fields are nulled here; the buttons and textViews lists are emptied by
     * TestType9.clear.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        rootLayout = null;
        upperLinearLayout = null;
        lowerLinearLayout = null;
        checker = null;
        questionText = null;
        testDescription = null;
        youtube = null;
        correctionView = null;
    }

    /**
     * Arguments are read before saved state, so a non-null saved bundle overwrites the test taken
     * from arguments.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Fires view binding only after the base onViewCreated, when the inflated view is already in
     * contentView_.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType9_.FragmentBuilder_ builder() {
        return new TestType9_.FragmentBuilder_();
    }

    /**
     * Missing views are skipped when the lists are built, so a layout without button2 yields a
     * three-element list and shifts later indexes down by one. buttons and textViews must be
     * assigned before initMain, which iterates them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        upperLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.upperLinearLayout));
        lowerLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.lowerLinearLayout));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        questionText = ((XTextView) hasViews.internalFindViewById(R.id.questionText));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        youtube = ((FrameLayout) hasViews.internalFindViewById(R.id.youtube));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
        ArrayList<TestType9Item> tmp_buttons = new ArrayList<TestType9Item>();
        TestType9Item button0 = ((TestType9Item) hasViews.internalFindViewById(R.id.button0));
        TestType9Item button1 = ((TestType9Item) hasViews.internalFindViewById(R.id.button1));
        TestType9Item button2 = ((TestType9Item) hasViews.internalFindViewById(R.id.button2));
        TestType9Item button3 = ((TestType9Item) hasViews.internalFindViewById(R.id.button3));
        ArrayList<AutoResizeTextView> tmp_textViews = new ArrayList<AutoResizeTextView>();
        AutoResizeTextView button0text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.button0text));
        AutoResizeTextView button1text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.button1text));
        AutoResizeTextView button2text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.button2text));
        AutoResizeTextView button3text = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.button3text));
        View next = hasViews.internalFindViewById(R.id.next);
        View check = hasViews.internalFindViewById(R.id.check);
        if (button0 != null) {
            tmp_buttons.add(button0);
        }
        if (button1 != null) {
            tmp_buttons.add(button1);
        }
        if (button2 != null) {
            tmp_buttons.add(button2);
        }
        if (button3 != null) {
            tmp_buttons.add(button3);
        }
        if (button0text != null) {
            tmp_textViews.add(button0text);
        }
        if (button1text != null) {
            tmp_textViews.add(button1text);
        }
        if (button2text != null) {
            tmp_textViews.add(button2text);
        }
        if (button3text != null) {
            tmp_textViews.add(button3text);
        }
        // The click handlers route to nextClicked and checkClicked; with no view of that id, the
        // click is not wired at all.
        if (next!= null) {
            next.setOnClickListener(new View
                .OnClickListener() {

                @Override
                public void onClick(View view) {
                    TestType9_.this.nextClicked();
                }

            });
        }
        if (check!= null) {
            check.setOnClickListener(new View
                .OnClickListener() {

                @Override
                public void onClick(View view) {
                    TestType9_.this.checkClicked();
                }

            });
        }
        buttons = tmp_buttons;
        textViews = tmp_textViews;
        initMain();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    /**
     * Stores the current test so restoreSavedInstanceState_ can rebuild it after the fragment is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TEST_ARG, test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            test = ((TestDTO) savedInstanceState.getSerializable(TEST_ARG));
        }
    }

    /**
     * Each of these overrides hands the parent implementation to UiThreadExecutor with an empty id
     * and zero delay, so callers on any thread reach it on the main thread.
     */
    @Override
    public void hideCorrectAnswerPopup() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType9_.super.hideCorrectAnswerPopup();
            }

        }
        , 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isLast) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType9_.super.showCorrectAnswerPopup(isLast);
            }

        }
        , 0L);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType9_.super.showCorrectAnswer();
            }

        }
        , 0L);
    }

    /**
     * Fluent builder: test() stores the DTO in the arguments bundle, and build() attaches that
     * bundle to a new TestType9_, typed as the base class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TestType9_.FragmentBuilder_, TestType9>
    {


        @Override
        public TestType9 build() {
            TestType9_ fragment_ = new TestType9_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType9_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TestType9_.TEST_ARG, test);
            return this;
        }

    }

}
