/*
 * Wires the LessonCrossReferencesFragment base class into the annotation library's lifecycle. In
 * onCreate it makes its own notifier current, injects the application and helper singletons, and
 * registers itself as the listener. onCreateView supplies the root view, inflating
 * fragment_grammar when the superclass returns none. onViewCreated then fires the notifier, which
 * looks up four views by id and runs setupBase() followed by init(). onDestroyView clears those
 * references. Each loading show and hide override reposts the superclass call to the UI thread,
 * and builder() creates instances of this class with an arguments bundle attached.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonCrossReferencesFragment_
        extends LessonCrossReferencesFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier, made current only during onCreate so the listener registration in
     * init_ attaches this fragment to it; it is fired once from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView, and the only tree internalFindViewById searches; while it is
     * null every lookup returns null.
     */
    private View contentView_;

    public LessonCrossReferencesFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current before so it can be restored after super.onCreate,
        // which limits this fragment's registration to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ has to run while this fragment's notifier is current, otherwise
        // registerOnViewChangedListener would attach the listener to whichever notifier was
        // installed before.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result, not here.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fallback layout is inflated with attachToRoot false because the fragment manager
        // adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_grammar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound view after super.onDestroyView lets the old hierarchy
        // be released while the fragment instance stays alive, for example on the back stack.
        contentView_ = null;
        separator = null;
        sectionTitle = null;
        grammarRecycleView = null;
        root = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helpers are obtained through getActivity(), so this has to run once an activity is
        // attached, as it is during onCreate.
        app = CodeYardApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        tutorialManager = TutorialManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass handles onViewCreated first, and only then are the views bound and init()
        // called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null rather than throwing.
        separator = hasViews.internalFindViewById(R.id.separator);
        sectionTitle = (TextView) hasViews.internalFindViewById(R.id.sectionTitle);
        grammarRecycleView = (RecyclerView) hasViews.internalFindViewById(R.id.grammarRecycleView);
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        // setupBase() runs before init(), so init() always sees the base setup already applied.
        setupBase();
        init();
    }

    @Override
    public void showXLoading(final int animationDelay) {
        // Posts the superclass call to the main looper with zero delay, so callers on any thread
        // can show the loader; the call itself runs later, not inside this method.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonCrossReferencesFragment_.super.showXLoading(animationDelay);
            }

        }
                , 0L);
    }

    @Override
    public void showXLoading(final int animationDelay, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonCrossReferencesFragment_.super.showXLoading(animationDelay, overlayAlpha);
            }

        }
                , 0L);
    }

    @Override
    public void showFullScreenLoading(final int animationDelay, final float overlayAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonCrossReferencesFragment_.super.showFullScreenLoading(animationDelay, overlayAlpha);
            }

        }
                , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback) {
        // The callback and the wait flag are captured as finals and passed unchanged when the
        // posted task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonCrossReferencesFragment_.super.hideXLoading(doneCallback);
            }

        }
                , 0L);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean wait) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonCrossReferencesFragment_.super.hideXLoading(doneCallback, wait);
            }

        }
                , 0L);
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean hideEvaluation) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonCrossReferencesFragment_.super.hideFullScreenLoading(doneCallback, hideEvaluation);
            }

        }
                , 0L);
    }

    @Override
    public void hideXLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LessonCrossReferencesFragment_.super.hideXLoading();
            }

        }
                , 0L);
    }

    /**
     * build() creates this subclass rather than the base fragment, so the lifecycle wiring above
     * applies to it, and it attaches the accumulated arguments bundle.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LessonCrossReferencesFragment> {

        @Override
        public LessonCrossReferencesFragment build() {
            LessonCrossReferencesFragment_ fragment_ = new LessonCrossReferencesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
