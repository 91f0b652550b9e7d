/*
 * Creates the fragment as this subclass, which supplies the view, binds the view fields and click
 * handlers, injects the application, audio manager and web service, and carries the TestDTO
 * through arguments and saved state. Lifecycle order matters: onCreate injects before the base
 * onCreate runs, onCreateView keeps the root view, and onViewCreated fires onViewChanged, which
 * binds everything and then calls initMain. The base's @UiThread methods are overridden to hand
 * their base body to UiThreadExecutor, so calls from the JavaScript bridge or Timer threads reach
 * views on the main thread. FragmentBuilder_ creates instances carrying the test argument.
 */
package com.application.xeropan.tests.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestType8_
    extends TestType8
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the arguments, the builder and saved state.
     */
    public static final String TEST_ARG = "test";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's own notifier is made current while init_ registers it, so onViewChanged
        // is tied to this instance. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the base already sees test and the services.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates only when the superclass returned no view. false leaves attaching to the
            // fragment manager, while container still supplies layout parameters.
            contentView_ = inflater.inflate(R.layout.test_type_8_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so nothing keeps the destroyed views.
        contentView_ = null;
        webView = null;
        webViewContainer = null;
        failIcon = null;
        checkIcon = null;
        audios = null;
        rootLayout = null;
        checker = null;
        testDescription = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments come first and saved state second, so a restored test replaces the one from
        // the arguments.
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged through the notifier registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((XWebView) hasViews.internalFindViewById(R.id.webView));
        webViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.webViewContainer));
        failIcon = ((ImageView) hasViews.internalFindViewById(R.id.failIcon));
        checkIcon = ((ImageView) hasViews.internalFindViewById(R.id.checkIcon));
        audios = ((LinearLayout) hasViews.internalFindViewById(R.id.audios));
        rootLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.rootLayout));
        checker = ((Checker) hasViews.internalFindViewById(R.id.checker));
        testDescription = ((TestDescription) hasViews.internalFindViewById(R.id.testDescription));
        View view_next = hasViews.internalFindViewById(R.id.next);
        View view_check = hasViews.internalFindViewById(R.id.check);
        View view_correction = hasViews.internalFindViewById(R.id.correction);
        // Missing buttons are skipped rather than failing.
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    nextClicked();
                }

            }
            );
        }
        if (view_check!= null) {
            view_check.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    text1Clicked(view);
                }

            }
            );
        }
        if (view_correction!= null) {
            view_correction.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    correctionClicked();
                }

            }
            );
        }
        // Called last, so initMain sees every bound view.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that restoreSavedInstanceState_ reads.
        outState.putSerializable(TEST_ARG, test);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Any non-null bundle sets test; if the key is missing, getSerializable returns null.
            test = ((TestDTO) savedInstanceState.getSerializable(TEST_ARG));
        }
    }

    @Override
    public void hideCorrectAnswerPopup() {
        // Empty task id and zero delay: the base body runs on the main thread as soon as the
        // executor reaches it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType8_ .super.hideCorrectAnswerPopup();
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswerPopup(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType8_ .super.showCorrectAnswerPopup(show);
            }

        }
        , 0);
    }

    @Override
    public void backAudio(final String audioId) {
        // audioId is captured as final for the later run.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType8_ .super.backAudio(audioId);
            }

        }
        , 0);
    }

    @Override
    public void showCorrectAnswer() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType8_ .super.showCorrectAnswer();
            }

        }
        , 0);
    }

    @Override
    public void setTestInUI(final boolean isSuccess) {
        // isSuccess is captured for the main-thread run.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType8_ .super.setTestInUI(isSuccess);
            }

        }
        , 0);
    }

    @Override
    public void showWebViewInUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TestType8_ .super.showWebViewInUi();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TestType8>
    {


        @Override
        public TestType8 build() {
            // Created through the no-argument constructor and given the collected arguments.
            TestType8_ fragment_ = new TestType8_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ test(TestDTO test) {
            // Stored as serializable; injectFragmentArguments_ reads it back in onCreate.
            args.putSerializable(TEST_ARG, test);
            return this;
        }

    }

}
