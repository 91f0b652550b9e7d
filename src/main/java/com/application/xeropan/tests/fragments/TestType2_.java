/*
 * A concrete TestType2 driven by the AndroidAnnotations runtime. builder() creates it with the
 * test stored in its arguments, and onCreate reads the test from the arguments and then from any
 * saved state. Once the view exists, onViewChanged binds every view field, wires the next and
 * check clicks and calls initMain. onDestroyView drops the content view and all view references,
 * and the three popup methods schedule their parent's work on the UI thread.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType2_
    extends TestType2
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key under which the test travels in the fragment arguments and in saved state.
     */
    public final static String TEST_ARG = "test";
    /**
     * This fragment's own notifier: it is current during onCreate so that init_ registers this
     * fragment with it, and it is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Usage: builder().test(dto).build() returns a TestType2_ whose arguments hold the test.
     */
    public static TestType2_.FragmentBuilder_ builder() {
        return new TestType2_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is swapped in only around init_ and super.onCreate, then the previous
        // one is restored so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so every lookup in
        // onViewChanged then binds null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating test_type_2_layout when the parent returns no view; attachToRoot
        // is false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_2_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling every reference here is why TestType2.clear checks each view before use.
        contentView_ = null;
        rippleView1 = null;
        rippleView2 = null;
        rippleView3 = null;
        textView1 = null;
        textView2 = null;
        textView3 = null;
        linearLayout1 = null;
        linearLayout2 = null;
        linearLayout3 = null;
        item1Main = null;
        item2Main = null;
        item3Main = null;
        check = null;
        container = null;
        checker = null;
        testDescription = null;
        correctionView = null;
        rootLayout = null;
    }

    /**
     * Order matters: arguments are injected before saved state is read, so a restored instance
     * takes its test from the saved bundle rather than from the arguments.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Firing the notifier after the base onViewCreated leads to onViewChanged, which binds the
        // views and ends in initMain.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rippleView1 = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.rippleView1));
        rippleView2 = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.rippleView2));
        rippleView3 = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.rippleView3));
        textView1 = ((AppCompatTextView) hasViews.internalFindViewById(R.id.textView1));
        textView2 = ((AppCompatTextView) hasViews.internalFindViewById(R.id.textView2));
        textView3 = ((AppCompatTextView) hasViews.internalFindViewById(R.id.textView3));
        linearLayout1 = ((CardView) hasViews.internalFindViewById(R.id.linearLayout1));
        linearLayout2 = ((CardView) hasViews.internalFindViewById(R.id.linearLayout2));
        linearLayout3 = ((CardView) hasViews.internalFindViewById(R.id.linearLayout3));
        item1Main = ((RelativeLayout) hasViews.internalFindViewById(R.id.item1Main));
        item2Main = ((RelativeLayout) hasViews.internalFindViewById(R.id.item2Main));
        item3Main = ((RelativeLayout) hasViews.internalFindViewById(R.id.item3Main));
        check = ((LinearLayout) hasViews.internalFindViewById(R.id.check));
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.container));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        // The next and check handlers are attached only when those views exist in the layout.
        View viewNext = hasViews.internalFindViewById(R.id.next);
        if (viewNext!= null) {
            viewNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType2_.this.next();
                }

            }
            );
        }
        if (check!= null) {
            check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType2_.this.check();
                }

            }
            );
        }
        // initMain runs last, so every view field it touches is already bound.
        initMain();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments or without the key, test keeps whatever bind set.
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that restoreSavedInstanceState_ can bring the test back after recreation;
        // TestDTO must be Serializable for putSerializable.
        outState.putSerializable(TEST_ARG, test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            test = ((TestDTO) savedInstanceState.getSerializable(TEST_ARG));
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // runTask with delay 0 schedules the parent's body on the main thread under an empty id,
        // so it runs after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType2_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isInitial) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType2_.super.showCorrectAnswerPopup(isInitial);
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswer() {
        // The @UiThread on TestType2.showCorrectAnswer takes effect here: the caller returns at
        // once and the parent's body later runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType2_.super.showCorrectAnswer();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType2_.FragmentBuilder_, TestType2>
    {


        @Override
        public TestType2 build() {
            // The fragment gets the arguments bundle filled by the builder's setters, such as
            // test().
            TestType2_ fragment_ = new TestType2_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType2_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
