/*
 * Adds the view binding, argument handling and state saving that the TestType13 test fragment
 * relies on. onCreate installs this fragment's OnViewChangedNotifier as the current one, so init_
 * can register the fragment as a listener, read the TestDTO argument, fetch the application and
 * audio manager singletons and restore saved state. onCreateView keeps the root view that
 * internalFindViewById searches. onViewCreated then fires onViewChanged, which looks up each
 * widget, wires the next and reload clicks and finally calls initMain. FragmentBuilder_ stores the
 * TestDTO under TEST_ARG, the same key that the argument reader, onSaveInstanceState and the
 * restore step use.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestType13DrawerView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType13_
    extends TestType13
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key read and written by the builder, injectFragmentArguments_, onSaveInstanceState
     * and restoreSavedInstanceState_, so all four stay in step through this one constant.
     */
    public final static String TEST_ARG = "test";
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById returns null in both windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the process-wide current notifier and returns the previous one.
        // registerOnViewChangedListener in init_ registers with whichever notifier is current, so
        // init_ must run between this swap and the restore below, or onViewChanged would never
        // reach this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so test, app and audioManager are already assigned when the
        // superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the fixed layout when the superclass supplies no view. attachToRoot is
            // false because the fragment manager adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.test_type_13_image_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and widget references lets the destroyed hierarchy be collected while
        // the fragment instance may live on, for example on the back stack; the next onViewChanged
        // fills them again.
        contentView_ = null;
        text = null;
        img = null;
        relativeLayoutImageContainer = null;
        cardBackground = null;
        rootLayout = null;
        checker = null;
        testDescription = null;
        testType13Drawer = null;
        textCardView = null;
        reloadButton = null;
        reloadText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        // Runs after the argument read, so on re-creation the saved value replaces the one taken
        // from the arguments.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only here, once contentView_ is set, so the lookups it makes can
        // find widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TestType13_.FragmentBuilder_ builder() {
        return new TestType13_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((AutofitTextView) hasViews.internalFindViewById(R.id.text));
        img = ((ImageView) hasViews.internalFindViewById(R.id.img));
        relativeLayoutImageContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutImageContainer));
        cardBackground = ((CardView) hasViews.internalFindViewById(R.id.cardBackground));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        testType13Drawer = ((TestType13DrawerView) hasViews.internalFindViewById(R.id.testType13Drawer));
        textCardView = ((LinearLayout) hasViews.internalFindViewById(R.id.textCardView));
        reloadButton = ((FrameLayout) hasViews.internalFindViewById(R.id.reloadButton));
        reloadText = ((TextView) hasViews.internalFindViewById(R.id.reloadText));
        // The next view has no field; it is looked up only to attach the click handler, and
        // nothing is attached if the layout lacks it.
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType13_.this.next();
                }
            });
        }
        if (reloadButton!= null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestType13_.this.tryReload();
                }
            });
        }
        // Called last, so initMain sees every widget field already bound.
        initMain();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(TEST_ARG)) {
                // A missing key leaves test at its current value instead of overwriting it with
                // null.
                test = ((TestDTO) args.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TEST_ARG, test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // A non-null bundle always assigns test, and the value is null if the key was never
            // saved.
            test = ((TestDTO) savedInstanceState.getSerializable(TEST_ARG));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TestType13_.FragmentBuilder_, TestType13>
    {


        @Override
        public TestType13 build() {
            // Creates the concrete subclass so the binding above runs, and hands it whatever
            // test() stored in args. Example: builder().test(dto).build() yields a fragment whose
            // onCreate reads dto back under TEST_ARG.
            TestType13_ fragment_ = new TestType13_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType13_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Passes the superclass call to the main thread through UiThreadExecutor, so callers on
        // other threads can use it; the two overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType13_.super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean left) {
        // left is final so the Runnable can capture it and pass it to the superclass unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType13_.super.showCorrectAnswerPopup(left);
            }

        }
        , 0);
    }

    @Override
    public void setImageOnClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType13_.super.setImageOnClick();
            }

        }
        , 0);
    }

}
