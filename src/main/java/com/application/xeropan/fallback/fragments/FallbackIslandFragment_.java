/*
 * Concrete island fragment that fills in FallbackIslandFragment's injected fields and recyclerView
 * and moves its work onto the right threads. onCreate reads the fragment arguments, then any saved
 * state, then looks up the application and web service. onViewCreated triggers onViewChanged,
 * which finds recyclerView and calls init. showIsland and tutorial are posted to the UI thread,
 * and fetchIsland runs on a background executor.
 */
package com.application.xeropan.fallback.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ScrollHandleRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FallbackIslandFragment_
        extends FallbackIslandFragment
        implements HasViews, OnViewChangedListener
{

    public final static String ISLAND_DTO_ARG = "islandDTO";
    public final static String MAP_ID_ARG = "mapId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration inside init_ lands on
        // it, then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is cleared.
        return (contentView_ == null)?null:((T)contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view supplied by the superclass is kept; otherwise fragment_fallback_island is
        // inflated without being attached to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fallback_island, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once both references are dropped, view lookups and recyclerView stay null until a new
        // view is created.
        contentView_ = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before saved state is restored, so after recreation the saved
        // islandDTO and mapId replace the argument values.
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so recyclerView is bound and init runs only after the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FallbackIslandFragment_.FragmentBuilder_ builder() {
        return new FallbackIslandFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((ScrollHandleRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // init runs after recyclerView is assigned, so it can use that field.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Missing arguments or keys leave islandDTO and mapId at their current values.
        if (args!= null) {
            if (args.containsKey(ISLAND_DTO_ARG)) {
                islandDTO = ((IslandDTO) args.getSerializable(ISLAND_DTO_ARG));
            }
            if (args.containsKey(MAP_ID_ARG)) {
                mapId = args.getInt(MAP_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys as the arguments, so restoreSavedInstanceState_ can read them
        // back.
        outState.putSerializable(ISLAND_DTO_ARG, islandDTO);
        outState.putInt(MAP_ID_ARG, mapId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // A bundle without these keys yields null for islandDTO and 0 for mapId, overwriting
            // any argument values.
            islandDTO = ((IslandDTO) savedInstanceState.getSerializable(ISLAND_DTO_ARG));
            mapId = savedInstanceState.getInt(MAP_ID_ARG);
        }
    }

    @Override
    public void showIsland(final IslandDTO islandDTO) {
        // Posts the superclass call to the UI thread with no delay, so it can be called from any
        // thread and runs later rather than inline.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FallbackIslandFragment_.super.showIsland(islandDTO);
            }
        }
        , 0);
    }

    @Override
    public void tutorial() {
        // Like showIsland, deferred to the UI thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FallbackIslandFragment_.super.tutorial();
            }
        }
        , 0);
    }

    @Override
    public void fetchIsland(final int mapId) {
        // Runs the superclass fetch on a background thread and passes any Throwable, errors
        // included, to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FallbackIslandFragment_.super.fetchIsland(mapId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments in a Bundle and attaches them to a new FallbackIslandFragment_ in build.
     * For example, builder().islandDTO(dto).mapId(3).build() returns a fragment whose arguments
     * hold both keys.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FallbackIslandFragment_.FragmentBuilder_, FallbackIslandFragment>
    {


        @Override
        public FallbackIslandFragment build() {
            FallbackIslandFragment_ fragment_ = new FallbackIslandFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FallbackIslandFragment_.FragmentBuilder_ islandDTO(IslandDTO islandDTO) {
            args.putSerializable(ISLAND_DTO_ARG, islandDTO);
            return this;
        }

        public FallbackIslandFragment_.FragmentBuilder_ mapId(int mapId) {
            args.putInt(MAP_ID_ARG, mapId);
            return this;
        }

    }

}
