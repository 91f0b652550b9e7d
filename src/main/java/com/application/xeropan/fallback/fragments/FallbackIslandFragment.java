/*
 * Shows one island of the fallback map as a horizontal strip of background pages, each carrying
 * indicators for the island's thematics, and runs the island part of the tutorial. After the views
 * are bound, init sets up a snapping horizontal layout and fetchIsland requests the island in the
 * background. The success callback hands the result to showIsland on the UI thread, which builds
 * the pages from a fixed per-island list and attaches indicators from the static indicators table.
 * It then hides the loader, fills or clears the HUD, runs the tutorial step and opens any screen
 * requested through the activity's open key. onPause marks the fragment so a later onResume
 * refetches the island, and bus events are received only between onResume and onPause.
 */
package com.application.xeropan.fallback.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ContentStartActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.LessonListActivity;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.NewProfileActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ShopActivity_;
import com.application.xeropan.ShopFreeItemsActivity_;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.GiftCoinCollectedEvent;
import com.application.xeropan.core.event.StartLessonEvent;
import com.application.xeropan.fallback.adapters.IslandFallbackRecyclerAdapter;
import com.application.xeropan.fallback.adapters.IslandFallbackRecyclerAdapter_;
import com.application.xeropan.fallback.models.IslandFallbackIndicatorVM;
import com.application.xeropan.fallback.models.IslandFallbackVM;
import com.application.xeropan.fragments.GameHudFragment;
import com.application.xeropan.game.IslandFallbackActivity;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.ThematicType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.SnappyLinearLayoutManager;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.ScrollHandleRecyclerView;
import com.application.xeropan.views.TutorialSkipButtonView_;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.Number26TutorialView_;
import com.application.xeropan.views.tutorial.Number27TutorialView;
import com.application.xeropan.views.tutorial.Number27TutorialView_;
import com.application.xeropan.views.tutorial.Number28TutorialView_;

import java.util.Arrays;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_fallback_island)
public class FallbackIslandFragment extends Fragment {
    private boolean isTutorialOnResume = false;
    /**
     * Set once in init: true while the first tutorial flow is not over. showIsland then clears the
     * HUD instead of binding it, and onDone skips the loading-ended and green background calls.
     */
    private boolean isTutorial = false;
    /**
     * Set by onPause and read by onResume. The first resume does not refetch, because init has
     * already started a fetch once the views were bound.
     */
    private boolean isResume = false;
    private static final int MANUAL_SCROLL_SLOW_RATIO = 1;

    public static int LEVELUP_MONSTER = 35464;
    public static int FIRST_MONSTER = 35463;

    /**
     * Static map from thematic id, or from a negated island id, to the indicator view model for
     * that key. It is shared by every instance of this fragment. The third constructor argument
     * equals the island id under which showIsland lists the key. The last argument is true only
     * for the negative keys. Because the objects are static, each display hands the same instances
     * to new pages, carrying whatever thematic was last set on them.
     */
    private static HashMap<Integer, IslandFallbackIndicatorVM> indicators = new HashMap<>();

    static {
        // Island 0 has only two keys, one for its first page and one for its last.
        indicators.put(61, new IslandFallbackIndicatorVM(178, 300, 0, false));
        indicators.put(62, new IslandFallbackIndicatorVM(90, 390, 0, false));

        indicators.put(1, new IslandFallbackIndicatorVM(374, 132, 1, false));
        indicators.put(2, new IslandFallbackIndicatorVM(656, 200, 1, false));
        indicators.put(3, new IslandFallbackIndicatorVM(406, 288, 1, false));
        indicators.put(63, new IslandFallbackIndicatorVM(94, 419, 1, false));
        indicators.put(4, new IslandFallbackIndicatorVM(234, 242, 1, false));
        indicators.put(5, new IslandFallbackIndicatorVM(580, 366, 1, false));
        // The negative key of island n must be -n, because showIsland looks the island's own
        // indicator up as -islandDTO.getId(). Here -1 belongs to island 1.
        indicators.put(-1, new IslandFallbackIndicatorVM(504, 154, 1, true));
        indicators.put(65, new IslandFallbackIndicatorVM(300, 200, 1, false));


        indicators.put(6, new IslandFallbackIndicatorVM(202, 277, 2, false));
        indicators.put(7, new IslandFallbackIndicatorVM(490, 400, 2, false));
        indicators.put(8, new IslandFallbackIndicatorVM(90, 290, 2, false));
        indicators.put(64, new IslandFallbackIndicatorVM(270, 170, 2, false));
        indicators.put(9, new IslandFallbackIndicatorVM(110, 350, 2, false));
        indicators.put(10, new IslandFallbackIndicatorVM(555, 400, 2, false));
        indicators.put(-2, new IslandFallbackIndicatorVM(110, 250, 2, true));
        indicators.put(66, new IslandFallbackIndicatorVM(508, 254, 2, false));


        indicators.put(11, new IslandFallbackIndicatorVM(217, 383, 3, false));
        indicators.put(12, new IslandFallbackIndicatorVM(106, 316, 3, false));
        indicators.put(13, new IslandFallbackIndicatorVM(340, 241, 3, false));
        indicators.put(67, new IslandFallbackIndicatorVM(620, 454, 3, false));
        indicators.put(14, new IslandFallbackIndicatorVM(108, 228, 3, false));
        indicators.put(15, new IslandFallbackIndicatorVM(650, 253, 3, false));
        indicators.put(-3, new IslandFallbackIndicatorVM(300, 255, 3, true));
        indicators.put(68, new IslandFallbackIndicatorVM(290, 488, 3, false));


        indicators.put(16, new IslandFallbackIndicatorVM(340, 402, 4, false));
        indicators.put(17, new IslandFallbackIndicatorVM(100, 85, 4, false));
        indicators.put(18, new IslandFallbackIndicatorVM(240, 380, 4, false));
        indicators.put(69, new IslandFallbackIndicatorVM(100, 430, 4, false));
        indicators.put(19, new IslandFallbackIndicatorVM(511, 121, 4, false));
        indicators.put(20, new IslandFallbackIndicatorVM(105, 350, 4, false));
        indicators.put(-4, new IslandFallbackIndicatorVM(594, 144, 4, true));
        indicators.put(70, new IslandFallbackIndicatorVM(338, 392, 4, false));


        indicators.put(21, new IslandFallbackIndicatorVM(330, 328, 5, false));
        indicators.put(22, new IslandFallbackIndicatorVM(80, 310, 5, false));
        indicators.put(23, new IslandFallbackIndicatorVM(370, 235, 5, false));
        indicators.put(72, new IslandFallbackIndicatorVM(100, 303, 5, false));
        indicators.put(24,new IslandFallbackIndicatorVM(350, 330, 5, false));
        indicators.put(25, new IslandFallbackIndicatorVM(90, 350, 5, false));
        indicators.put(-5,new IslandFallbackIndicatorVM(682, 88, 5, true));
        indicators.put(73, new IslandFallbackIndicatorVM(460, 200, 5, false));

        indicators.put(26, new IslandFallbackIndicatorVM(516, 212, 6, false));
        indicators.put(27, new IslandFallbackIndicatorVM(635, 370, 6, false));
        indicators.put(28, new IslandFallbackIndicatorVM(413, 110, 6, false));
        indicators.put(74, new IslandFallbackIndicatorVM(645, 390, 6, false));
        indicators.put(29, new IslandFallbackIndicatorVM(160, 296, 6, false));
        indicators.put(30, new IslandFallbackIndicatorVM(490, 223, 6, false));
        indicators.put(-6,new IslandFallbackIndicatorVM(76, 116, 6, true));
        indicators.put(75, new IslandFallbackIndicatorVM(288, 280, 6, false));


        indicators.put(31, new IslandFallbackIndicatorVM(120, 400, 7, false));
        indicators.put(32, new IslandFallbackIndicatorVM(500, 174, 7, false));
        indicators.put(33, new IslandFallbackIndicatorVM(80, 330, 7, false));
        indicators.put(76,new IslandFallbackIndicatorVM(620, 370, 7, false));
        indicators.put(34, new IslandFallbackIndicatorVM(190, 466, 7, false));
        indicators.put(35, new IslandFallbackIndicatorVM(660, 380, 7, false));
        indicators.put(-7,new IslandFallbackIndicatorVM(326, 253, 7, true));
        indicators.put(77,new IslandFallbackIndicatorVM(234, 316, 7, false));

        indicators.put(36,new IslandFallbackIndicatorVM(325, 286, 8, false));
        indicators.put(37,new IslandFallbackIndicatorVM(90, 246, 8, false));
        indicators.put(38,new IslandFallbackIndicatorVM(568, 325, 8, false));
        indicators.put(78, new IslandFallbackIndicatorVM(120, 320, 8, false));
        indicators.put(39,new IslandFallbackIndicatorVM(400, 345, 8, false));
        indicators.put(40, new IslandFallbackIndicatorVM(570, 290, 8, false));
        indicators.put(-8, new IslandFallbackIndicatorVM(425, 220, 8, true));
        indicators.put(79,new IslandFallbackIndicatorVM(100, 230, 8, false));

        indicators.put(41, new IslandFallbackIndicatorVM(550, 410, 9, false));
        indicators.put(42, new IslandFallbackIndicatorVM(176, 88, 9, false));
        indicators.put(43, new IslandFallbackIndicatorVM(540, 360, 9, false));
        indicators.put(82, new IslandFallbackIndicatorVM(100, 390, 9, false));
        indicators.put(44,new IslandFallbackIndicatorVM(595, 313, 9, false));
        indicators.put(45, new IslandFallbackIndicatorVM(226, 102, 9, false));
        indicators.put(-9,new IslandFallbackIndicatorVM(640, 140, 9, true));
        indicators.put(83, new IslandFallbackIndicatorVM(436, 357, 9, false));


        indicators.put(46,new IslandFallbackIndicatorVM(300, 140, 10, false));
        indicators.put(47, new IslandFallbackIndicatorVM(638, 264, 10, false));
        indicators.put(48, new IslandFallbackIndicatorVM(132, 160, 10, false));
        indicators.put(84, new IslandFallbackIndicatorVM(480, 390, 10, false));
        indicators.put(49, new IslandFallbackIndicatorVM(280, 358, 10, false));
        indicators.put(50,new IslandFallbackIndicatorVM(635, 262, 10, false));
        indicators.put(-10,new IslandFallbackIndicatorVM(186, 120, 10, true));
        indicators.put(84, new IslandFallbackIndicatorVM(400, 326, 10, false));



        indicators.put(51,new IslandFallbackIndicatorVM(250, 236, 11, false));
        indicators.put(52, new IslandFallbackIndicatorVM(580, 78, 11, false));
        indicators.put(53, new IslandFallbackIndicatorVM(128, 100, 11, false));
        indicators.put(80, new IslandFallbackIndicatorVM(568, 445, 11, false));
        indicators.put(54, new IslandFallbackIndicatorVM(562, 278, 11, false));
        indicators.put(55,new IslandFallbackIndicatorVM(164, 217, 11, false));
        indicators.put(-11,new IslandFallbackIndicatorVM(284, 111, 11, true));
        indicators.put(81, new IslandFallbackIndicatorVM(380, 426, 11, false));



        indicators.put(56,new IslandFallbackIndicatorVM(320, 440, 12, false));
        indicators.put(57, new IslandFallbackIndicatorVM(590, 534, 12, false));
        indicators.put(58, new IslandFallbackIndicatorVM(140, 260, 12, false));
        indicators.put(86, new IslandFallbackIndicatorVM(622, 331, 12, false));
        indicators.put(59, new IslandFallbackIndicatorVM(423, 523, 12, false));
        indicators.put(60,new IslandFallbackIndicatorVM(90, 445, 12, false));
        indicators.put(-12,new IslandFallbackIndicatorVM(430, 178, 12, true));
        indicators.put(87, new IslandFallbackIndicatorVM(345, 300, 12, false));


    }

    /**
     * Bound by the generated subclass before init runs. showIsland and onResume still check it for
     * null, because a fetch can finish after the view is gone.
     */
    @ViewById
    ScrollHandleRecyclerView recyclerView;

    @Bean
    WebServerService webServerService;

    @App
    CodeYardApplication app;

    /**
     * Starts as the fragment argument and is kept across recreation. showIsland replaces it with
     * the fetched island. getMapId, startLessonEvent and the start helpers read it, and
     * indicatorPulseAnim does nothing while it is null.
     */
    @FragmentArg
    @InstanceState
    IslandDTO islandDTO;

    /**
     * Id of the island to fetch. fetchIsland stamps it onto the response, and onDone uses it to
     * keep the island tutorial reset off island 0.
     */
    @FragmentArg
    @InstanceState
    int mapId;

    /**
     * Rebuilt from scratch on every showIsland call, so pages never pile up across refetches.
     */
    IslandFallbackRecyclerAdapter adapter;

    @AfterViews
    void init() {
        // The rating prompt is hidden both here and on every resume, so it never stays over the
        // island.
        getIslandActivity().getUserRating().hideRating();

        // Read only once; tutorial progress made later does not change this flag until the views
        // are rebuilt.
        isTutorial = !getIslandActivity().getTutorialManager().isOverFirstTutorialFlow();

        // The layout manager is set before any adapter exists. showIsland attaches the adapter
        // only after the fetch returns.
        final LinearLayoutManager lm = new SnappyLinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(lm);

        fetchIsland(mapId);
    }

    @Background
    public void fetchIsland(final int mapId) {
        webServerService.getThematicsByLevel(mapId, new Callback<IslandDTO>() {
            @Override
            public void success(IslandDTO islandDTO, Response response) {
                // The response's id is overwritten with the requested id, so the page switch and
                // the negated-key lookup in showIsland follow the island that was asked for. For
                // example, mapId 3 selects case 3 and key -3.
                islandDTO.setId(mapId);
                showIsland(islandDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // The fragment may already be detached when the request fails; with no activity
                // there is nowhere to show the error.
                if (getIslandActivity() == null) {
                    return;
                }
                // The error handler gets a retry listener. Each retry calls fetchIsland again with
                // the same mapId, so loading can be repeated until it succeeds.
                getIslandActivity().getErrorHandler().failure(getActivity(), error, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchIsland(mapId);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread because it touches the RecyclerView and the HUD. The DTO is stored
     * first, even when the activity or view is gone; the pages are built only if both still exist.
     */
    @UiThread
    public void showIsland(final IslandDTO islandDTO) {
        this.islandDTO = islandDTO;
        if (getIslandActivity() != null && recyclerView != null) {
            adapter = IslandFallbackRecyclerAdapter_.getInstance_(getActivity());
            // Each known island id from 0 to 12 gets four pages in a fixed order. The integer list
            // on a page names the indicator keys that page may show. Any other id falls to
            // default, leaving an adapter with no pages.
            switch (islandDTO.getId()) {
                case 0:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_00_tutorial_a, Arrays.asList(new Integer[]{61})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_00_tutorial_b));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_00_tutorial_c));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_00_tutorial_d, Arrays.asList(new Integer[]{62})));
                    break;
                case 1:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_01_oskor1a, Arrays.asList(new Integer[]{1, 2})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_01_oskor1b, Arrays.asList(new Integer[]{3})));
                    // -1 is island 1's own indicator key. It sits in this page's list next to the
                    // thematic keys, so both loops below can reach this page.
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_01_oskor1c, Arrays.asList(new Integer[]{63, 4, -1,5})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_01_oskor1d, Arrays.asList(new Integer[]{65})));
                    break;
                case 2:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_02_oskor2a, Arrays.asList(new Integer[]{6, 7})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_02_oskor2b, Arrays.asList(new Integer[]{8, 64})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_02_oskor2c, Arrays.asList(new Integer[]{9, 10})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_02_oskor2d, Arrays.asList(new Integer[]{-2, 66})));
                    break;
                case 3:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_03_egypt1a, Arrays.asList(new Integer[]{11})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_03_egypt1b, Arrays.asList(new Integer[]{12, 13,67})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_03_egypt1c, Arrays.asList(new Integer[]{14,15,-3})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_03_egypt1d, Arrays.asList(new Integer[]{68})));
                    break;
                case 4:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_04_egypt2a, Arrays.asList(new Integer[]{16})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_04_egypt2b, Arrays.asList(new Integer[]{17, 18, -4})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_04_egypt2c, Arrays.asList(new Integer[]{69,19})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_04_egypt2d, Arrays.asList(new Integer[]{20,70})));
                    break;
                case 5:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_05_kozepkor1a, Arrays.asList(new Integer[]{21})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_05_kozepkor1b, Arrays.asList(new Integer[]{22, 23, -5})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_05_kozepkor1c, Arrays.asList(new Integer[]{72,24})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_05_kozepkor1d, Arrays.asList(new Integer[]{25,73})));
                    break;
                case 6:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_06_kozepkor2a, Arrays.asList(new Integer[]{26, 27})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_06_kozepkor2b, Arrays.asList(new Integer[]{28, 74})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_06_kozepkor2c, Arrays.asList(new Integer[]{29, 30})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_06_kozepkor2d, Arrays.asList(new Integer[]{-6, 75})));
                    break;
                case 7:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_07_western1a, Arrays.asList(new Integer[]{31, 32})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_07_western1b, Arrays.asList(new Integer[]{33, 76})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_07_western1c, Arrays.asList(new Integer[]{34, 35, -7})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_07_western1d, Arrays.asList(new Integer[]{77})));
                    break;
                case 8:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_08_western2a, Arrays.asList(new Integer[]{36})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_08_western2b, Arrays.asList(new Integer[]{37, 38})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_08_western2c, Arrays.asList(new Integer[]{40,78, 39})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_08_western2d, Arrays.asList(new Integer[]{-8,79})));
                    break;
                case 9:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_09_jelen1a, Arrays.asList(new Integer[]{41})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_09_jelen1b, Arrays.asList(new Integer[]{42, 43})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_09_jelen1c, Arrays.asList(new Integer[]{82,-9, 44})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_09_jelen1d, Arrays.asList(new Integer[]{83,45})));
                    break;
                case 10:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_10_jelen2a, Arrays.asList(new Integer[]{46, 47})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_10_jelen2b, Arrays.asList(new Integer[]{48, 84})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_10_jelen2c, Arrays.asList(new Integer[]{49, 50, -10})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_10_jelen2d, Arrays.asList(new Integer[]{84})));
                    break;
                case 11:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_11_jovo1a, Arrays.asList(new Integer[]{51, 52})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_11_jovo1b, Arrays.asList(new Integer[]{53, 80})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_11_jovo1c, Arrays.asList(new Integer[]{54, -11})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_11_jovo1d, Arrays.asList(new Integer[]{55,81})));
                    break;

                case 12:
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_12_jovo2a, Arrays.asList(new Integer[]{56, 57})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_12_jovo2b, Arrays.asList(new Integer[]{58, 86})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_12_jovo2c, Arrays.asList(new Integer[]{59, -12})));
                    adapter.add(new IslandFallbackVM(R.drawable.butitott_12_jovo2d, Arrays.asList(new Integer[]{60,87})));
                    break;

                default:
                    break;
            }


            // Each thematic returned by the server is looked up in the table, bound to its
            // indicator, and added to every page whose list contains its id. Thematics with no
            // table entry are skipped. Table entries whose thematic is not returned are never
            // attached. Example: on island 2, thematic 8 is found and added to the second page,
            // whose list is {8, 64}.
            for (ThematicDTO thematicDTO : islandDTO.getThematics()) {
                IslandFallbackIndicatorVM indicatorVM = indicators.get(thematicDTO.getId());
                if (indicatorVM != null) {
                    // This mutates the shared static object, so the indicator keeps this thematic
                    // until a later display sets it again.
                    indicatorVM.setThematic(thematicDTO);
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        // A key listed on several pages is added to each of them.
                        if (adapter.getItem(i).getThematicIds().contains(thematicDTO.getId())) {
                            adapter.getItem(i).addIndicator(indicatorVM);
                        }
                    }
                }
            }

            // The island's own indicator is stored under the negated island id
            IslandFallbackIndicatorVM indicatorVM = indicators.get(-islandDTO.getId());
            // No thematic is bound to the island's own indicator here; it is only attached to the
            // page or pages that list the negated id.
            if (indicatorVM != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i).getThematicIds().contains(-islandDTO.getId())) {
                        adapter.getItem(i).addIndicator(indicatorVM);
                    }
                }
            }

            // The adapter is attached only after every page has its indicators, so the first
            // layout already shows them.
            recyclerView.setAdapter(adapter);
            // Five cached item views cover the four pages each known island has, so scrolling back
            // and forth does not rebind them.
            recyclerView.setItemViewCacheSize(5);

            if (getIslandActivity() != null) {
                // The callback runs after the loading animation ends. The tutorial step and the
                // HUD loading flags are handled there, so they appear only once the loader is
                // gone.
                getIslandActivity().hideXLoading(new PulseLoadingView.DoneCallback() {
                    @Override
                    public void onDone() {
                        // Applies only after the first tutorial flow, on an island other than 0,
                        // with the state at or past ISLAND_1_3. If the island tutorial is also not
                        // completed and getTooEasyNotification returns 0, the state is set back to
                        // ISLAND_1_3, so that menu step can be armed again below.
                        if (getIslandActivity() != null && getIslandActivity().getTutorialManager() != null &&
                                getIslandActivity().getTutorialManager().isOverFirstTutorialFlow() &&
                                getIslandActivity().getTutorialManager().getCurrentState().getValue() >=
                                        TutorialManager.State.ISLAND_1_3.getValue() && mapId != 0 ) {
                            if (!app.getSettings().IsIslandTutorialCompleted() && app.getSettings().getTooEasyNotification() == 0) {
                                getIslandActivity().getTutorialManager().setCurrentState(TutorialManager.State.ISLAND_1_3);
                            }
                        }

                        // tutorial() does its own null check on the activity and switches on the
                        // state, which may just have been reset.
                        tutorial();

                        if (!isTutorial && getIslandActivity() != null) {
                            getIslandActivity().getHud().setIsLoadingEnded(true);
                            getIslandActivity().getHud().showGreenBackground();
                        }
                    }
                });

                // Outside the first tutorial flow, the HUD is bound with the stored user's virtual
                // cash and points plus this island's stars, maximum stars, daily lesson count and
                // id. During the flow the HUD is cleared instead.
                if (!isTutorial) {
                    getIslandActivity().getHud().enableNextShow();
                    getIslandActivity().getHud().bind(new HudVM(app.getStoredUser().getVirtualCash(), islandDTO.getCurrentStars(), islandDTO.getMaxStars(), islandDTO.getDailyLessonCount(), true, islandDTO.getId(), app.getStoredUser().getPoints()), null, getIslandActivity(), app.getStoredUser().isLoginRecommending());
                    getIslandActivity().showNotification();
                } else {
                    getIslandActivity().getHud().clear();
                }

                // The motivational task is shown only once the first tutorial flow is over.
                if (getIslandActivity().getTutorialManager().isOverFirstTutorialFlow()) {
                    getIslandActivity().getHud().showMotivationalTask();
                }

                // The activity's open key asks for one screen to open after the island is shown.
                // Each branch resets the key to 0, so the screen opens once and not again on the
                // next showIsland.
                if (getIslandActivity().getOpenKey() == SplashActivity.OPEN_SHOP_KEY) {
                    getIslandActivity().setOpenKey(0);
                    ShopActivity_.intent(getIslandActivity()).start();
                    getIslandActivity().overridePendingTransition(R.anim.shop_in_enter, R.anim.shop_out_enter);
                } else if (getIslandActivity().getOpenKey() == SplashActivity.OPEN_INVITE_KEY) {
                    ContactListActivity_.intent(getIslandActivity())
                            .showProfileIsAllowed(true)
                            .start();
                    getIslandActivity().setOpenKey(0);
                } else if (getIslandActivity().getOpenKey() == SplashActivity.OPEN_LESSON_KEY && getIslandActivity().getLessonId() != 0) {
                    ContentStartActivity_
                            .intent(getActivity())
                            .lessonId(getIslandActivity().getLessonId())
                            .lessonType(getIslandActivity().getLessonType())
                            .start();
                    getIslandActivity().setOpenKey(0);
                    getIslandActivity().setLessonId(0);
                } else if (getIslandActivity().getOpenKey() == SplashActivity.OPEN_PROFILE_KEY) {
                    NewProfileActivity_
                            .intent(getIslandActivity())
                            .start();
                    getIslandActivity().setOpenKey(0);
                } else if (getIslandActivity().getOpenKey() == SplashActivity.OPEN_EXPRESSION_LEARNER_KEY) {
                    ExpressionLearnerActivity_.intent(getIslandActivity()).start();
                    getIslandActivity().setOpenKey(0);
                } else if (getIslandActivity().getOpenKey() == SplashActivity.OPEN_FREE_SHOP_ITEMS_KEY) {
                    ShopFreeItemsActivity_.intent(getIslandActivity()).start();
                    getIslandActivity().setOpenKey(0);
                } else if (getIslandActivity().getOpenKey() == SplashActivity.OPEN_START_PRACTICE_KEY) {
                    // getMapId reads islandDTO, which this method has just set, so the practice
                    // screen gets the id of the island on display.
                    ContentActivity_.intent(getIslandActivity())
                            .lessonType(LessonType.EXERCISE)
                            .id(getMapId())
                            .start();
                    getIslandActivity().setOpenKey(0);
                    getIslandActivity().setLessonId(0);
                }


            }

            // The gift is offered only when a stored user exists, has completed the tutorial, has
            // A/B info and has the gift active.
            if (app.getStoredUser() != null && app.getStoredUser().isTutorialSuccess() && app.getStoredUser().getAbInfo() != null && app.getStoredUser().isGiftActive() ) {
                getIslandActivity().showGift(app.getStoredUser().getAbInfo());
            }
        }
    }

    /**
     * Returns the id of the last shown or restored island, not the mapId argument, and requires
     * islandDTO to be set.
     */
    public int getMapId(){
        return islandDTO.getId();
    }

    /**
     * Registers for bus events on every resume. Unless the user is coming back from the HUD info
     * screen, it also shows the loader and resets the HUD's loading-ended and motivational-bound
     * flags; showIsland's onDone sets loading-ended again.
     */
    @Override
    public void onResume() {
        super.onResume();

        ServiceBus.register(this);

        boolean isBackFromInfo = false;

        // The info flag is cleared as it is read, so only the next resume after an info click
        // counts as coming back from info.
        if (getIslandActivity().getHud().isInfoClicked()) {
            getIslandActivity().getHud().setInfoClicked(false);
            isBackFromInfo = true;
        } else {
            getIslandActivity().getHud().setIsLoadingEnded(false);
            getIslandActivity().getHud().setIsMotivationalFragmentBinded(false);
            getIslandActivity().showXLoading();
        }

        if (getIslandActivity().tutorialManager != null) {
            getIslandActivity().tutorialManager.reInit();
        }

        // The island is refetched only after a pause. When returning from info, isResume stays
        // true, so the island is kept as it is and the following resume refetches.
        if (isResume) {
            if (recyclerView != null && !isBackFromInfo) {
                fetchIsland(mapId);
                isResume = false;
            }
        }

        getIslandActivity().getUserRating().hideRating();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means startLessonEvent and giftCoinCollected are not delivered while
        // the fragment is paused.
        ServiceBus.unregister(this);
        // Makes the next onResume refetch the island, so data changed on other screens shows up.
        isResume = true;
    }

    /**
     * Advances the manager, then renders whatever step the new state calls for.
     */
    private void nextTutorial() {
        getIslandActivity().getTutorialManager().next();
        tutorial();
    }

    /** The skip button over the step's view (addTutorialView clears it with the view). */
    private void addSkipButton() {
        getIslandActivity().getTutorialLayer().addTutorialSkipButton(TutorialSkipButtonView_.build(getIslandActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipTutorial();
            }
        });
    }

    /**
     * Ends the tutorial locally first: marks it done, hides the rating, drops the HUD open
     * callback and removes the tutorial layer. Registered users then report completion to the
     * server. On success the returned user is stored and the activity reloads the current island.
     * On failure, or for unregistered users, the login screen is shown.
     */
    private void skipTutorial() {
        getIslandActivity().getTutorialManager().done();

        getIslandActivity().getUserRating().hideRating(true);
        getIslandActivity().getHud().setTutorialOpenCallback(null);

        getIslandActivity().removeTutorialLayerAnimated();

        if (app.getStoredUser() != null && app.getStoredUser().isRegistered()) {
            getIslandActivity().webServerService.updateTutorialComplete(new Callback<ProfileDTO>() {
                @Override
                public void success(ProfileDTO profileDTO, Response response) {
                    app.setUser(profileDTO.getUser());
                    // The response can arrive after the fragment has left its activity, in which
                    // case the reload is skipped.
                    if (getActivity() != null) {
                        ((IslandFallbackActivity) getActivity()).fetchIsland(app.getCurrentIsland());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getIslandActivity() != null) {
                        getIslandActivity().showLogin(true);
                    }
                }
            });
        } else {
            getIslandActivity().showLogin(true);
        }
    }

    /**
     * Renders the tutorial step for the current state. The ISLAND_0 states listed draw nothing on
     * this screen. ISLAND_1_1 and ISLAND_1_2 add a full view with a skip button that advances on
     * click. ISLAND_1_3 waits for the HUD to open. Any other state makes an existing tutorial
     * layer non-clickable.
     */
    @UiThread
    public void tutorial() {
        // Called from async callbacks, so the fragment may no longer be attached.
        if (getIslandActivity() == null) {
            return;
        }

        TutorialManager.State state = getIslandActivity().getTutorialManager().getCurrentState();

        Log.d("CURRENT TUTORIAL", state.toString());

        switch (getIslandActivity().getTutorialManager().getCurrentState()) {

            case ISLAND_0_1:
                break;

            case ISLAND_0_4:
                break;
            case ISLAND_0_5:
                break;
            case ISLAND_0_6:
                break;
            case ISLAND_0_7:
                break;
            case ISLAND_0_8:
                break;
            case ISLAND_0_9:
                break;
            // Ends the earlier tutorial phase on the activity and prepares the HUD before adding
            // this step's view. The layer is set clickable so a tap on the view can advance the
            // state.
            case ISLAND_1_1:
                ((XActivity)getActivity()).endTutorial(null);

                getIslandActivity().getHud().hideProfIconContainer();
                getIslandActivity().getHud().showMotivationalBubbleAfterTutorial();
                getIslandActivity().setTutorialClickable(true);
                getIslandActivity().getTutorialLayer().addTutorialView(Number26TutorialView_.build(new BaseTutorialView.Builder(getIslandActivity())), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nextTutorial();
                    }
                });
                // Added after the view, so the skip button lies over it; addTutorialView clears it
                // together with the view.
                addSkipButton();
                break;
            case ISLAND_1_2:
                Number27TutorialView number27TutorialView = Number27TutorialView_.build(new BaseTutorialView.Builder(getIslandActivity()));
                getIslandActivity().getTutorialLayer().addTutorialView(number27TutorialView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The motivational bubble is shown and the state advanced before the layer
                        // is removed.
                        getIslandActivity().getHud().showMotivationalBubble();
                        nextTutorial();

                        getIslandActivity().removeTutorialLayer();
                    }
                });
                addSkipButton();
                break;

            case ISLAND_1_3:
                // The menu step is armed only until setTutorialMenuCompleted has been called once.
                // The view appears when the HUD reports it opened, not right away.
                if (!app.getSettings().isTutorialMenuCompleted()) {
                    getIslandActivity().getHud().setTutorialOpenCallback(new GameHudFragment.StateChangeListener() {
                        @Override
                        public void onOpen() {
                            // runOnUiThread makes the view work run on the main thread, whatever
                            // thread onOpen is called from.
                            getIslandActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getIslandActivity().getTutorialLayer().addTutorialView(Number28TutorialView_.build(new BaseTutorialView.Builder(getIslandActivity())), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The click advances the state, records the menu
                                            // tutorial as completed so later ISLAND_1_3 visits do
                                            // not arm it again, and drops the callback so later
                                            // HUD opens add no view.
                                            getIslandActivity().getTutorialManager().next();
                                            app.getSettings().setTutorialMenuCompleted();
                                            getIslandActivity().getHud().setTutorialOpenCallback(null);
                                            getIslandActivity().removeTutorialLayer();
                                        }
                                    });
                                }
                            });
                        }

                        // Closing the HUD leaves the tutorial state unchanged.
                        @Override
                        public void onClose() {

                        }
                    });
                }
                break;
            default:
                // Only an existing tutorial layer is made non-clickable; none is created here.
                if (getIslandActivity().isHaveTutorialLayer()) {
                    getIslandActivity().setTutorialClickable(false);
                }
                break;
        }
    }

    /**
     * Returns null once the fragment is detached, which is why the callbacks check it before use.
     */
    public IslandFallbackActivity getIslandActivity() {
        return (IslandFallbackActivity) getActivity();
    }

    /**
     * Detaches the touch and scroll listeners from the recycler view. It needs the views to be
     * bound.
     */
    public void clear() {
        recyclerView.setOnTouchListener(null);
        recyclerView.setOnScrollListener(null);
    }

    /**
     * Bus handler that scans every thematic without stopping early, so a later MONSTER_2 replaces
     * an earlier one. If none is found, nothing happens.
     */
    @Subscribe
    public void startLessonEvent(StartLessonEvent event) {
        // Uses the last MONSTER_2 thematic of the island
        ThematicDTO monsterLesson = null;
        for (ThematicDTO thematicDTO : islandDTO.getThematics()) {
            if (thematicDTO.getThematicType().equals(ThematicType.MONSTER_2)) {
                monsterLesson = thematicDTO;
            }
        }
        if (monsterLesson != null) {
            showMonsterLesson(monsterLesson);
        }
    }

    /**
     * Hides the gift and sets the HUD coin count to the total carried by the event.
     */
    @Subscribe
    public void giftCoinCollected(GiftCoinCollectedEvent event) {
        getIslandActivity().hideGift();
        getIslandActivity().getHud().updateCoins(event.getVirtualCash());
    }

    /**
     * Asks the activity to show the map.
     */
    public void showMonsterLesson(ThematicDTO thematic) {
        getIslandActivity().showMap();
    }

    /**
     * Chooses where to send the user. If grammar is requested, the grammar screen for this island
     * opens. Otherwise it picks the first LESSON thematic, in server order, with fewer solved than
     * total lessons; if none qualifies, it takes the island's last thematic. Example: LESSON 3/3,
     * MONSTER_2, LESSON 1/4 picks the third. The list must not be empty.
     */
    public void indicatorPulseAnim(boolean isGrammarRequested) {
        if (islandDTO != null) {
            if (!isGrammarRequested) {
                ThematicDTO startThematic = null;
                for (ThematicDTO thematic : islandDTO.getThematics()) {
                    if (thematic.getThematicType().equals(ThematicType.LESSON)) {
                        if (thematic.getSolvedLessonsCount() < thematic.getLessonsCount()) {
                            startThematic = thematic;
                            break;
                        }
                    }
                }

                startThematic = startThematic == null ? islandDTO.getThematics().get(islandDTO.getThematics().size() - 1) : startThematic;

                startThematic(startThematic);
            } else {
                startGrammar();
            }
        }
    }

    private void startThematic(ThematicDTO thematicDTO) {
        // LESSON thematics open their lesson list by thematic id; every other type goes to
        // showMonsterLesson.
        if (thematicDTO.getThematicType().equals(ThematicType.LESSON)) {
            LessonListActivity_
                    .intent(getContext())
                    .mode(LessonListActivity.Mode.THEMATIC_LESSONS)
                    .id(thematicDTO.getId())
                    .start();
        } else {
            showMonsterLesson(thematicDTO);
        }
    }

    /**
     * Opens grammar at the level equal to the shown island's id, so islandDTO must be set.
     */
    private void startGrammar() {
        GrammarActivity_
                .intent(getContext())
                .level(this.islandDTO.getId())
                .start();
    }
}
