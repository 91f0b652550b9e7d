/*
 * Subclass of TestType1 that supplies the fragment's view lookup, argument and saved-state
 * handling ahead of the parent's logic. onCreate swaps in its own OnViewChangedNotifier while
 * init_ registers the fragment, reads the "test" argument, gets the application and audio manager
 * instances and restores any saved test. onViewCreated then fires that notifier, and onViewChanged
 * binds the drop spots, checker, help container and other views, wires the next and check buttons
 * and calls initMain. Three correction-display methods are queued onto the main thread, and
 * FragmentBuilder_ builds the fragment with its test argument.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType1DropSpot;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType1_ extends TestType1
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key used by FragmentBuilder_.test and injectFragmentArguments_.
     */
    public final static String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets the current notifier, so onViewChangedNotifier_ must be
        // installed first; the old one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has run and again after onDestroyView, so onViewChanged
        // only binds views while a layout exists.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // test_type_1_layout is inflated only if the parent supplied no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_1_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The field references are cleared after super.onDestroyView so no destroyed view is kept
        // by a fragment that outlives its view.
        super.onDestroyView();
        contentView_ = null;
        upperLinearLayout = null;
        lowerLinearLayout = null;
        checker = null;
        check = null;
        rootLayout = null;
        testDescription = null;
        correctionView = null;
        helpTextContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        // Restoring after argument injection lets a saved test take priority over the one passed
        // in the arguments.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged once the view tree exists, after the parent's own onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType1_.FragmentBuilder_ builder() {
        return new TestType1_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        upperLinearLayout = ((TestType1DropSpot) hasViews.internalFindViewById(R.id.upperLinearLayout));
        lowerLinearLayout = ((TestType1DropSpot) hasViews.internalFindViewById(R.id.lowerLinearLayout));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        // check is a LinearLayout field, so the parent can reach it directly; it also gets the
        // click handler below.
        check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
        helpTextContainer = ((TestHelpContainerView) hasViews.internalFindViewById(R.id.helpTextContainer));
        // next is only used to attach a click handler and is not kept in a field.
        View next = hasViews.internalFindViewById(R.id.next);
        {
            if (next!= null) {
                next.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType1_.this.next();
                    }

                }
                );
            }
        }
        {
            // A tap on check calls checkCurrentTest(); without the view in the layout no handler
            // is set.
            if (check!= null) {
                check.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType1_.this.checkCurrentTest();
                    }

                }
                );
            }
        }
        // Called last so every bound view and handler is in place when the parent's setup runs.
        initMain();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // The stored value is cast back to TestDTO; an absent key leaves test unchanged.
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "test" key that restoreSavedInstanceState_ reads.
        outState.putSerializable("test", test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // With a non-null bundle, test is replaced by the stored value, which is null if the
            // key was never written.
            test = ((TestDTO) savedInstanceState.getSerializable("test"));
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Queued through UiThreadExecutor with an empty id and no delay, so the parent's method
        // runs on the main thread after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType1_.super.hideCorrectAnswerPopup();
            }

        }
        , 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean shake) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType1_.super.showCorrectAnswerPopup(shake);
            }

        }
        , 0L);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType1_.super.showCorrectAnswer();
            }

        }
        , 0L);
    }

    /**
     * build creates TestType1_, sets the args bundle filled by test(...), and hands it back as a
     * TestType1.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TestType1_.FragmentBuilder_, TestType1>
    {


        @Override
        public TestType1 build() {
            TestType1_ fragment_ = new TestType1_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType1_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
