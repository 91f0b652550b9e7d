/*
 * Subclass of FallbackMapFragment that fills in its dependencies. onCreate first sets the map
 * argument, the application and the tutorial manager, then runs the parent's onCreate.
 * onCreateView inflates fragment_fallback_map unless the parent already returned a view, and
 * onViewCreated then finds recyclerView in that view. hideLoading and tutorial are queued onto the
 * UI thread before the parent's versions run, and FragmentBuilder_ creates the fragment with the
 * map stored under MAP_ARG.
 */
package com.application.xeropan.fallback.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.presentation.TutorialManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FallbackMapFragment_
        extends FallbackMapFragment
        implements HasViews, OnViewChangedListener
{

    public final static String MAP_ARG = "map";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers it there, then puts the previous
        // one back so other fragments keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so map, app and tutorialManager are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so view lookups return null at those
        // times.
        return (contentView_ == null)?null:((T)contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's own view takes precedence; the layout is inflated only when the parent
        // returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fallback_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the view references so the destroyed view tree is not kept until the next
        // onCreateView.
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        tutorialManager = TutorialManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged, which needs contentView_ from onCreateView to find the recycler
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FallbackMapFragment_.FragmentBuilder_ builder() {
        return new FallbackMapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no view with this id.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // map stays unset when there are no arguments or no map key, as with a fragment made
            // without the builder.
            if (args.containsKey(MAP_ARG)) {
                map = ((MapDTO) args.getSerializable(MAP_ARG));
            }
        }
    }

    @Override
    public void hideLoading() {
        // Queues the parent's hideLoading on the UI thread with no delay, so it may be called from
        // any thread; it runs after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FallbackMapFragment_.super.hideLoading();
            }
        }
        , 0);
    }

    @Override
    public void tutorial() {
        // Same UI-thread queuing as hideLoading, for the parent's tutorial.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FallbackMapFragment_.super.tutorial();
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FallbackMapFragment_.FragmentBuilder_, FallbackMapFragment>
    {


        @Override
        public FallbackMapFragment build() {
            FallbackMapFragment_ fragment_ = new FallbackMapFragment_();
            // Each build makes a new fragment carrying the arguments collected so far.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FallbackMapFragment_.FragmentBuilder_ map(MapDTO map) {
            // The map is stored as a Serializable and read back by injectFragmentArguments_ during
            // onCreate.
            args.putSerializable(MAP_ARG, map);
            return this;
        }

    }

}
