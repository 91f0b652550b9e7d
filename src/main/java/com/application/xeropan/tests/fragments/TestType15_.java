/*
 * Runs TestType15 as an AndroidAnnotations fragment: it reads the `test` argument, injects the
 * application and audio-manager singletons, binds the layout's views and routes several UI methods
 * onto the main thread. In `onCreate` it installs its own view-change notifier and registers
 * itself on it. `onCreateView` supplies the layout, and `onViewCreated` fires that notifier, so
 * `onViewChanged` binds every view field and the two click handlers before calling `initMain`.
 * `onDestroyView` drops those view references. `onSaveInstanceState` and the restore step keep
 * `test` across recreation.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestType15Item;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType15_
        extends TestType15
        implements HasViews, OnViewChangedListener
{

    public final static String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only while `init_` and `super.onCreate` run, so the
        // registration in `init_` lands on this fragment's notifier. Afterwards the previous
        // notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before `onCreateView` and after `onDestroyView`, because `contentView_` is
        // null then; every lookup in `onViewChanged` would then yield null.
        return ((contentView_ == null) ? null :(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may build the view itself; `test_type_15_layout` is inflated only when it
        // returns null. `attachToRoot` is false because the fragment manager adds the view to
        // `container`.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.test_type_15_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after `super.onDestroyView` so the superclass's teardown can
        // still use them. Clearing them lets the old view tree be collected while the fragment
        // instance lives on.
        super.onDestroyView();
        contentView_ = null;
        webView = null;
        test15text1 = null;
        test15text2 = null;
        test15text3 = null;
        test15text4 = null;
        buttonContainer = null;
        webViewContainer = null;
        button1 = null;
        button2 = null;
        button3 = null;
        button4 = null;
        checker = null;
        correctionView = null;
        testDescription = null;
        youtube = null;
        rootLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that `onCreate` installed just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        // Runs after argument injection, so a saved `test` replaces the one from the arguments;
        // with a null bundle the argument value stays.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after `super.onViewCreated` triggers `onViewChanged`, which binds the fields and
        // then calls `initMain`.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        test15text1 = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.test15text1));
        test15text2 = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.test15text2));
        test15text3 = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.test15text3));
        test15text4 = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.test15text4));
        buttonContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.buttonContainer));
        webViewContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.webViewContainer));
        button1 = ((TestType15Item) hasViews.internalFindViewById(R.id.button1));
        button2 = ((TestType15Item) hasViews.internalFindViewById(R.id.button2));
        button3 = ((TestType15Item) hasViews.internalFindViewById(R.id.button3));
        button4 = ((TestType15Item) hasViews.internalFindViewById(R.id.button4));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        correctionView = ((TestCorrectionPopupView) hasViews.internalFindViewById(R.id.correctionView));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        youtube = ((FrameLayout) hasViews.internalFindViewById(R.id.youtube));
        rootLayout = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.rootLayout));
        {
            View view = hasViews.internalFindViewById(R.id.next);
            View view_ = hasViews.internalFindViewById(R.id.check);
            // Listeners are attached only when the layout actually contains the `next` / `check`
            // ids.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType15_.this.nextClicked();
                    }

                });
            }
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TestType15_.this.checkClicked();
                    }

                });
            }
        }
        // Called last, so every field assigned above is already bound when `initMain` reads it.
        initMain();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // `test` is overwritten only when the key is present; otherwise the field keeps its
            // current value.
            if (args_.containsKey(TEST_ARG)) {
                test = ((TestDTO) args_.getSerializable(TEST_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the argument, which is where `restoreSavedInstanceState_`
        // reads it back.
        outState.putSerializable(TEST_ARG, test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            test = ((TestDTO) savedInstanceState.getSerializable(TEST_ARG));
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<TestType15_.FragmentBuilder_, TestType15>
    {


        @Override
        public TestType15 build() {
            TestType15_ fragment_ = new TestType15_();
            // `test(...)` writes to this same bundle under "test", equal to `TEST_ARG`, so
            // `injectFragmentArguments_` finds the value after `build`.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TestType15_.FragmentBuilder_ test(TestDTO test) {
            args.putSerializable("test", test);
            return this;
        }

    }

    @Override
    public void hideCorrectAnswerPopup() {
        // With delay 0 the superclass call is posted to the main-thread handler and runs later,
        // not inline, even when the caller is already on the main thread. The same applies to each
        // override below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.hideCorrectAnswerPopup();
            }

        }, 0L);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.showCorrectAnswerPopup(visible);
            }

        }, 0L);
    }

    @Override
    public void setTagsUI(final int test, final String tags) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.setTagsUI(test, tags);
            }

        }, 0L);
    }

    @Override
    public void setTestInUI(final boolean test, final int value, final int correctValue) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.setTestInUI(test, value, correctValue);
            }

        }, 0L);
    }

    @Override
    public void showWebViewInUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.showWebViewInUi();
            }

        }, 0L);
    }

    @Override
    void runCorrect() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.runCorrect();
            }

        }, 0L);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.showCorrectAnswer();
            }

        }, 0L);
    }

    @Override
    public void rightOrUserAnswerUI(final boolean correct) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.rightOrUserAnswerUI(correct);
            }

        }, 0L);
    }

    @Override
    public void hideList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.hideList();
            }

        }, 0L);
    }

    @Override
    @JavascriptInterface
    public void showCorrectionPopup(final String correctionText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TestType15_.super.showCorrectionPopup(correctionText);
            }

        }, 0L);
    }

}
