/*
 * Fragment subclass of ContentContainer that inflates the content_container layout, binds its
 * child views into the superclass fields and sends four superclass methods to the main thread.
 * During onCreate it registers itself on its own OnViewChangedNotifier and fetches the
 * TutorialManager instance. onViewCreated then fires that notifier, which calls onViewChanged.
 * onViewChanged looks up each view through internalFindViewById, attaches the professor click
 * handler and runs afterViews. onDestroyView clears every bound view field, so no view is held
 * once the hierarchy is gone, and builder() creates instances that carry the builder's argument
 * bundle.
 */
package com.application.xeropan.uielements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.ProfessorOnTestView;
import com.application.xeropan.views.ToggleableScrollView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentContainer_
    extends ContentContainer
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned from onCreateView. It is null before the view is created and after
     * onDestroyView, and in those states internalFindViewById finds nothing.
     */
    private View contentView_;
    /**
     * Per-instance notifier, so the listener registered in init_ hears only this fragment's view
     * changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the library's current one so that registerOnViewChangedListener
        // inside init_ attaches to it. The previous notifier is put back afterwards. init_ runs
        // before super.onCreate, so tutorialManager is already set when the superclass onCreate
        // executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists yet or it was already destroyed.
        return ((this.contentView_ == null)?null:((T) this.contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence. Only a null result falls back to
        // inflating the layout, with attachToRoot false because the fragment framework adds the
        // returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.content_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass teardown runs first, while the bound fields still point at live views.
        // They are cleared afterwards so the fragment, which can outlive its view, keeps no
        // destroyed views reachable.
        super.onDestroyView();
        contentView_ = null;
        this.container = null;
        this.contentView = null;
        this.nextContainer = null;
        this.root = null;
        this.next = null;
        this.scrollView = null;
        this.title = null;
        this.loadingIcon = null;
        this.helpTextContainer = null;
        this.arrowContainer = null;
        this.arrow = null;
        this.doctor = null;
        this.textContainer = null;
        this.professorContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses the hosting activity, which is attached by the time onCreate runs.
        tutorialManager = TutorialManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass so the fields are bound only once the view exists. This
        // triggers onViewChanged on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContentContainer_.FragmentBuilder_ builder() {
        return new ContentContainer_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in the layout, or binding throws ClassCastException.
        // An id that is absent from the layout leaves its field null.
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.container));
        contentView = ((LinearLayout) hasViews.internalFindViewById(R.id.contentView));
        nextContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.nextContainer));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        next = ((TextSwitcher) hasViews.internalFindViewById(R.id.next));
        scrollView = ((ToggleableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        title = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.title));
        loadingIcon = ((LoadingIconView) hasViews.internalFindViewById(R.id.loadingIcon));
        helpTextContainer = ((TestHelpContainerView) hasViews.internalFindViewById(R.id.helpTextContainer));
        arrowContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.arrowContainer));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        doctor = ((ImageView) hasViews.internalFindViewById(R.id.doctor));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        professorContainer = ((ProfessorOnTestView) hasViews.internalFindViewById(R.id.professorContainer));
        // Only wires the info click when the layout actually contains the professor view.
        if (professorContainer!= null) {
            professorContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentContainer_.this.infoClick();
                }

            }
            );
        }
        // Called last, after every field is assigned and the click listener is attached, so
        // afterViews can rely on both.
        afterViews();
    }

    @Override
    public void animateIn() {
        // Hands the superclass body to the library's UI thread executor with an empty id and zero
        // delay, so it runs on the main thread whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentContainer_.super.animateIn();
            }

        }
        , 0);
    }

    @Override
    public void startLoading() {
        // Same main-thread hand-off as animateIn, applied to the superclass startLoading.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentContainer_.super.startLoading();
            }

        }
        , 0);
    }

    @Override
    public void hideTutorial() {
        // Same main-thread hand-off, applied to the superclass hideTutorial.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentContainer_.super.hideTutorial();
            }

        }
        , 0);
    }

    @Override
    public void showDoctorImages() {
        // Same main-thread hand-off, applied to the superclass showDoctorImages.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentContainer_.super.showDoctorImages();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContentContainer>
    {


        @Override
        public ContentContainer build() {
            // The builder's accumulated args bundle becomes the fragment's arguments before it is
            // returned.
            ContentContainer_ fragment_ = new ContentContainer_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
