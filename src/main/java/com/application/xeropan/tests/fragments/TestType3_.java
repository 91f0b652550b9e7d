/*
 * Runs a true/false swipe test fragment through the Android lifecycle. It reads the test from the
 * fragment arguments or saved state before the base onCreate runs, and inflates a default layout
 * when the base class supplies none. Once the view exists it looks up each view field by id, wires
 * the next button, and then calls afterViews. Several base-class methods are re-posted to the main
 * thread so their superclass bodies always run there. The nested builder stores the test in the
 * argument bundle, and onDestroyView clears the view fields so the next view creation binds them
 * again.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestDescription;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType3_
    extends TestType3
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key used by the builder, argument injection, onSaveInstanceState and restore alike;
     * if they used different keys the test would be lost on recreation.
     */
    public final static String TEST_ARG = "test";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration inside init_ land on it, and
        // restoring the previous notifier afterwards leaves any outer notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then leave the
        // view fields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority, and the default layout is inflated
        // only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.true_false_swipe, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the destroyed hierarchy be collected while the
        // fragment instance lives on, and the next onViewChanged fills them in again.
        contentView_ = null;
        rootLayout = null;
        correctCards = null;
        frame = null;
        background = null;
        baseTestContainer = null;
        falseText = null;
        trueText = null;
        checker = null;
        checkedCards = null;
        testDescription = null;
        resultIcon = null;
        resultIconContainer = null;
        contentAudio = null;
        mediaPlayerContainer = null;
        correctionView = null;
    }

    /**
     * Saved state is read after the arguments, so a test kept across recreation replaces the one
     * from the arguments.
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
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so onViewChanged runs with contentView_ already set and
        // internalFindViewById can resolve ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType3_.FragmentBuilder_ builder() {
        return new TestType3_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        correctCards = ((LinearLayout) hasViews.internalFindViewById(R.id.correctCards));
        frame = ((SwipeFlingAdapterView) hasViews.internalFindViewById(R.id.frame));
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        baseTestContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.baseTestContainer));
        falseText = ((XTextView) hasViews.internalFindViewById(R.id.falseText));
        trueText = ((XTextView) hasViews.internalFindViewById(R.id.trueText));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        checkedCards = ((LinearLayout) hasViews.internalFindViewById(R.id.checkedCards));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        resultIcon = ((ImageView) hasViews.internalFindViewById(R.id.resultIcon));
        resultIconContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.resultIconContainer));
        contentAudio = ((ContentAudio) hasViews.internalFindViewById(R.id.contentAudio));
        mediaPlayerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.mediaPlayerContainer));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
        // The next button is optional, and when the layout has no R.id.next no click handler is
        // attached.
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType3_.this.next();
                }

            }
            );
        }
        // Called only after every field above is assigned, so the base setup sees bound views,
        // although the body itself is posted to run later.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever test is current, which restoreSavedInstanceState_ reads back under the
        // same key.
        outState.putSerializable(TEST_ARG, test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // getSerializable yields null when the key is absent, so a non-null bundle without the
            // key leaves test null.
            test = ((TestDTO) savedInstanceState.getSerializable(TEST_ARG));
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Posts the superclass call to the main thread with an empty id and zero delay, so it runs
        // from the main looper's queue rather than inside the caller's frame.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType3_.super.hideCorrectAnswerPopup();

            }

        }

        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean truth) {
        // truth is final so the posted Runnable can capture the value passed at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType3_.super.showCorrectAnswerPopup(truth);

            }

        }

        , 0);
    }

    @Override
    public void afterViews() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType3_.super.afterViews();

            }

        }

        , 0);
    }

    @Override
    public void changeAnimation(final boolean truth) {
        // The animation change is deferred to the main thread like the other overrides, keeping
        // view work off background callers.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType3_.super.changeAnimation(truth);

            }

        }

        , 0);
    }

    @Override
    public void showCorrectAnswer() {
        // Posts the superclass showCorrectAnswer to the main thread in the same way as the popup
        // methods.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType3_.super.showCorrectAnswer();

            }

        }

        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType3_.FragmentBuilder_, TestType3>
    {


        @Override
        public TestType3 build() {
            // Building this subclass rather than TestType3 is what makes the injection, view
            // binding and main-thread posting above take effect.
            TestType3_ fragment_ = new TestType3_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType3_.FragmentBuilder_ test(TestDTO test) {
            // Returns the builder for chaining, and the test reaches the fragment only through the
            // arguments set in build.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
