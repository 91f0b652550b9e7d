/*
 * A subclass of TestType14 that connects the fragment to its layout, its arguments and its saved
 * state. onCreate installs this class's view-change notifier while init_ registers the listener,
 * reads the "test" argument, fetches the application and audio-manager singletons and restores any
 * saved test. onCreateView keeps or inflates the layout, and onViewCreated fires the notifier,
 * which runs onViewChanged to bind every view field, attach the three click handlers and then call
 * initMain. onDestroyView drops all view references again, and the three popup methods are
 * re-posted to the main thread.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestType14Item;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType14_
    extends com.application.xeropan.tests.fragments.TestType14
    implements HasViews, OnViewChangedListener
{

    public final static String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registration inside init_ lands on this
        // fragment's notifier, and the previous one is restored afterwards, so other components
        // being set up elsewhere keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This yields null before onCreateView and after onDestroyView. The generic cast is
        // unchecked, so a view of the wrong type fails only at the caller's cast in onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence. The layout is inflated only as a
        // fallback, with attachToRoot false because the fragment manager attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_14_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the old view hierarchy be freed while the fragment
        // instance itself lives on, for example on the back stack. A later onViewChanged binds
        // them again.
        contentView_ = null;
        textCard = null;
        image01 = null;
        image02 = null;
        image03 = null;
        image04 = null;
        img1 = null;
        img2 = null;
        img3 = null;
        img4 = null;
        relativeLayout1 = null;
        relativeLayout2 = null;
        relativeLayout3 = null;
        relativeLayout4 = null;
        overlay1 = null;
        overlay2 = null;
        overlay3 = null;
        overlay4 = null;
        checker = null;
        rootLayout = null;
        correctionView = null;
        testDescription = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to happen here, before onViewCreated calls notifyViewChanged; otherwise
        // onViewChanged would never run.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        // This runs after injectFragmentArguments_, so a saved test replaces the one taken from
        // the arguments.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier only after super.onViewCreated ensures that contentView_ is set, so
        // the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType14_.FragmentBuilder_ builder() {
        return new TestType14_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, and the field is simply left null.
        textCard = ((TextSwitcher) hasViews.internalFindViewById(R.id.textCard));
        image01 = ((TestType14Item) hasViews.internalFindViewById(R.id.image01));
        image02 = ((TestType14Item) hasViews.internalFindViewById(R.id.image02));
        image03 = ((TestType14Item) hasViews.internalFindViewById(R.id.image03));
        image04 = ((TestType14Item) hasViews.internalFindViewById(R.id.image04));
        img1 = ((ImageView) hasViews.internalFindViewById(R.id.img1));
        img2 = ((ImageView) hasViews.internalFindViewById(R.id.img2));
        img3 = ((ImageView) hasViews.internalFindViewById(R.id.img3));
        img4 = ((ImageView) hasViews.internalFindViewById(R.id.img4));
        relativeLayout1 = ((CardView) hasViews.internalFindViewById(R.id.relativeLayout1));
        relativeLayout2 = ((CardView) hasViews.internalFindViewById(R.id.relativeLayout2));
        relativeLayout3 = ((CardView) hasViews.internalFindViewById(R.id.relativeLayout3));
        relativeLayout4 = ((CardView) hasViews.internalFindViewById(R.id.relativeLayout4));
        overlay1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay1));
        overlay2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay2));
        overlay3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay3));
        overlay4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay4));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        View view_next = hasViews.internalFindViewById(R.id.next);
        View view_check = hasViews.internalFindViewById(R.id.check);
        View view_correction = hasViews.internalFindViewById(R.id.correction);
        // The null checks let a layout omit any of the three buttons without crashing.
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType14_.this.next();
                }

            });
        }
        if (view_check!= null) {
            view_check.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType14_.this.onClickCheck();
                }

            });
        }
        if (view_correction!= null) {
            view_correction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType14_.this.translate();
                }

            });
        }
        // initMain runs last, so it can rely on every field above being bound and every listener
        // being set.
        initMain();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // When the key is absent, test keeps its current value.
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The test is saved under the same key as the argument, and restoreSavedInstanceState_
        // reads it back under that key.
        outState.putSerializable(TEST_ARG, test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // A bundle without this key makes getSerializable return null, so test would become
            // null here.
            test = ((TestDTO) savedInstanceState.getSerializable(TEST_ARG));
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        Runnable r = new Runnable() {


            @Override
            public void run() {
                TestType14_.super.hideCorrectAnswerPopup();
            }

        }
        ;
        // The superclass call is handed to the main thread through UiThreadExecutor with no delay
        // and an empty task id, so callers on any thread can use it.
        UiThreadExecutor.runTask("", r, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean fromAnswerBtn) {
        Runnable r = new Runnable() {


            @Override
            public void run() {
                TestType14_.super.showCorrectAnswerPopup(fromAnswerBtn);
            }

        }
        ;
        // fromAnswerBtn is final so the runnable can capture it for the deferred superclass call.
        UiThreadExecutor.runTask("", r, 0L);
    }

    @Override
    public void showCorrectAnswer() {
        Runnable r = new Runnable() {


            @Override
            public void run() {
                TestType14_.super.showCorrectAnswer();
            }

        }
        ;
        UiThreadExecutor.runTask("", r, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType14_.FragmentBuilder_, TestType14>
    {


        @Override
        public TestType14 build() {
            TestType14_ fragment_ = new TestType14_();
            // args holds whatever the chained setters such as test() put into it before build.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType14_.FragmentBuilder_ test(TestDTO test) {
            // The literal "test" matches TEST_ARG, which is the key that injectFragmentArguments_
            // reads.
            args.putSerializable("test", test);
            return this;
        }

    }

}
