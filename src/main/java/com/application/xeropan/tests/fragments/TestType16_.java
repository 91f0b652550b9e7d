/*
 * Subclass of TestType16 that fills in the fragment's views, arguments and saved state before the
 * parent's own logic runs. onCreate installs a per-instance OnViewChangedNotifier while init_
 * registers this fragment as its listener, reads the "test" and "mode" arguments, fetches the
 * application and audio manager instances and restores the saved test. Once the layout exists,
 * onViewCreated fires the notifier so onViewChanged looks up the views, attaches click handlers
 * and ends by calling initMain. Four display methods are queued onto the main thread through
 * UiThreadExecutor, and FragmentBuilder_ packs the arguments that injectFragmentArguments_ later
 * reads.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType16_
    extends TestType16
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_, which
     * reads them; changing one side only would leave the matching field unset.
     */
    public final static String MODE_ARG = "mode";
    public final static String TEST_ARG = "test";
    /**
     * onCreate makes this the current notifier, so the registerOnViewChangedListener call in init_
     * lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, internalFindViewById
     * yields null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so the listener registers on onViewChangedNotifier_, and
        // the previous notifier is put back after super.onCreate so the static current notifier is
        // left as it was found.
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
        // Before onCreateView or after onDestroyView no layout exists, so lookups give null and
        // the null checks in onViewChanged skip the wiring.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; test_type_16_layout is inflated only when the
        // parent returns null, with attachToRoot false because the fragment manager adds the view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_16_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference once the view is destroyed keeps a fragment that stays
        // alive, for example on the back stack, from holding the old hierarchy.
        super.onDestroyView();
        contentView_ = null;
        image = null;
        checker = null;
        cardBackground = null;
        rootLayout = null;
        testDescription = null;
        question = null;
        frameLayoutImageContainer = null;
        correctionView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        // Runs after argument injection, so on recreation the saved test replaces the one from the
        // arguments; if the bundle lacks "test", getSerializable yields null and test becomes
        // null.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs first, then the notifier calls onViewChanged with this fragment
        // as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType16_.FragmentBuilder_ builder() {
        return new TestType16_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type, so an id bound to a view of another type throws
        // ClassCastException here.
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        cardBackground = ((CardView) hasViews.internalFindViewById(R.id.cardBackground));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        question = ((TextSwitcher) hasViews.internalFindViewById(R.id.question));
        frameLayoutImageContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutImageContainer));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
        // Switchers text01 to text04 and rippleView1 to rippleView4 are added in id order,
        // skipping absent ones, so an index lines up the same switcher and ripple only when both
        // sets are complete; if text02 were missing, text03 would sit at index 1.
        final ArrayList<TextSwitcher> tempButtons = new ArrayList<TextSwitcher>();
        TextSwitcher text01 = hasViews.internalFindViewById(R.id.text01);
        TextSwitcher text02 = hasViews.internalFindViewById(R.id.text02);
        TextSwitcher text03 = hasViews.internalFindViewById(R.id.text03);
        TextSwitcher text04 = hasViews.internalFindViewById(R.id.text04);
        final ArrayList<RippleView> tempRippleViewes = new ArrayList<RippleView>();
        RippleView rippleView1 = hasViews.internalFindViewById(R.id.rippleView1);
        RippleView rippleView2 = hasViews.internalFindViewById(R.id.rippleView2);
        RippleView rippleView3 = hasViews.internalFindViewById(R.id.rippleView3);
        RippleView rippleView4 = hasViews.internalFindViewById(R.id.rippleView4);
        View next = hasViews.internalFindViewById(R.id.next);
        View check = hasViews.internalFindViewById(R.id.check);
        View correction = hasViews.internalFindViewById(R.id.correction);
        {
            if (text01!= null) {
                tempButtons.add(text01);
            }
            if (text02!= null) {
                tempButtons.add(text02);
            }
            if (text03!= null) {
                tempButtons.add(text03);
            }
            if (text04!= null) {
                tempButtons.add(text04);
            }
            if (rippleView1!= null) {
                tempRippleViewes.add(rippleView1);
            }
            if (rippleView2!= null) {
                tempRippleViewes.add(rippleView2);
            }
            if (rippleView3!= null) {
                tempRippleViewes.add(rippleView3);
            }
            if (rippleView4!= null) {
                tempRippleViewes.add(rippleView4);
            }
        }
        {
            // next calls next(), check calls onClickCheck() and correction calls translate(); each
            // handler is attached only if the layout has that view.
            if (next!= null) {
                next.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType16_.this.next();
                    }

                }
                );
            }
        }
        {
            if (check!= null) {
                check.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType16_.this.onClickCheck();
                    }

                }
                );
            }
        }
        {
            if (correction!= null) {
                correction.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType16_.this.translate();
                    }

                }
                );
            }
        }
        // The lists are assigned after all lookups and handlers, so initMain, called last, sees
        // every view field and both lists filled.
        buttons = tempButtons;
        rippleViews = tempRippleViewes;
        initMain();
    }

    private void injectFragmentArguments_() {
        // With no arguments, or without a key, test and mode keep whatever value they already
        // hold.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
            if (args.containsKey(MODE_ARG)) {
                mode = ((TestType16.Mode) args.getSerializable(MODE_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only test is saved; mode comes back from the fragment's arguments when it is recreated.
        outState.putSerializable("test", test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            test = ((TestDTO) savedInstanceState.getSerializable("test"));
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // The parent's method is queued with UiThreadExecutor under an empty id and zero delay, so
        // it runs on the main thread and this call returns without waiting for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType16_.super.hideCorrectAnswerPopup();
            }

        }
        , 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean shake) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType16_.super.showCorrectAnswerPopup(shake);
            }

        }
        , 0L);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType16_.super.showCorrectAnswer();
            }

        }
        , 0L);
    }

    @Override
    public void selectItem(final int pos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType16_.super.selectItem(pos);
            }

        }
        , 0L);
    }

    /**
     * Fills the FragmentBuilder args bundle through chained test and mode calls; build attaches
     * that bundle to a new TestType16_ and returns it typed as TestType16.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TestType16_.FragmentBuilder_, TestType16>
    {


        @Override
        public TestType16 build() {
            TestType16_ fragment_ = new TestType16_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType16_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

        public TestType16_.FragmentBuilder_ mode(TestType16.Mode mode) {
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

    }

}
