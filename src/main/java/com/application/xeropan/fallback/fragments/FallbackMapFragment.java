/*
 * Shows a fixed list of thirteen map islands in a vertical RecyclerView, marks those up to the
 * map's current island as available, and sends taps to the host IslandFallbackActivity. Each
 * onResume rebuilds the adapter and touch listener from the static list. After a layout pass it
 * scrolls toward the current island, waits on a timer, hides the loading view and runs tutorial.
 * The host activity must be an IslandFallbackActivity, and map must be set before onResume.
 */
package com.application.xeropan.fallback.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fallback.adapters.MapFallbackRecyclerAdapter;
import com.application.xeropan.fallback.adapters.MapFallbackRecyclerAdapter_;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.game.IslandFallbackActivity;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fallback_map)
public class FallbackMapFragment extends Fragment {

    @App
    CodeYardApplication app;

    @ViewById
    RecyclerView recyclerView;

    /**
     * Map supplied as a fragment argument; init dereferences it and its current island, so neither
     * may be null.
     */
    @FragmentArg
    MapDTO map;

    @Bean
    TutorialManager tutorialManager;

    MapFallbackRecyclerAdapter adapter;
    RecyclerView.OnItemTouchListener onItemTouchListener;

    /**
     * Shared by every instance of this fragment. Ids run from 12 at row 0 down to 0 at row 12, so
     * an island's row is 12 minus its id. init mutates these items, so their flags reflect the
     * most recently shown map.
     */
    private static List<MapFallbackItemVM> islands;

    static {
        islands = new ArrayList<>();
        islands.add(new MapFallbackItemVM(12, R.drawable.map_13, R.drawable.jovo2_meteor_fallback, MapFallbackItemVM.LabelType.RIGHT_TO_LEFT, 120, 40));
        islands.add(new MapFallbackItemVM(11, R.drawable.map_12, R.drawable.jovo1_ufo_fallback, MapFallbackItemVM.LabelType.LEFT_TO_RIGHT, 80, 110));
        islands.add(new MapFallbackItemVM(10, R.drawable.map_11, R.drawable.jelen2_idogep_fallback, MapFallbackItemVM.LabelType.RIGHT_TO_LEFT, 60, 40));
        islands.add(new MapFallbackItemVM(9, R.drawable.map_10, R.drawable.jelen1_robotkar, MapFallbackItemVM.LabelType.LEFT_TO_RIGHT, 80, 110));
        islands.add(new MapFallbackItemVM(8, R.drawable.map_09, R.drawable.western2_vonat_fallback, MapFallbackItemVM.LabelType.RIGHT_TO_LEFT, 30, 40));
        islands.add(new MapFallbackItemVM(7, R.drawable.map_08, R.drawable.western1_kalapacs_fallback, MapFallbackItemVM.LabelType.LEFT_TO_RIGHT, 90, 50));
        islands.add(new MapFallbackItemVM(6, R.drawable.map_07, R.drawable.kozepkor2_ogre_fallback, MapFallbackItemVM.LabelType.LEFT_TO_RIGHT, 100, 110));
        islands.add(new MapFallbackItemVM(5, R.drawable.map_06, R.drawable.kozepkor1_katapult_fallback, MapFallbackItemVM.LabelType.RIGHT_TO_LEFT, 100, 100));
        islands.add(new MapFallbackItemVM(4, R.drawable.map_05, R.drawable.egyipt2_mumia_fallback, MapFallbackItemVM.LabelType.LEFT_TO_RIGHT, 50, 120));
        islands.add(new MapFallbackItemVM(3, R.drawable.map_04, R.drawable.egyipt1_krokodil_fallback, MapFallbackItemVM.LabelType.LEFT_TO_RIGHT, 60, 110));
        islands.add(new MapFallbackItemVM(2, R.drawable.map_03, R.drawable.oskor2_dino_fallback, MapFallbackItemVM.LabelType.RIGHT_TO_LEFT, 70, 40));
        islands.add(new MapFallbackItemVM(1, R.drawable.map_02, R.drawable.oskor1_dino_fallback, MapFallbackItemVM.LabelType.LEFT_TO_RIGHT, 80, 110));
        islands.add(new MapFallbackItemVM(0, R.drawable.map_01, R.drawable.doki_fallback, MapFallbackItemVM.LabelType.LEFT_TO_RIGHT, 100, 110));
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    void init() {
        // Removing the old listener first stops repeated onResume calls from stacking click
        // handlers on the same RecyclerView.
        if (onItemTouchListener != null) {
            recyclerView.removeOnItemTouchListener(onItemTouchListener);
        }
        onItemTouchListener = new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MapFallbackItemVM item = adapter.getItem(position);

                // A locked island shows an ISLAND_LOCKED notification and fetches nothing.
                if (item.isAvailable()) {
                    getIslandActivity().fetchIsland(item.getIslandId());
                } else {
                    NotificationDTO notification = getIslandActivity().notificationHelper.build(getIslandActivity(), NotificationType.ISLAND_LOCKED);
                    getIslandActivity().showNotification(notification, null, null);
                }
            }

            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemReleased(View view, int position) {

            }
        });
        // Because each call builds a fresh adapter, re-adding the static islands does not
        // duplicate rows.
        adapter = MapFallbackRecyclerAdapter_.getInstance_(getActivity());
        for (MapFallbackItemVM island : islands) {
            // With current island id 5, islands 0 to 5 become available and 6 to 12 stay locked.
            // Each map island is looked up by a key such as "island_3".
            island.setIsAvailable(island.getIslandId() <= map.getCurrentIsland().getId());
            island.setMapIsland(map.findMapIsland("island_" + island.getIslandId()));
            adapter.add(island);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The cache size equals the item count, 13, so up to that many off-screen row views are
        // kept instead of rebound.
        recyclerView.setItemViewCacheSize(islands.size());
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(onItemTouchListener);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(recyclerView, this);
                // Scrolls one row below the current island. Current id 5 gives 12 - 5 + 1 = 8,
                // while row 7 holds island 5; id 0 gives 13, capped at the last row.
                recyclerView.scrollToPosition(Math.min(12 - map.getCurrentIsland().getId() + 1, adapter.getItemCount() - 1));
                // The loading view is hidden only after the timer fires, and tutorial runs only
                // once hideXLoading reports done.
                RunTask.startTask(500, new RunTask.TimerCallback() {
                    @Override
                    public void complete() {
                        hideLoading();
                    }
                });
            }
        });
    }

    @UiThread
    public void hideLoading() {
        // Skips hiding when the fragment is detached, since getActivity then returns null.
        if (getIslandActivity() != null) {
            getIslandActivity().hideXLoading(new PulseLoadingView.DoneCallback() {
                @Override
                public void onDone() {
                    tutorial();
                }
            });
        }
    }

    public IslandFallbackActivity getIslandActivity() {
        // Returns null when the fragment is detached; the cast throws ClassCastException if the
        // host is any other activity type.
        return (IslandFallbackActivity)getActivity();
    }

    @UiThread
    public void tutorial() {
        TutorialManager tutorialManager = TutorialManager_.getInstance_(getActivity());
        tutorialManager.reInit();
        TutorialManager.State state = getIslandActivity().getTutorialManager().getCurrentState();
        switch (state.ordinal()) {
            default:
                break;
        }

        // Only when the activity reports a tutorial layer is that layer made unclickable and then
        // removed.
        if (getIslandActivity().isHaveTutorialLayer()) {
            getIslandActivity().setTutorialClickable(false);
            getIslandActivity().removeTutorialLayer();
        }
    }

    public void clear() {
        // Detaches and drops the listener, so the next init has no old listener to remove.
        recyclerView.removeOnItemTouchListener(onItemTouchListener);
        onItemTouchListener = null;
    }
}
