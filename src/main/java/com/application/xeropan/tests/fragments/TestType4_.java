/*
 * Runs a TestType4 fragment through its Android lifecycle and binds the test_type_4_layout views
 * to the parent's fields. onCreate registers the fragment as a view-change listener, reads the
 * "test" argument, fetches the app and audio-manager singletons and restores any saved test.
 * onViewCreated then triggers onViewChanged, which looks up every view, attaches the
 * next/check/correction click handlers and finally calls initMain. Four popup and animation
 * methods run the parent's implementation on the main thread. FragmentBuilder_ creates the
 * fragment with its arguments bundle.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.PredicateLayout;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType4ItemView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestDescription;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType4_
        extends TestType4
        implements HasViews, OnViewChangedListener
{

    public static final String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the registration in init_
        // attaches the fragment to its own notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so test, app and audioManager are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView. The cast is unchecked, so a
        // wrong view type fails only at the caller's cast.
        return ((contentView_ == null) ? null :(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence, and the layout is inflated only when super
        // returns null; attachToRoot is false because the fragment's container attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_4_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every looked-up view, so the fragment keeps no part of the destroyed
        // hierarchy while it lives on without a view.
        contentView_ = null;
        upperLinearLayout = null;
        bottomLinearLayout = null;
        placeholderLayout = null;
        bottomLinearLayoutContainer = null;
        upperLinearLayoutContainer = null;
        checker = null;
        rootLayout = null;
        mediaPlayerContainer = null;
        testDescription = null;
        baseTestContainer = null;
        helpTextContainer = null;
        contentAudio = null;
        correctionView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the saved state, so a saved test replaces the argument: an
        // argument test A with a saved test B leaves test as B.
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which was registered in init_, once
        // super.onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is missing from the inflated layout, and casting null
        // succeeds, so such a field simply stays null.
        upperLinearLayout = ((PredicateLayout) hasViews.internalFindViewById(R.id.upperLinearLayout));
        bottomLinearLayout = ((PredicateLayout) hasViews.internalFindViewById(R.id.bottomLinearLayout));
        placeholderLayout = ((PredicateLayout) hasViews.internalFindViewById(R.id.placeholderLayout));
        bottomLinearLayoutContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottomLinearLayoutContainer));
        upperLinearLayoutContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.upperLinearLayoutContainer));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        mediaPlayerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.mediaPlayerContainer));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        baseTestContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.baseTestContainer));
        helpTextContainer = ((TestHelpContainerView) hasViews.internalFindViewById(R.id.helpTextContainer));
        contentAudio = ((ContentAudio) hasViews.internalFindViewById(R.id.contentAudio));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
        {
            View view = hasViews.internalFindViewById(R.id.next);
            View view1 = hasViews.internalFindViewById(R.id.check);
            View view2 = hasViews.internalFindViewById(R.id.correction);
            // A button gets its handler only if the layout contains it.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType4_.this.next();
                    }
                });
            }
            if (view1 != null) {
                view1.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType4_.this.checkCurrentTest();
                    }
                });
            }
            if (view2 != null) {
                view2.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType4_.this.translate();
                    }
                });
            }
        }
        // initMain runs last, once every field and click handler is in place, so it can rely on
        // them.
        initMain();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(TEST_ARG)) {
                // test is left unchanged when there are no arguments or they lack the key.
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the argument, so restoreSavedInstanceState_ finds it on
        // re-creation.
        outState.putSerializable(TEST_ARG, test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            test = ((TestDTO) savedInstanceState.getSerializable(TEST_ARG));
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // UiThreadExecutor runs the parent's method on the main thread after a delay of 0 ms, so
        // callers on any thread, such as JavaScript bridge threads, may call this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType4_.super.hideCorrectAnswerPopup();
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isInitial) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType4_.super.showCorrectAnswerPopup(isInitial);
            }
        }, 0L);
    }

    @Override
    public void crossAnim(final TestType4ItemView v) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType4_.super.crossAnim(v);
            }
        }, 0L);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType4_.super.showCorrectAnswer();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<TestType4_.FragmentBuilder_, TestType4>
    {


        @Override
        public TestType4 build() {
            // build returns the subclass instance, so the lifecycle wiring above always applies to
            // fragments made through the builder.
            TestType4_ fragment_ = new TestType4_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType4_.FragmentBuilder_ test(TestDTO test) {
            // Uses the same key that injectFragmentArguments_ reads through TEST_ARG.
            args.putSerializable("test", test);
            return this;
        }

    }

}
