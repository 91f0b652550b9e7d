/*
 * Subclass of TestFragment that fills its injected fields and keeps track of the view it inflates.
 * Before the parent's onCreate runs, init_ reads the test from the fragment arguments and looks up
 * the application and audio manager. It then lets saved state replace the test, and
 * onSaveInstanceState writes the test back under the same key. Fragments are made through the
 * builder, because build stores the test in the arguments that injectFragmentArguments_ later
 * reads. The two popup methods re-run the parent's versions on the UI thread.
 */
package com.application.xeropan.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.tests.TestDTO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestFragment_
    extends TestFragment
    implements HasViews {

    public static final String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and the parent's onCreate run, and
        // the earlier notifier is put back afterwards. View hooks registered in that window
        // therefore attach to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set between those two calls.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        // Runs after argument injection, so a test from saved state replaces the one taken from
        // the arguments.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as TEST_ARG, which restoreSavedInstanceState_ reads back on the next
        // onCreate.
        outState.putSerializable("test", test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            test = ((TestDTO) savedInstanceState.getSerializable("test"));
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Handed to the UI-thread executor with no delay, so a caller on any thread reaches the
        // parent's popup code on the UI thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestFragment_.super.hideCorrectAnswerPopup();
            }
        }, 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean isCorrect) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestFragment_.super.showCorrectAnswerPopup(isCorrect);
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TestFragment> {


        @Override
        public TestFragment build() {
            // The arguments collected by test() travel with the new fragment and are read back in
            // init_.
            TestFragment_ fragment_ = new TestFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
