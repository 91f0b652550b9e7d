/*
 * Runs the island game screen by tying Android lifecycle events to an AndEngine scene and to the
 * activity's HUD and bottom bar. Engine options, engine and resources come from the GameManager_
 * singleton, while SceneManager creates scenes and swaps between main, login and island scenes.
 * Island scenes are built from promises that loadIsland fills from the web service. Pause and
 * resume keep the current scene, the HUD and a delayed loading overlay in step. Monster lesson
 * results, comic book fragments, notifications and event bus messages are routed through here and
 * fed back into the scene or the HUD.
 */
package com.application.xeropan.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.LevelListFragment;
import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.GiftCoinCollectedEvent;
import com.application.xeropan.core.event.StartLessonEvent;
import com.application.xeropan.fragments.IntroFragment_;
import com.application.xeropan.fragments.LibraryFragment;
import com.application.xeropan.fragments.comicbook.ComicBookHHVVFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookHVVHFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookHVVVFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookTutorialFragment_;
import com.application.xeropan.fragments.comicbook.ComicBookVVNHFragment_;
import com.application.xeropan.game.scenes.GameScene;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.enums.ComicBook;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.MotivationalTaskInfoController;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.NotificationSettingsPopUpManager;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.ux.hud.BottomBarView;

import java.io.IOException;

import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.Subscribe;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity
public class GameActivity extends BaseIslandActivity implements MotivationalTaskInfoController {

    @Extra
    int openKey;

    /**
     * Built in onCreate and used only for the exit confirmation dialog in onBackPressed.
     */
    SimplePopupHelper simplePopupHelper;

    /**
     * Saved with the instance state, so after the activity is recreated onActivityResult still
     * knows which island's monster lesson was played.
     */
    @InstanceState
    int selectedLevel = 0;

    private NotificationSettingsPopUpManager notificationSettingsPopUpManager;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it lives only as long
     * as the activity.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Set in onPause and cleared in onResume. It starts as false, so isVisibleForUser reports true
     * before the first onResume too.
     */
    boolean isPaused = false;

    /**
     * Holds the delayed loading-overlay task that onPause posts, so that onResume can remove that
     * same instance from root's queue.
     */
    private Runnable pendingLoadingRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration is paired with ServiceBus.unregister in onDestroy. Between the two, the
        // @Subscribe methods below receive lesson and gift coin events.
        ServiceBus.register(this);
        showXLoading(0);
        super.onCreate(savedInstanceState);

        simplePopupHelper = new SimplePopupHelper();

        // motivationalTaskInfoController is initialised to this in its field declaration, which
        // runs before onCreate, so the HUD calls back into infoClicked on this activity.
        getHud().setMotivationalTaskInfoController(motivationalTaskInfoController);

        setupBase();

        // Resets the flag on every creation, so each new game screen starts with the daily task
        // marked as not yet shown.
        app.getSettings().setDailyTaskIsShowedWhenAppOpened(false);

        // Makes the comic book layer visible when a "comic" broadcast arrives
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("gameAct", "intent got" + intent.getAction());
                // The filter only matches "comic", and this check also drops the broadcast if the
                // comic book layer view does not exist yet.
                if(intent.getAction().equals("comic") && comicBookLayer != null) {
                    comicBookLayer.setVisibility(View.VISIBLE);
                }
            }
        };

        if(broadcastReceiver != null) {
            registerReceiver(broadcastReceiver, new IntentFilter("comic"));
            Log.d("gameAct", "broadCastReciever registered");
        }

        if(mRenderSurfaceView != null) {
            // Any change in system UI visibility, such as bars showing or hiding, marks the render
            // surface for a screen height update and forces a full-size re-layout. onDestroy
            // clears that mark again.
            mRenderSurfaceView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (mRenderSurfaceView != null) {
                        mRenderSurfaceView.setForScreenHeightUpdate(true);
                        mRenderSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mRenderSurfaceView.requestLayout();
                    }
                }
            });
        }
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // AndEngine calls onCreateEngineOptions, onCreateEngine, onCreateResources, onCreateScene
        // and onPopulateScene in that order. The first three hand off to the same GameManager_
        // instance.
        return GameManager_.getInstance_(this).onCreateEngineOptions();
    }

    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException {
        GameManager_.getInstance_(this).onCreateResources(pOnCreateResourcesCallback, this);
    }

    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        return GameManager_.getInstance_(this).onCreateEngine(pEngineOptions);
    }

    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException {
        // isShowLogin comes from the launching intent and lets SceneManager choose what the main
        // scene starts with. The engine passed is the one GameManager_ created earlier.
        SceneManager.getInstance().createMainScene(pOnCreateSceneCallback, isShowLogin, GameManager_.getInstance_(this).getGameEngine());
        Log.d("GameActivity", "onCreateScene");
    }

    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
        // SceneManager builds the scene's content itself, so population is reported as finished at
        // once so that the engine can start.
        pOnPopulateSceneCallback.onPopulateSceneFinished();
        Log.d("GameActivity", "onPopulateScene");
    }

    @Override
    protected void onDestroy() {
        // When exit() has set isKillProcess, the process is killed right after super.onDestroy.
        // The receiver and bus cleanup below then only runs on a normal destroy.
        super.onDestroy();
        if(mRenderSurfaceView != null) {
            mRenderSurfaceView.setForScreenHeightUpdate(false);
        }
        if (isKillProcess) {
            isKillProcess = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if(broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        ServiceBus.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPaused = true;

        // The scene is paused only once the game has loaded, so a pause during startup does not
        // touch a scene that is still being built.
        if (isGameLoaded() && SceneManager.getInstance().getCurrentScene() != null) {
            SceneManager.getInstance().getCurrentScene().onPause();
        }
        // When the pause comes from opening the info overlay, no loading overlay is queued.
        // Otherwise it appears after 1000 ms unless onResume cancels it first, and root is
        // rechecked because the activity may be gone by then.
        if (!getHud().isInfoClicked()) {
            root.postDelayed(pendingLoadingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (root != null) {
                        showXLoading();
                    }
                }
            }, 1000);
        }
        // The HUD is paused after the scene, and onResume resumes it in the same order after the
        // scene.
        if (hud != null) {
            hud.pause();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("ONRESTART", "run");
    }

    @Override
    synchronized protected void onResume() {
        super.onResume();

        isPaused = false;

        // Cancels the overlay that onPause scheduled. If the activity comes back within 1000 ms,
        // no loading overlay appears. Example: pause at t=0 and resume at t=400 ms removes the
        // task before it runs.
        if (root != null && pendingLoadingRunnable != null) {
            root.removeCallbacks(pendingLoadingRunnable);
            pendingLoadingRunnable = null;
        }

        // The tutorial manager is re-initialised before the scene resumes, so the resumed scene
        // sees fresh tutorial state.
        if(tutorialManager != null) {
            tutorialManager.reInit();
        }
        resumeGame();

        if (hud != null) {
            hud.resume();
        }

        if (app != null) {
            app.sendStatistic();
        }
    }

    /**
     * Has the same isGameLoaded guard as onPause, so resume and pause only reach the scene after
     * loading has finished.
     */
    protected void resumeGame() {
        if (isGameLoaded()) {
            if (SceneManager.getInstance() != null && SceneManager.getInstance().getCurrentScene() != null) {
                SceneManager.getInstance().getCurrentScene().onResume();
            }
        }
    }

    /**
     * Shows the loading overlay, tells the HUD to appear on the next bind, selects the learning
     * tab and logs the screen before the load starts. hideFragments runs right after the
     * asynchronous load is started, not when it completes.
     */
    public void showIsland(final int level) {
        showXLoading();
        getHud().setShowOnNextBind(true);
        getBottomBar().setSelectedItem(BottomBarView.MenuItem.LEARNING);

        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.ISLAND, String.valueOf(level));

        // loadIsland(level) starts the web request first, and its promise goes to loadGameScene
        // along with the engine. If the combined promise fails, both dialog buttons call
        // showIsland(level) again, so dismissing the error also retries the load.
        new DefaultDeferredManager().when(SceneManager.getInstance().loadGameScene(GameManager_.getInstance_(this).getGameEngine(), level, loadIsland(level))).done(new DoneCallback() {

            @Override
            public void onDone(Object o) {
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                getErrorHandler().failure(GameActivity.this, getResources().getString(R.string.error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showIsland(level);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showIsland(level);
                    }
                });
            }
        });

        hideFragments();
    }

    /**
     * Works like showIsland, but passes true as the extra loadGameScene argument and leaves the
     * HUD, the bottom bar and the fragments alone. On success it refreshes the island list on
     * adapter page 4, which is cast to LevelListFragment.
     */
    public void updateIslandInBackground(final int level) {
        showXLoading();

        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.ISLAND, String.valueOf(level));

        new DefaultDeferredManager().when(SceneManager.getInstance().loadGameScene(GameManager_.getInstance_(this).getGameEngine(), level, loadIsland(level), true)).done(new DoneCallback() {

            @Override
            public void onDone(Object o) {
                ((LevelListFragment)adapter.getPage(4)).fetchIslands();
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object result) {
                // Either button calls showIsland(level), which reloads the island in the
                // foreground with the HUD and tab changes rather than in the background.
                getErrorHandler().failure(GameActivity.this, getResources().getString(R.string.error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showIsland(level);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showIsland(level);
                    }
                });
            }
        });
    }

    /**
     * Uses the island the app currently stores as current.
     */
    public void showIsland() {
        showIsland(app.getCurrentIsland());
    }

    public void showLogin() {
        showLogin(false);
    }

    public void showLogin(boolean isFirstTime) {
        // Hides the loading overlay before the login scene is loaded, because the login scene is
        // shown without waiting on a network promise.
        hideXLoading();
        SceneManager.getInstance().loadLoginScene(GameManager_.getInstance_(this).getGameEngine(), isFirstTime);
    }

    public void showNotification() {
        // Nothing is shown until a stored user exists and has finished the tutorial.
        if(app.getStoredUser() == null || !app.getStoredUser().isTutorialSuccess()) {
            return;
        }

        // The first qualifying call only shows the intro dialog, sets its completion flag and
        // reports the option. Notifications start from the next call.
        if(!app.getSettings().is2_4IntroCompleted()) {
            IntroFragment_.builder().build().show(getSupportFragmentManager(), "intro");
            app.getSettings().set2_4IntroCompleted(true);
            setOption("intro_2_4_shown", 1);
        } else {
            // The low-end fallback option is reported once and then marked as stored, so later
            // calls skip it.
            if(!app.getSettings().isFallbackStored()) {
                app.getSettings().setIsFallbackStored(true);
                setOption("is_fallback_needed", app.isLowEndDeviceNeeded() ? 1 : 0);
            }
            // Once two or more ads have been counted, the count resets and an AD_FREE message goes
            // to the front of the queue. Example: with adCount 2 it becomes 0, and AD_FREE is
            // shown before any other queued message.
            if(app.getSettings().getAdCount() >= 2) {
                app.getSettings().resetAdCount();
                notificationHelper.addMessageToFistPlace(notificationHelper.build(this, NotificationType.AD_FREE));
            }
            // Queued messages come first. The server is asked only when the queue is empty, and a
            // failed request shows nothing.
            if(notificationHelper.hasNotification()) {
                notificationHelper.showMessage(this, false);
            }    else {
                webServerService.getNotification(new retrofit.Callback<NotificationDTO>() {
                    @Override
                    public void success(NotificationDTO notificationDTO, Response response) {
                        if(notificationDTO != null && notificationDTO.isValid()) {
                            notificationHelper.addNotification(notificationDTO);
                            notificationHelper.showMessage(GameActivity.this, false);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        }
    }

    @Override
    public void showNotification(NotificationDTO notification, View.OnClickListener actionButtonClick,
                                 View.OnClickListener cancelButtonClick) {
        notificationHelper.showMessageOnce(this, notification, actionButtonClick, cancelButtonClick);
    }

    @Override
    public void showMap() {
        showMap(false);
    }

    /**
     * With isFirstTime set, the login fragment is hidden first. Passing null picks the Integer
     * overload, because null cannot be a boolean.
     */
    public void showMap(boolean isFirstTime) {
        if (isFirstTime) {
            hideLoginFragment();
        }
        showMap(null);
    }

    /**
     * Logs the map screen, then lets the base activity show the map.
     */
    public void showMap(Integer selectedLevel) {
        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.MAP);
        super.showMap();
    }

    public Promise loadIsland(final int level) {
        // Records which level is loading before the request starts, so loadingLevel is set by the
        // time the promise resolves.
        loadingLevel = level;
        final org.jdeferred.impl.DeferredObject<IslandDTO, ?, ?> deferred = new org.jdeferred.impl.DeferredObject<>();

        // The "hi" and "ar" locales ask for English content, and every other locale is sent
        // unchanged. Example: "ar" requests "en", and "de" requests "de".
        String lang = app.getAppLocale().equals("hi") || app.getAppLocale().equals("ar")? "en" : app.getAppLocale();

        webServerService.getThematicsByLevel(lang, level, new retrofit.Callback<IslandDTO>() {
            @Override
            public void success(IslandDTO islandDTO, Response response) {
                // Attaches the stored user to the island before resolving, so whatever renders the
                // island gets both from one object.
                islandDTO.setUser(app.getStoredUser());
                deferred.resolve(islandDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure resolves the promise with null instead of rejecting it, so the
                // consumer receives null rather than a failure.
                deferred.resolve((IslandDTO) null);
            }
        });

        return deferred.promise();
    }

    public void showMonsterLesson(ThematicDTO thematicDTO) {
        showMap();
    }

    /**
     * Set only by exit(), and checked and reset in onDestroy to decide whether the process is
     * killed.
     */
    private boolean isKillProcess = false;
    public void disposeGame() {
        // Scene disposal is posted to the engine's update thread, so it runs between engine
        // updates rather than on the UI thread.
        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().getCurrentScene().disposeScene();
            }
        });
    }

    public void disposeGameDelayed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("ONACTIVITYRESULT", requestCode + " " + resultCode + " " + selectedLevel + " ? " + (SceneManager.getInstance().getCurrentScene() != null));

        // After a won monster lesson (TEST_SUCCESS), the comic for the selected level plays and the
        // level list refreshes for the next level. If no scene exists, the island is reloaded and
        // the comic started directly.
        if(requestCode == LEVELUP_MONSTER && resultCode == ContentActivity.TEST_SUCCESS) {
            getHud().disableNextShow();
            // Example: after winning the monster lesson of level 2, the level 2 comic is prepared
            // and the level list is refreshed for level 3. The HUD's next show is turned off first
            // so that it does not cover the comic.
            showComicBookForIsland(selectedLevel);
            refreshLevelListWhenMonsterSuccess(selectedLevel+1);
            // onActivityResult runs on the UI thread, so runOnUiThread in showComicBookForIsland
            // has already built comicBookFragment here. With no scene, the island is reloaded and
            // the comic can start at once.
            if(SceneManager.getInstance().getCurrentScene() == null) {
                Log.d("ONACTIVITYRESULT", "NULL");
                showIsland(selectedLevel);
                startComicBook();
            }
        }
        if(requestCode == LibraryFragment.RESOLVE_DAILY_LESSON) { //daily lesson
            // Forwards the raw result code of the daily lesson on the default EventBus for whoever
            // handles DailyLessonCloseEvent.
            org.greenrobot.eventbus.EventBus.getDefault().post(new DailyLessonCloseEvent(resultCode));
        }

        // Every result also goes to the login recommendation handler, whatever the request code
        // is.
        loginRecommendationFragmentResult(requestCode, resultCode, data);
        if (requestCode == INFO_CLICK) {
        }
    }


    /**
     * Request codes for startForResult; they must stay distinct from each other and from
     * LibraryFragment.RESOLVE_DAILY_LESSON.
     */
    public static int LEVELUP_MONSTER = 35464;
    public static int FIRST_MONSTER = 35463;
    public static int INFO_CLICK = 12312;

    @Override
    public TutorialManager getTutorialManager() {
        return tutorialManager;
    }

    @Override
    public void onBackPressed() {
        // Off the island, Back switches to the learning tab and shows the motivational task
        // instead of leaving.
        if(!isIsland()) {
            bottomBar.learningClick();
            getHud().showMotivationalTask();
        } else {
            if(SceneManager.getInstance().getCurrentScene() instanceof GameScene) {
                GameScene gameScene = (GameScene)SceneManager.getInstance().getCurrentScene();
                // When the island is showing daily lessons, Back goes back to the island view and
                // does not ask to exit.
                if(gameScene.getState().equals(GameScene.IslandState.SHOW_DAILY_LESSONS)) {
                    gameScene.showIsland();
                    return;
                }
            }
            simplePopupHelper.showWordInfoDialog(this, getResources().getString(R.string.exit_island), getResources().getString(R.string.yes), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming exit calls exit(), which sets isKillProcess and finishes the
                    // activity on the UI thread, and then calls System.exit(0).
                    exit();
                    System.exit(0);
                }
            }, true);
        }
    }

    @UiThread
    public void exit() {
        // Makes onDestroy kill the process after finish() leads to destruction.
        isKillProcess = true;
        finish();
    }

    public void showComicBookForIsland(final int island) {
        // The layer is shown before the fragment is built. The game container looked up on the
        // next line is not changed here.
        comicBookLayer.setVisibility(View.VISIBLE);

        final RelativeLayout gameContainer = (RelativeLayout)findViewById(R.id.gameContainer);
        // The island number is mapped to a comic. COMIC_1 always uses the tutorial fragment, and
        // every other comic picks its fragment class from its panel layout.
        final ComicBook comicBook = ComicBook.fromId(island);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getHud() != null) {
                    getHud().enableNextShow();
                    // The HUD's next show is turned back on and the HUD paused, and the scene
                    // sounds are paused, so nothing plays under the comic.
                    getHud().instantPause();
                }
                SceneManager.getInstance().pauseSounds();
                if (comicBook.equals(ComicBook.COMIC_1)) {
                    comicBookFragment = ComicBookTutorialFragment_.builder().comicBook(comicBook).islandId(island).build();
                } else {
                    switch (comicBook.getLayout()) {
                        case HVVV:
                            comicBookFragment = ComicBookHVVVFragment_.builder().comicBook(comicBook).islandId(island).build();
                            break;
                        case HVVH:
                            comicBookFragment = ComicBookHVVHFragment_.builder().comicBook(comicBook).islandId(island).build();
                            break;
                        case VVNH:
                            comicBookFragment = ComicBookVVNHFragment_.builder().comicBook(comicBook).islandId(island).build();
                            break;
                        case HHVV:
                            comicBookFragment = ComicBookHHVVFragment_.builder().comicBook(comicBook).islandId(island).build();
                            break;
                    }
                }
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
                // replace with a fixed tag keeps at most one comic fragment in the layer. The fade
                // animations are given for enter, exit, pop enter and pop exit.
                ft.replace(R.id.comicBookLayer, comicBookFragment, COMICBOOK_FRAGMENT);
                ft.commit();
            }
        });
    }

    /**
     * Returns false when no comic has been prepared. Otherwise it hides the loading overlay and
     * starts the fragment on the UI thread.
     */
    public boolean startComicBook() {
        if (comicBookFragment != null) {
            hideXLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    comicBookFragment.start();
                }
            });
            return true;
        }
        return false;
    }

    public void finishComicBook() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the comic layer and restores the HUD and sounds before deciding what to
                // load next.
                comicBookLayer.setVisibility(View.GONE);

                RelativeLayout gameContainer = (RelativeLayout)findViewById(R.id.gameContainer);

                if(getHud() != null) {
                    getHud().showHud();
                    getHud().resume();
                }
                SceneManager.getInstance().resumeSounds();

                // An island id of -1 means there is no follow-up island. Otherwise a registered
                // user is sent to the next island and an unregistered one to login. Example:
                // finishing the island 3 comic loads island 4.
                if (comicBookFragment != null && comicBookFragment.getIslandId() != -1) {
                    showXLoading();
                    if (app.getStoredUser().isRegistered()) {
                        showIsland(comicBookFragment.getIslandId() + 1);
                    } else {
                        showLogin();
                    }
                }

                if (comicBookFragment != null) {
                    // The island id is read above, before the fragment is removed and the
                    // reference cleared. Clearing it also makes a later startComicBook return
                    // false.
                    android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadeout, R.anim.fadein);
                    ft.remove(comicBookFragment);
                    ft.commit();
                    comicBookFragment = null;
                    comicBookLayer.removeAllViews();
                }
                // The game container is made visible whether or not a comic fragment was present.
                gameContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public int getOpenKey() {
        return openKey;
    }

    /**
     * Read in onCreateScene and passed to SceneManager when the main scene is created.
     */
    @Extra
    boolean isShowLogin;

    @Extra
    public boolean fromSplashScreen;

    @Extra
    int lessonId;

    @Extra
    LessonType lessonType;

    public void setOpenKey(int openKey) {
        this.openKey = openKey;
    }

    public int getLessonId() {
        return lessonId;
    }

    public LessonType getLessonType() {
        return lessonType;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe
    public void startLessonEvent(StartLessonEvent startLessonEvent) {
        // Lesson start events go only to an island GameScene. With any other scene, or no scene,
        // the event is dropped.
        if(SceneManager.getInstance().getCurrentScene() != null && SceneManager.getInstance().getCurrentScene() instanceof GameScene) {
            ((GameScene) SceneManager.getInstance().getCurrentScene()).startLessonEvent(startLessonEvent);
        }
    }

    @Subscribe
    public void giftCoinCollected(GiftCoinCollectedEvent giftCoinCollectedEvent) {
        // Sets the HUD coin display from the amount carried by the event.
        getHud().updateCoins(giftCoinCollectedEvent.getVirtualCash());
    }

    private static final String COMICBOOK_FRAGMENT = "comic_book";

    public void setSelectedLevel(int selectedLevel) {
        this.selectedLevel = selectedLevel;
    }

    /**
     * Lets onCreate hand this activity to the HUD as the controller whose infoClicked is called
     * back.
     */
    private MotivationalTaskInfoController motivationalTaskInfoController = this;


    @Override
    public void infoClicked() {
        // The flag set here makes onPause skip the delayed loading overlay while the info overlay
        // is in front. The overlay is started for result with INFO_CLICK as the request code.
        getHud().setInfoClicked(true);
        OverlayActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .message(getHud().createInfoMessage())
                .messageCode(0)
                .startForResult(INFO_CLICK);
    }

    /**
     * True from onResume until the next onPause, and also before the first resume, because
     * isPaused starts as false.
     */
    public boolean isVisibleForUser() {
        return !isPaused;
    }
}
