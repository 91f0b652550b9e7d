/*
 * Loads the player's island progress from the server and shows twelve islands as a vertical list,
 * marking which ones are available and which one is current. init wires the title bar, the
 * RecyclerView and the tap handler. The first startBinding calls fetchIslands, and on success
 * initLevelList rebuilds the rows, scrolls, and may start a tutorial overlay. Tapping a locked
 * island calls fetchMonster and starts a ContentActivity for result, and returning from it fetches
 * progress again. Tapping an open island tells the host activity to show it, with oldLevel,
 * newLevel and levelChanged tracking which row refreshList should mark as current.
 */
package com.application.xeropan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.application.xeropan.adapters.LevelRecyclerAdapter;
import com.application.xeropan.adapters.LevelRecyclerAdapter_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.IslandFallbackActivity;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.MapIslandDTO;
import com.application.xeropan.models.enums.ChosenLevel;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.Number40TutorialView_;
import com.application.xeropan.views.tutorial.Number41TutorialView_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_level_list)
public class LevelListFragment extends XFragment {

    /**
     * Static, so every instance of the fragment shares these items. initLevelList changes their
     * availability, island and current flags in place and does not create new ones.
     */
    private static List<MapFallbackItemVM> islands = new ArrayList<>();
    @ViewById
    RecyclerView levelRecyclerView;
    @ViewById
    RelativeLayout root;
    @ViewById
    CircularProgressView circularProgressView;

    static {
        // Ids run from 1 to 12 in list order, so the row of island n is n - 1. The scroll calls
        // and refreshList rely on this.
        islands.add(new MapFallbackItemVM(1, R.drawable.sziget01));
        islands.add(new MapFallbackItemVM(2, R.drawable.sziget02));
        islands.add(new MapFallbackItemVM(3, R.drawable.sziget03));
        islands.add(new MapFallbackItemVM(4, R.drawable.sziget04));
        islands.add(new MapFallbackItemVM(5, R.drawable.sziget05));
        islands.add(new MapFallbackItemVM(6, R.drawable.sziget06));
        islands.add(new MapFallbackItemVM(7, R.drawable.sziget07));
        islands.add(new MapFallbackItemVM(8, R.drawable.sziget08));
        islands.add(new MapFallbackItemVM(9, R.drawable.sziget09));
        islands.add(new MapFallbackItemVM(10, R.drawable.sziget10));
        islands.add(new MapFallbackItemVM(11, R.drawable.sziget11));
        islands.add(new MapFallbackItemVM(12, R.drawable.sziget12));
    }

    private RecyclerItemClickListener recyclerItemClickListener;

    @Bean
    public WebServerService webServerService;
    LevelRecyclerAdapter adapter;
    @App
    CodeYardApplication app;
    MapDTO map;
    /**
     * levelChanged, oldLevel and newLevel are island ids, not rows. refreshList uses them to move
     * the current marker and then clears levelChanged.
     */
    private boolean levelChanged;
    private int oldLevel;
    private int newLevel;
    TitleBar titleBar;
    /**
     * Starts false, so the first onResume only sets it and skips the fetch that startBinding
     * already makes.
     */
    private boolean shouldRefresh;
    private SimplePopupHelper simplePopupHelper;

    /**
     * Set by hide(). Once true, tutorial() never adds an overlay again for this instance.
     */
    private boolean hided = false;

    /**
     * Set on the first successful fetch so later startBinding calls do not show the spinner and
     * load again.
     */
    private boolean isAlreadyInitialized = false;

    /**
     * Blocks a second tap while the first one is handled. It stays false until enableClickOnLevel
     * runs.
     */
    private boolean levelsClickable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        // The title bar is a child fragment looked up from this fragment's layout, so it exists
        // only after the views are set up.
        titleBar = (TitleBar) getChildFragmentManager().findFragmentById(R.id.titleBar);

        titleBar.init(getXActivity(), getResources().getString(R.string.LevelListActivity_titleBarText));

        // The back control calls the no-argument showIsland, which returns the host to its island
        // view without choosing an island.
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIsland();
            }
        });
        titleBar.setBackIcon(R.drawable.bezaras);
        titleBar.hideCoin();

        root.setVisibility(View.VISIBLE);

        simplePopupHelper = new SimplePopupHelper();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getXActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        levelRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = LevelRecyclerAdapter_.getInstance_(getXActivity());

        levelRecyclerView.setAdapter(adapter);

        recyclerItemClickListener = new RecyclerItemClickListener(getXActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored. The flag is cleared before the branch, so
                // further taps do nothing until enableClickOnLevel is called. fetchMonster calls
                // it at its start, and the open-island branch does not.
                if (position >= 0 && levelsClickable) {
                    levelsClickable = false;
                    MapFallbackItemVM item = adapter.getItem(position);
                    // A locked island opens its monster lesson. An open island is shown straight
                    // away with no registration check.
                    if (!item.isAvailable()) {
                        fetchMonster(item.getIslandId());
                    } else {
                        showIsland(item.getIslandId(), false);
                    }
                }
            }

            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemReleased(View view, int position) {

            }
        });

        levelRecyclerView.addOnItemTouchListener(recyclerItemClickListener);

        enableClickOnLevel();
    }

    public void enableClickOnLevel() {
        levelsClickable = true;
    }

    /**
     * Only the first bind, before any successful fetch, shows the spinner and loads. Every bind
     * still runs tutorial() for the current tutorial state.
     */
    @Override
    public void startBinding() {
        super.startBinding();
        if (!isAlreadyInitialized) {
            circularProgressView.setVisibility(View.VISIBLE);
            fetchIslands();
        }
        tutorial();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume comes with the initial bind, which already loads. Later resumes reload
        // only while the view still exists, because root is set to null when the view is
        // destroyed.
        if (!shouldRefresh) {
            shouldRefresh = true;
            return;
        }

        if (root != null) {
            fetchIslands();
        }
    }

    /**
     * Runs on a background thread. The callback writes the result to map and then calls
     * initLevelList, which is moved onto the UI thread.
     */
    @Background
    public void fetchIslands() {

        webServerService.getIslandsProgression(new Callback<MapDTO>() {
            @Override
            public void success(MapDTO map, Response response) {
                isAlreadyInitialized = true;
                circularProgressView.setVisibility(View.GONE);
                LevelListFragment.this.map = map;
                // Without an attached activity there is nothing to show, so the map is stored but
                // the list is not rebuilt. On failure the spinner stays visible while the error
                // handler reports the error.
                if (getXActivity() != null) {
                    hideXLoading();
                    initLevelList();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getXActivity() != null) {
                    getXActivity().getErrorHandler().failure(getActivity(), error, null);
                }
            }
        });
    }

    /**
     * Shows the loading overlay and re-enables taps before the request, so the list is usable
     * again whatever the response.
     */
    @Background
    public void fetchMonster(final int level) {
        showXLoading(300, 0.5f);
        enableClickOnLevel();

        webServerService.getMonsterLesson(level, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                // A null or invalid lesson is handled like a network failure. The message is the
                // one in the lesson, or the generic error string when there is no lesson.
                if (lessonDTO != null && lessonDTO.isValid()) {
                    showMonsterLesson(lessonDTO);
                } else {
                    View.OnClickListener retry = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry calls fetchMonster again with the same island id, and cancel
                            // only hides the loading overlay.
                            fetchMonster(level);
                        }
                    };
                    View.OnClickListener cancel = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideXLoading();
                        }
                    };
                    getXActivity().getErrorHandler().failure(getContext(), lessonDTO != null ? lessonDTO.getErrorMessage() : getResources().getString(R.string.error), retry, cancel);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                View.OnClickListener retry = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchMonster(level);
                    }
                };
                View.OnClickListener cancel = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideXLoading();
                    }
                };
                getXActivity().getErrorHandler().failure(getContext(), error, retry, cancel);
            }
        });
    }

    /**
     * Records the lesson level on whichever host type is present, then starts the lesson for
     * result with LEVELUP_MONSTER, which onActivityResult answers by reloading progress.
     */
    private void showMonsterLesson(LessonDTO lessonDTO) {
        if (getXActivity() instanceof GameActivity) {
            ((GameActivity) getXActivity()).setSelectedLevel(lessonDTO.getLevel());
        } else if (getXActivity() instanceof IslandFallbackActivity) {
            ((IslandFallbackActivity) getXActivity()).setComicbookId(lessonDTO.getLevel());
        }
        ContentActivity_.intent(getActivity()).startFromContentStart(false).lesson(lessonDTO).startForResult(GameActivity.LEVELUP_MONSTER);
    }

    /**
     * checkRegistration is true only from the tutorial. A registered user gets the island and the
     * method returns before the level tracking below. A guest is sent to login and still reaches
     * that tracking.
     */
    private void showIsland(int islandId, boolean checkRegistration) {

        ((GameActivity) getXActivity()).getBottomBar().setSelectedItem(BottomBarView.MenuItem.LEARNING);
        ((GameActivity) getXActivity()).getHud().setShowOnNextBind(true);

        if (checkRegistration) {
            if (app.getStoredUser().getRegistrationStatus().equals("registered")) {
                if (getXActivity() instanceof GameActivity) {
                    ((GameActivity) getXActivity()).showIsland(islandId);
                } else if (getXActivity() instanceof IslandFallbackActivity) {
                    ((IslandFallbackActivity) getXActivity()).showIslandFragment(islandId);
                }
                return;
            } else {//guest user
                if (getXActivity() instanceof GameActivity) {
                    ((GameActivity) getXActivity()).showLogin();
                } else if (getXActivity() instanceof IslandFallbackActivity) {
                    ((IslandFallbackActivity) getXActivity()).showLogin();
                }
            }
        } else {
            if (getXActivity() instanceof GameActivity) {
                ((GameActivity) getXActivity()).showIsland(islandId);
            } else if (getXActivity() instanceof IslandFallbackActivity) {
                ((IslandFallbackActivity) getXActivity()).showIslandFragment(islandId);
            }
        }

        // The previous newLevel becomes oldLevel, except on the first call, when it is 0 and
        // oldLevel keeps the value from initLevelList. Example: oldLevel 3, tap island 5, giving
        // old 3 and new 5; then tap island 7, giving old 5 and new 7.
        levelChanged = true;
        if (newLevel != 0) {
            oldLevel = newLevel;
        }
        newLevel = islandId;
    }

    private void showIsland() {
        if (getXActivity() instanceof GameActivity) {
            ((GameActivity) getXActivity()).showIsland();
        } else if (getXActivity() instanceof IslandFallbackActivity) {
            ((IslandFallbackActivity) getXActivity()).showIslandFragment();
        }
    }

    /**
     * Only newLevel changes, so the row recorded in oldLevel loses its current mark and this
     * island's row gains it.
     */
    public void setUpLevelsAfterMonsterSuccess(int islandId) {
        levelChanged = true;
        newLevel = islandId;
        refreshList();
    }

    /**
     * Ids become rows by subtracting 1. With oldLevel 3 and newLevel 5, row 2 is unmarked and row
     * 4 is marked, and only those two rows are redrawn. The flag is cleared even when there is no
     * adapter yet.
     */
    public void refreshList() {
        if (levelChanged) {
            if (adapter != null) {
                adapter.getItem(oldLevel - 1).setCurrent(false);
                adapter.notifyItemChanged(oldLevel - 1);
                adapter.getItem(newLevel - 1).setCurrent(true);
                adapter.notifyItemChanged(newLevel - 1);
            }
            levelChanged = false;
        }

    }

    /**
     * Runs on the UI thread because fetchIslands calls it from the network callback.
     */
    @UiThread
    void initLevelList() {
        root.setVisibility(View.VISIBLE);
        root.setBackgroundColor(getResources().getColor(R.color.white));

        // Clears the adapter first, so repeated fetches replace the rows instead of adding twelve
        // more each time.
        adapter.clear();

        for (MapFallbackItemVM item : islands) {
            // Server islands are matched by the name "island_" plus the id, so island 4 is looked
            // up as "island_4".
            MapIslandDTO mapIslandDTO = map.findMapIsland("island_" + item.getIslandId());
            // While the tutorial flow is running, every island is shown as available, whatever the
            // server says.
            if (!isInTutorialState()) {
                item.setIsAvailable(mapIslandDTO.isAvailable());
            } else {
                item.setIsAvailable(true);
            }
            item.setMapIsland(mapIslandDTO);
            item.setCurrent(mapIslandDTO.getName().equals("island_" + app.getCurrentIsland()));
            // Sets oldLevel to the stored current island on each pass, so refreshList later
            // unmarks that row.
            oldLevel = app.getCurrentIsland();
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
        levelRecyclerView.setVisibility(View.VISIBLE);
        // The chosen level and the current island are both island ids, so each is reduced by 1
        // to give its row (the current island inside scrollToCurrentLevel).
        if (isInTutorialState()) {
            levelRecyclerView.scrollToPosition(getChosenLevel() - 1);
        } else {
            scrollToCurrentLevel();
        }

        // The tutorial state is chosen only while the fragment is visible. LEVEL_LIST_1 applies
        // while the tutorial flow is running. LEVEL_LIST_2 applies once the flow has ended and the
        // level-jump tutorial is not yet completed. Otherwise the state is left unchanged.
        if (isFragmentVisible()) {
            if (!getXActivity().getTutorialManager().isTutorialFlowEnd()) {
                getXActivity().tutorialManager.setCurrentState(TutorialManager.State.LEVEL_LIST_1);
            } else if (getXActivity().getTutorialManager().isTutorialFlowEnd() && !app.getSettings().isLevelJumpTutorialCompleted()) {
                getXActivity().tutorialManager.setCurrentState(TutorialManager.State.LEVEL_LIST_2);
            }
            tutorial();
        }
    }

    /**
     * A missing setting defaults to BEGINNER. The stored text must match a ChosenLevel constant
     * name exactly, because valueOf throws IllegalArgumentException for any other name.
     */
    private int getChosenLevel() {
        String text = app.getSettings().getChosenLevel();
        if (text == null) {
            text = ChosenLevel.BEGINNER.name();
        }
        ChosenLevel chosenLevel = ChosenLevel.valueOf(text);
        return chosenLevel.getLevel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a monster lesson reloads progress, because the lesson may have unlocked
        // islands.
        if (requestCode == GameActivity.LEVELUP_MONSTER) {
            Log.d("activityResult", "activityResult NOW");
            fetchIslands();
        }
    }

    @Override
    public XActivity getXActivity() {
        return (XActivity) getActivity();
    }

    protected boolean isInTutorialState() {
        return !getXActivity().getTutorialManager().isTutorialFlowEnd();
    }

    /**
     * Draws the overlay for the current tutorial state. States other than the two list states add
     * nothing.
     */
    protected void tutorial() {
        if (!hided) {
            switch (getXActivity().getTutorialManager().getCurrentState()) {
                case LEVEL_LIST_1:

                    // The highlight is placed at 40% of the display width and at a fixed dimension
                    // from the top. Example: a 1080 pixel wide display gives x = 432.
                    Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    int width = display.getWidth();

                    int x = (int) (width * 0.4f);
                    int y = (int) getResources().getDimension(R.dimen.tutorial_flow_lesson_list_item_container);
                    getXActivity().getTutorialLayer().addTutorialView(Number40TutorialView_.build(new BaseTutorialView
                            .Builder(getActivity())
                            .setPoint(x, y)
                            .addRadiusPadding(getResources().getDimension(R.dimen.gap_normal))), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Advances the tutorial and removes the overlay before showing the
                            // chosen level's island, with the registration check.
                            showXLoading(300, 0.5f);
                            getXActivity().getTutorialManager().next();
                            getXActivity().getTutorialLayer().removeViews();
                            getXActivity().removeTutorialLayer();
                            showIsland(getChosenLevel(), true);
                        }
                    });
                    break;

                case LEVEL_LIST_2:

                    getXActivity().getTutorialLayer().addTutorialView(Number41TutorialView_.build(new BaseTutorialView
                            .Builder(getActivity())), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves completion both in local settings and through setOption. Local
                            // settings are what initLevelList reads, so LEVEL_LIST_2 is not chosen
                            // again.
                            getXActivity().getTutorialManager().next();
                            getXActivity().getTutorialLayer().removeViews();
                            getXActivity().removeTutorialLayer();
                            app.getSettings().setLevelJumpTutorialCompleted(true);
                            getXActivity().setOption("tutorial_level_jump_completed", String.valueOf(true));
                        }
                    });
                    break;
            }


        }
    }

    /**
     * Does nothing while detached. Otherwise it removes the overlay and sets the flag that stops
     * tutorial() from adding it again.
     */
    public void hide() {
        Log.d("TUTORIAL_LAYER", "hide");
        if (getXActivity() != null) {
            getXActivity().getTutorialLayer().removeViews();
            getXActivity().removeTutorialLayer();
            hided = true;
            Log.d("TUTORIAL_LAYER", "hide done");
        }
    }

    /**
     * Skipped until the view exists and a map has loaded. The current island id n scrolls to row n
     * - 1.
     */
    public void scrollToCurrentLevel() {
        if (levelRecyclerView != null) {
            if (map != null) {
                levelRecyclerView.smoothScrollToPosition(app.getCurrentIsland() - 1);
            }
        }
    }

    /**
     * Passing false makes the next startBinding show the spinner and load again.
     */
    public void setAlreadyInitialized(boolean isAlreadyInitialized) {
        this.isAlreadyInitialized = isAlreadyInitialized;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
