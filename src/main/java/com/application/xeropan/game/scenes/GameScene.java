/*
 * Builds and runs one island map as an AndEngine scene. It loads the children of every
 * MapResources object into seven z-layer entities under islandItems, and it waits, through one
 * jdeferred promise per texture atlas, until all textures reach hardware before it reveals the
 * island. It places thematic indicators whose texture, icon and labels come from IslandDTO. It
 * scrolls the layers with parallax on horizontal drags and snaps them back past either edge. It
 * also drives the island tutorial steps. The static stateChange flag is shared by touch handling,
 * indicator clicks and every animation: while it is true, taps are ignored. createScene(IslandDTO,
 * MapResources, boolean) must run first, and onResume later sets isLoading so that a 50 ms polling
 * handler reloads the island and rebuilds the indicators.
 */
package com.application.xeropan.game.scenes;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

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
import com.application.xeropan.core.event.IslandChangedEvent;
import com.application.xeropan.core.event.StartLessonEvent;
import com.application.xeropan.fragments.GameHudFragment;
import com.application.xeropan.game.BackgroundAudioManager;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.HexBackground;
import com.application.xeropan.game.ParallaxLayer;
import com.application.xeropan.game.SceneManager;
import com.application.xeropan.game.models.CloudMapObject;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.models.MapCoverObject;
import com.application.xeropan.game.models.MapIndicatorObject;
import com.application.xeropan.game.models.MapLandscapeObject;
import com.application.xeropan.game.models.MapObject;
import com.application.xeropan.game.models.MapResources;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.game.presentation.SpriteClickHandler;
import com.application.xeropan.game.presentation.XAnimatedSprite;
import com.application.xeropan.game.presentation.XColor;
import com.application.xeropan.game.presentation.XSprite;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.ThematicType;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.TimeMeasure;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.TutorialSkipButtonView_;
import com.application.xeropan.views.tutorial.BaseTutorialView;
import com.application.xeropan.views.tutorial.Number26TutorialView_;
import com.application.xeropan.views.tutorial.Number27TutorialView;
import com.application.xeropan.views.tutorial.Number27TutorialView_;
import com.application.xeropan.views.tutorial.Number28TutorialView_;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.ITextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.util.modifier.IModifier;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements GameController because the HUD and bottom bar are bound with this scene and call back
 * into it. The scene registers itself as its own scene touch listener only once the covers have
 * slid away, or at once when the map has no covers.
 */
public class GameScene extends BaseScene implements GameController, IOnSceneTouchListener{

    /**
     * SHOW_TOPIC is set when a lesson list is opened from an indicator; it blocks further
     * indicator clicks until onResume turns it back into SHOW_ISLAND.
     */
    public enum IslandState {SHOW_ISLAND, SHOW_DAILY_LESSONS, SHOW_TOPIC}

    CodeYardApplication app;

    /**
     * downXStart keeps the touch-down X so that the total drag distance can be compared with
     * tresHold, while downX below is overwritten on every move event so that each move yields only
     * the delta since the previous event.
     */
    public float downXStart = 0;
    public float downX = 0;
    public float downY = 0;
    public float moveX = 0;

    Entity background;
    Rectangle board;

    DisplayMetrics metrics;
    Display display;
    WindowManager windowManager;

    /**
     * Records which edge the island was last dragged past; calculateOverflow reads it on finger
     * release to compute the snap-back distance and then resets it to NONE.
     */
    public enum OverflowSide {LEFT, RIGHT, NONE};

    int leftCorner = 0;
    int rightCorner = 0;
    /**
     * Accumulated horizontal drag in base-layer units; 0 is the starting left edge, and a positive
     * value means the island was pulled right past its left end.
     */
    float cameraPosition = 0;
    OverflowSide cameraPositionOverflowSide = OverflowSide.NONE;
    /**
     * On the LEFT side this sums the moves made past the edge; on the RIGHT side it holds the
     * on-screen overshoot of the rightmost layer, converted to base-layer units.
     */
    float cameraPositionOverflow = 0;

    /**
     * Parent of the layer entities; loadLevel replaces it with a fresh Entity, and both the
     * initial 0.4 scale and the zoom-in animation are applied to it as a whole.
     */
    Entity islandItems = new Entity();
    /**
     * Keys are placement indices 0..n-1 handed out by placeIndicator(MapIndicatorObject) in load
     * order, so key i matches position i of indicatorGameObjects.
     */
    HashMap<Integer, Entity> indicators   = new HashMap<>();

    /**
     * Same order as the indicators keys; refreshIndicators walks this list by index so that every
     * indicator is rebuilt into its existing container.
     */
    List<MapIndicatorObject>     indicatorGameObjects = new ArrayList<>();
    // touch areas ordered by descending layer index
    TreeMap<Integer, List<ITouchArea>> mapTouchAreas = new TreeMap<>(new Comparator<Integer>() {
        // Reversing the arguments makes the TreeMap hold the highest z first, so
        // registerMapTouchAreas and unregisterMapTouchAreas visit the front layers before the back
        // ones.
        @Override
        public int compare(Integer o1, Integer o2) {
            return o2.compareTo(o1);
        }
    });

    float backgroundScale=1;
    float backgroundScaleSmall=1;

    /**
     * Holds the MapCoverObject sprites above the map; showGame slides them off screen, after which
     * coverAnim installs the touch listener.
     */
    private Entity covers = new Entity();
    /**
     * The first cover found becomes leftCover, and every later cover overwrites rightCover, so
     * with more than two covers only the last one is animated from the right.
     */
    private Sprite leftCover;
    private Sprite rightCover;
    private IslandState state = IslandState.SHOW_ISLAND;
    private IslandDTO     islandDTO;
    private MapResources resources;
    /**
     * Sprites named boss_transition are parked here during loading and attached only when
     * animations are enabled.
     */
    private List<MapObject> load = new ArrayList<>();
    /**
     * One entity per z layer, MAX_LAYER_NUMBER in all, indexed directly by MapObject.getZ(), so
     * every z value in the resources must lie between 0 and 6.
     */
    private ArrayList<Entity> entities = new ArrayList<>();
    /**
     * One promise per child object that has a texture atlas; createScene waits on all of them
     * before showing the game.
     */
    private List<Promise> promiseList = new ArrayList<>();
    private float mapWidth;
    private Rectangle leftCornerSprite;
    private Rectangle rightCornerSprite;
    private boolean isTutorial;
    private boolean isLoading;
    /**
     * When false, a finger release only closes the HUD menu and skips the edge snap-back.
     */
    private boolean isEnableIslandTouch;
    private ThematicDTO scrollToThematic;
    private float scrollToPosition;
    private HudVM hudVM;
    /**
     * Set once a drag has gone more than tresHold pixels from its start, so that
     * onIndicatorClicked can ignore the tap that ends a drag.
     */
    private boolean isMoved;
    /**
     * Passed to createHUD on the first build only, then cleared so that later HUD rebuilds are not
     * forced.
     */
    private boolean forceHudUpdate;
    /**
     * The sprite whose right edge reaches furthest, found in loadLevel, and the index of its
     * layer; every move event measures the right-edge overflow from them.
     */
    Sprite lastSprite;
    int zLayerId;
    IEntity zLayer;
    int previousRight;
    /**
     * Counts the cover objects; when it stays 0, loadLevel installs the touch listener immediately
     * instead of waiting for coverAnim.
     */
    int coverCounter;

    /**
     * Fraction of the indicator width removed from the icon; with an indicator 100 px wide the
     * icon is 100 − 70 = 30 px wide, or 22 px with the monster value below.
     */
    private static final float INDICATOR_PADDING_PERCENT = 0.7f;

    private static final float INDICATOR_PADDING_PERCENT_MONSTER = 0.78f;
    /**
     * Used to reload the island, to record the last visited island and as the grammar level; map 0
     * also reveals tutorial indicators in updateForTutorial.
     */
    int mapId;

    /**
     * Static, so it is shared by every GameScene instance. It is true while the island moves or
     * zooms, and while it is set, scene touches are consumed and indicator clicks return false.
     */
    public static boolean stateChange = false;
    public static boolean move = false;
    /**
     * Minimum horizontal distance in pixels, 5, before a touch counts as a drag rather than a tap.
     */
    private final float tresHold;

    Promise[] promises;

    public static final int MAX_LAYER_NUMBER = 7;

    /**
     * Starts the "GameStart" measurement, which createScene ends once every texture atlas has
     * reached hardware.
     */
    public GameScene(int mapId) {
        lastSprite = null;
        zLayerId =0;
        zLayer = null;
        previousRight=0;
        coverCounter = 0;
        isTutorial= false;
        cameraPosition=0;
        isLoading = false;
        isEnableIslandTouch = true;
        isMoved = false;
        mapWidth=0;
        scrollToPosition=0;
        forceHudUpdate = false;


        this.mapId =mapId;

        TimeMeasure.start("GameStart");

        tresHold=5;
    }

    /**
     * Runs the callback at once on the caller's thread; nothing is shown before it.
     */
    public void showLoading(SimpleSuccessCallback callback){
        callback.success();
    }

    /**
     * Sets islandDTO and resources before calling createScene(), which reads both, so this
     * overload must be the entry point. The timer registered here polls isLoading every 0.05 s.
     */
    public void createScene(IslandDTO islandDTO, MapResources resources, boolean forceHudUpdate) {
        this.islandDTO=islandDTO;
        this.resources=resources;
        this.forceHudUpdate=forceHudUpdate;
        isTutorial=false;
        createScene();
        // Cleared after the first build so that the polling handler does not reload straight away;
        // only onResume sets it again.
        isLoading = false;

        registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                if (isLoading) {
                    // Fetches the island again and then rebuilds hudVM and every indicator from
                    // the fresh data, so stars and progress set elsewhere appear on return.
                    new DefaultDeferredManager().when(getGameActivity().loadIsland(mapId)).done(new DoneCallback<IslandDTO>() {
                        @Override
                        public void onDone(IslandDTO currentIslandDTO) {
                            GameScene.this.islandDTO=currentIslandDTO;
                            hudVM = new HudVM(currentIslandDTO.getUser().getVirtualCash(), currentIslandDTO.getCurrentStars(), currentIslandDTO.getMaxStars(), currentIslandDTO.getDailyLessonCount(),true, mapId,currentIslandDTO.getUser().getPoints());
                            // Passing true stops the engine while the indicators are rebuilt and
                            // restarts it afterwards.
                            refreshIndicators(true);
                            if (!isTutorial) {
                                createHUD(false);
                                // In the daily-lessons state the HUD is only re-enabled; otherwise
                                // the layers are set back to scale 0.4 and zoomed in again.
                                if(state.equals(IslandState.SHOW_DAILY_LESSONS)){
                                    getGameActivity().getHud().enable();
                                }else{
                                    Log.d("SCALE", "one");
                                    setInitialScale();
                                    showIslandCover();
                                }
                            }
                            getGameActivity().hideXLoading(new PulseLoadingView.DoneCallback() {
                                @Override
                                public void onDone() {
                                    // Notifications, tutorial steps and the end-of-loading HUD
                                    // changes run only when startComicBook returns false.
                                    if(!getGameActivity().startComicBook()){
                                        getGameActivity().showNotification();
                                        updateForTutorial();
                                        if (!isTutorial) {
                                            getGameActivity().getHud().setIsLoadingEnded(true);
                                            getGameActivity().getHud().showGreenBackground();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // Cleared as soon as the reload is requested, not when it finishes, so each
                    // resume triggers one reload even though the result arrives later.
                    isLoading = false;
                }
            }
        }));
    }

    /**
     * Assigns app here as well, because the sound methods read app.getSettings() and would fail if
     * createScene never ran.
     */
    public void handleError() {

        app = (CodeYardApplication) activity.getApplication();

        activity.showGameView();

    }

    @Override
    public void createScene() {
        app = (CodeYardApplication) activity.getApplication();

        app.setLastVisitedIsland(mapId);
        ServiceBus.triggerEvent(new IslandChangedEvent());

        Log.d("GAME_SCENE", "createScene");

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        metrics = activity.getResources().getDisplayMetrics();

        hudVM = new HudVM(islandDTO.getUser().getVirtualCash(), islandDTO.getCurrentStars(), islandDTO.getMaxStars(), islandDTO.getDailyLessonCount(),true,mapId,islandDTO.getUser().getPoints());

        // drawBg does nothing when the end colour is null, so no background or board is created in
        // that case.
        drawBg(metrics.widthPixels, metrics.heightPixels, resources.getStartBgColor(), resources.getMiddleBgColor(), resources.getEndBgColor());

        createHUD(forceHudUpdate);
        forceHudUpdate=false;

        loadLevel();

        // The island track is always selected, but it only starts playing when island sounds are
        // enabled and the activity is visible to the user.
        BackgroundAudioManager.newInstance().setCurrentAudio(resources.getSound(MapResources.SoundType.BG));

        if (app.getSettings().getIslandSoundsEnabled() && getGameActivity().isVisibleForUser()) {
            BackgroundAudioManager.newInstance().start();
        }

        // wait until every texture atlas is loaded to hardware
        org.jdeferred.DeferredManager p = new DefaultDeferredManager();
        // done fires once every atlas promise has resolved. The load-exception listener only logs,
        // so an atlas that fails keeps its promise pending and this callback does not run.
        promises = new Promise[promiseList.size()];
        p.when(promiseList.toArray(promises)).done(new DoneCallback<org.jdeferred.multiple.MultipleResults>() {

            @Override
            public void onDone(org.jdeferred.multiple.MultipleResults result) {
                Log.i("GAME", "onres");
                getGameActivity().getUserRating().hideRating();
                // showGame runs only after all textures are on hardware, so the zoom and cover
                // animations never start on untextured sprites.
                showGame();
                getGameActivity().hideXLoading(new PulseLoadingView.DoneCallback() {
                    @Override
                    public void onDone() {
                        if (!isTutorial) {
                            getGameActivity().getHud().setIsLoadingEnded(true);
                            getGameActivity().getHud().showGreenBackground();
                        }
                    }
                });
                TimeMeasure.end("GameStart");

            }
        });
    }

    @Override
    public void onBackKeyPressed() {
        if(state.equals(IslandState.SHOW_DAILY_LESSONS)){
            getGameActivity().getBottomBar().learningClick();
        }
    }

    /**
     * Starts the zoom-in, slides the covers away and shows the game view. Outside the tutorial it
     * then reveals the indicators and follows any pending open key from the activity.
     */
    protected void showGame() {
        showIslandCover();
        // The covers slide off to the sides; coverAnim then enables touch.
        if (leftCover != null) {
            // coverAnim moves each cover from x 0 to the given X, so a full camera width to either
            // side takes it completely off screen.
            coverAnim(leftCover, -(int) camera.getWidth());
        }
        if (rightCover != null) {
            coverAnim(rightCover, (int) camera.getWidth());
        }

        activity.showGameView();

        if (getGameActivity().getTutorialManager().getCurrentState() == TutorialManager.State.ISLAND_1_1) {
            getGameActivity().getHud().showMotivationalBubbleAfterTutorial();
            getGameActivity().getHud().hideProfIconContainer();
        }

        if (!isTutorial) {
            showIndicators();
            getGameActivity().showNotification();
            getGameActivity().getHud().showMotivationalTask();

            // Each branch resets the open key to 0, so a deep link opens its screen only once; the
            // lesson branch also needs a non-zero lesson id and clears it.
            if (getGameActivity().getOpenKey() == SplashActivity.OPEN_SHOP_KEY) {
                getGameActivity().setOpenKey(0);
                ShopActivity_.intent(getGameActivity()).start();
                getGameActivity().overridePendingTransition(R.anim.shop_in_enter, R.anim.shop_out_enter);
            } else if (getGameActivity().getOpenKey() == SplashActivity.OPEN_INVITE_KEY){
                ContactListActivity_.intent(getGameActivity()).showProfileIsAllowed(true).start();
                getGameActivity().setOpenKey(0);
            } else if (getGameActivity().getOpenKey() == SplashActivity.OPEN_LESSON_KEY && getGameActivity().getLessonId() != 0){
                ContentStartActivity_.intent(getGameActivity()).lessonId(getGameActivity().getLessonId()).lessonType(getGameActivity().getLessonType()).start();
                getGameActivity().setOpenKey(0);
                getGameActivity().setLessonId(0);
            } else if (getGameActivity().getOpenKey() == SplashActivity.OPEN_PROFILE_KEY){
                NewProfileActivity_.intent(getGameActivity()).start();
                getGameActivity().setOpenKey(0);
            } else if (getGameActivity().getOpenKey() == SplashActivity.OPEN_EXPRESSION_LEARNER_KEY){
                ExpressionLearnerActivity_.intent(getGameActivity()).start();
                getGameActivity().setOpenKey(0);
            } else if (getGameActivity().getOpenKey() == SplashActivity.OPEN_FREE_SHOP_ITEMS_KEY){
                ShopFreeItemsActivity_.intent(getGameActivity()).start();
                getGameActivity().setOpenKey(0);
            } else if (getGameActivity().getOpenKey() == SplashActivity.OPEN_START_PRACTICE_KEY){
                // The practice screen opens for this island, through the island id stored in
                // hudVM, which is mapId.
                ContentActivity_.intent(getGameActivity()).title(getGameActivity().getString(R.string.gameHudItem_PRACTICE)).lessonType(LessonType.EXERCISE).id(hudVM.getIslandId()).start();
                getGameActivity().setOpenKey(0);
                getGameActivity().setLessonId(0);
            }
        } else {
            // In the tutorial, map touches stay blocked through stateChange while the tutorial
            // layer is made clickable.
            stateChange = true;
            getGameActivity().setTutorialClickable(true);
        }

        TimeMeasure.printTimes();
    }

    /**
     * Draws a 10 px red marker at leftCorner and a green one at rightCorner, both shifted by 1500
     * to match the −1500 X of the landscape layer, into the first layer of islandItems, which must
     * already have children.
     */
    private void placeCorners(int height){

        leftCornerSprite = new Rectangle(leftCorner + 1500, 0, 10, height, vbom);
        leftCornerSprite.setColor(XColor.RED);
        rightCornerSprite = new Rectangle(rightCorner + 1500, 0, 10, height, vbom);
        rightCornerSprite.setColor(XColor.GREEN);

        islandItems.getChildByIndex(0).attachChild(leftCornerSprite);
        islandItems.getChildByIndex(0).attachChild(rightCornerSprite);
    }

    /**
     * The end colour fills the whole background as a HexBackground, and the start colour paints a
     * board covering the top 40% of the screen height.
     */
    private void drawBg(int width, int height, String star, String middle, String end) {
        if (end != null) {
            HexBackground background = new HexBackground(end);
            setBackground(background);

            board = new Rectangle(0, 0, width, height * 0.4f, vbom);
            board.setColor(XColor.colorFromHexString(star));
            attachChild(board);
        }
    }

    @Override
    public void disposeScene() {

        Log.d("GAME_SCENE", "disposeScene");

        if (getGameActivity().getHud() != null) {
            getGameActivity().getHud().hideMotivationalTask();
            getGameActivity().getHud().clear();
        }

        if (resources != null) {
            resources.clear();
            resources = null;
        }

        clearTouchAreas();
        clearUpdateHandlers();

        setDisposed(true);
    }

    @Override
    public void disposeSounds() {
        if (app.getSettings().getIslandSoundsEnabled()) {
            BackgroundAudioManager.newInstance().pause();
        }
    }

    @Override
    public void resumeSounds() {
        if (app.getSettings().getIslandSoundsEnabled()) {
            BackgroundAudioManager.newInstance().start();
        }
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_GAME;
    }

    /**
     * Outside the tutorial the HUD is bound only when the learning tab is selected, or when a
     * forced update is asked for. The login recommendation is never shown in the daily-lessons
     * state. In the tutorial the HUD is hidden immediately.
     */
    private void createHUD(boolean forceHUDUpdate) {
        if(!isTutorial){
            if (getGameActivity().getHud().isHudVisible()) {
                // When the HUD is already on screen, its next show animation is disabled before
                // binding.
                getGameActivity().getHud().disableNextShow();
            }

            if(getGameActivity().getBottomBar().getSelectedItem()!=null && getGameActivity().getBottomBar()!=null && getGameActivity().getBottomBar().getSelectedItem().equals(BottomBarView.MenuItem.LEARNING)) {
                getGameActivity().getHud().bind(hudVM, getGameActivity().getBottomBar(), this, app.getStoredUser().isLoginRecommending() && !state.equals(IslandState.SHOW_DAILY_LESSONS));
            }else if(forceHUDUpdate && getGameActivity().getBottomBar().getSelectedItem()!=null && getGameActivity().getBottomBar()!=null){
                getGameActivity().getHud().bind(hudVM, getGameActivity().getBottomBar(), this, app.getStoredUser().isLoginRecommending() && !state.equals(IslandState.SHOW_DAILY_LESSONS));
            }

            getGameActivity().getBottomBar().bind(hudVM, this);
        }else{
            getGameActivity().getHud().hideHud(0);
        }

        // A registered user who has not yet seen the first comic gets the HUD paused at once.
        if (showFirstComic()) {
            getGameActivity().getHud().instantPause();
        }
    }

    /**
     * True only for a stored, registered user whose settings say the first comic has not been
     * seen.
     */
    private boolean showFirstComic() {
        return !app.getSettings().isFirstComicSeen() && app.getStoredUser() != null && app.getStoredUser().isRegistered();
    }

    /**
     * Only the children of each top-level MapObject are processed; the top-level objects
     * themselves are never attached. Each child may add an atlas promise, a layer sprite, a cover,
     * a cloud, an animation, a click handler or an indicator.
     */
    private void loadLevel() {

        Log.d("GAME_SCENE", "loadLevel");
        TimeMeasure.start("LoadLevel");
        islandItems = new Entity();



        // Layers are created up front, so objects can be attached by z in any order.
        for(int j=0; j< MAX_LAYER_NUMBER;j++) {
            entities.add(new Entity());
        }

        for (final MapObject object : resources.getObjects()) {

            for (final MapObject object_child : object.getChildren()) {
                if (object_child != null && object_child.getAtlas() != null) {

                    final Deferred deferred = new org.jdeferred.impl.DeferredObject<>();
                    promiseList.add(deferred.promise());

                    object_child.getAtlas().setTextureAtlasStateListener(new ITextureAtlas.ITextureAtlasStateListener<IBitmapTextureAtlasSource>() {
                        @Override
                        public void onTextureAtlasSourceLoaded(ITextureAtlas<IBitmapTextureAtlasSource> pTextureAtlas, IBitmapTextureAtlasSource pTextureAtlasSource) {
                            Log.i("GAME load", "onTextureAtlasSourceLoaded");
                        }

                        @Override
                        public void onTextureAtlasSourceLoadExeption(ITextureAtlas<IBitmapTextureAtlasSource> pTextureAtlas, IBitmapTextureAtlasSource pTextureAtlasSource, Throwable pThrowable) {
                            Log.d("TEXTURE_LOAD", object_child.getImage() + " load fail");
                        }

                        @Override
                        public void onLoadedToHardware(ITexture iTexture) {
                            Log.i("GAME load", "onLoadedToHardware");
                            // Resolving a jdeferred Deferred twice throws, and the atlas may
                            // already have been resolved below, so the check guards that case; the
                            // listener is removed after the first upload.
                            if (deferred.isPending()) {
                                deferred.resolve(true);
                                object_child.getAtlas().setTextureAtlasStateListener(null);
                            }
                        }

                        @Override
                        public void onUnloadedFromHardware(ITexture iTexture) {
                            Log.i("GAME load", "onUnloadedFromHardware");
                        }
                    });

                    // An atlas that is already on hardware will not call onLoadedToHardware again,
                    // so its promise is resolved here instead.
                    if (object_child.getAtlas().isLoadedToHardware()) {
                        deferred.resolve(true);
                    }

                    object_child.getAtlas().load();
                }


                // The landscape is wrapped in a ParallaxLayer and its layer is shifted 1500 px to
                // the left. The scale centre is set at the camera centre so that the 0.4→1 zoom
                // grows from the middle of the screen.
                if (object_child instanceof MapLandscapeObject) {

                    backgroundScaleSmall = (backgroundScale * 0.5F);

                    object_child.getSpriteObject().setScaleCenter(0, 0);
                    ParallaxLayer parallaxLayer = new ParallaxLayer(camera, true, 5000);
                    parallaxLayer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(0, object_child.getSpriteObject(), true));
                    background = parallaxLayer;
                    entities.get(object_child.getZ()).attachChild(background);
                    entities.get(object_child.getZ()).setX(-1500);
                    // The map width comes from the landscape object; the last landscape child
                    // processed wins.
                    mapWidth = ((MapLandscapeObject) object_child).getMapWidth();

                    background.setScaleCenter(camera.getWidth() / 2, camera.getHeight() / 2);
                    islandItems.setScaleCenter(camera.getWidth() / 2, camera.getHeight() / 2);

                } else if (object_child instanceof CloudMapObject) {
                    Sprite sprite = object_child.getSpriteObject();
                    cloudAnim(sprite);
                }  else if(object_child instanceof MapCoverObject){
                   // Covers are not attached to any z layer; they live in the covers entity, which
                   // sits above islandItems.
                   if(coverCounter==0) {
                       leftCover = object_child.getSpriteObject();
                   }else{
                       rightCover = object_child.getSpriteObject();
                   }
                    covers.attachChild(object_child.getSpriteObject());
                    coverCounter++;
                }

                // boss_transition is excluded because it is attached separately. The loop listener
                // stops an animation at the end of a loop once the user has turned animations off.
                if (object_child != null && object_child.isAnim() && !object_child.getImage().equals("boss_transition") && app.getSettings().getAnimationsEnabled()) {
                    animateSprite(object_child, new OnMiddleAnimationListener() {
                        @Override
                        public void onMiddle() {
                        }

                        @Override
                        public void onLoopFinished() {
                            if (!app.getSettings().getAnimationsEnabled()) {
                                object_child.getAnimatedSprite().stopAnimation();
                            }
                        }
                    });
                }


                // Only objects with a non-zero topic id become clickable. Each one's sprite is put
                // at the front of the touch-area list for its z layer.
                if (object_child != null && object_child.getSpriteObject() != null && object_child.getTopicId() != 0) {
                    Log.i("INDIKATOR:::", object_child.getTopicId() + "");
                    if (object_child.getSpriteObject() instanceof XSprite) {
                        ((XSprite) object_child.getSpriteObject()).setClickHandler(new SpriteClickHandler() {
                            @Override
                            public boolean onSpriteClick() {
                                return onIndicatorClicked(object_child);
                            }
                        });
                    } else if (object_child.getSpriteObject() instanceof XAnimatedSprite) {
                        ((XAnimatedSprite) object_child.getSpriteObject()).setClickHandler(new SpriteClickHandler() {
                            @Override
                            public boolean onSpriteClick() {
                                return onIndicatorClicked(object_child);
                            }
                        });
                    }

                    List<ITouchArea> touchAreaList = mapTouchAreas.get(object_child.getZ());

                    if (touchAreaList == null) {
                        touchAreaList = new ArrayList<>();
                    }

                    touchAreaList.add(0, object_child.getSpriteObject());
                    mapTouchAreas.put(object_child.getZ(), touchAreaList);

                    // Indicators are placed in load order, which fixes the index that
                    // refreshIndicators later uses for each of them.
                    if (object_child instanceof MapIndicatorObject) {
                        placeIndicator((MapIndicatorObject) object_child);
                        indicatorGameObjects.add((MapIndicatorObject) object_child);
                    }
                }

                // Landscape, cover and indicator objects are attached elsewhere, so they are
                // skipped here. Any other object that is not visible is still attached to its
                // layer, but hidden.
                if (object_child != null && object_child.getSpriteObject() != null) {
                    if (object_child instanceof MapLandscapeObject) {
                    } else if (object_child instanceof MapCoverObject) {
                    } else if (object_child instanceof MapIndicatorObject) {
                    } else {
                        if (!object_child.getSpriteObject().hasParent() && object_child.isVisible()) {

                            Log.i("GAMESCENE IMAGE:", object_child.getImage() + "");
                            if (object_child.getImage().equals("boss_transition")) {
                                load.add(object_child);
                            } else if (object_child.isBoss()) {
                                Sprite sprite = object_child.getSpriteObject();
                                entities.get(object_child.getZ()).attachChild(sprite);
                            } else {
                                entities.get(object_child.getZ()).attachChild(object_child.getSpriteObject());
                            }
                        } else {
                            Log.i("GAME", "ADD IMAGE:" + object_child.getDeadImage());
                            Sprite sprite = object_child.getSpriteObject();
                            sprite.setVisible(false);
                            entities.get(object_child.getZ()).attachChild(sprite);
                        }
                    }
                }

            }
        }

        // Attaching these after all other objects puts them after the layer's other children, so
        // they are drawn last within their layer.
        if(app.getSettings().getAnimationsEnabled()) {
            for (MapObject item : load) {
                entities.get(item.getZ()).attachChild(item.getSpriteObject());
            }

        }

        for (Entity layer : entities) {
            if (!layer.hasParent()) {
                islandItems.attachChild(layer);
            }
        }

        attachChild(islandItems);

        // Covers are drawn 400 px below the scene's top edge.
        covers.setY(400);
        attachChild(covers);

        // find the sprite that reaches furthest to the right
        for (int i = islandItems.getChildCount()-1; i > 0; i--) {
            if (islandItems.getChildByIndex(i).getChildCount() > 0) {
                IEntity tmp = islandItems.getChildByIndex(i);
                for (int j = 0; j < tmp.getChildCount(); j++) {
                    if (tmp.getChildByIndex(j) instanceof Sprite) {
                        Sprite sprite = (Sprite) tmp.getChildByIndex(j);
                        if (lastSprite == null) {
                            lastSprite = sprite;
                            zLayerId = i;
                            zLayer = tmp;
                        } else if (lastSprite.getX() + lastSprite.getWidthScaled() < sprite.getX() + sprite.getWidthScaled()) {
                            lastSprite = sprite;
                            zLayerId = i;
                            zLayer = tmp;
                        }
                    }
                }
            }
        }

        // Converts the sprite's X in its layer plus the layer's X into base units; for example, x
        // 3000 in layer 3 at layer X 0 gives 3000 / 3 = 1000.
        rightCorner = (int) (lastSprite.getX()+lastSprite.getParent().getX())/zLayerId;

        Log.d("SCALE", "two");
        setInitialScale();

        // With covers present, coverAnim installs the touch listener later, so dragging cannot
        // start under the covers.
        if(coverCounter==0){
            setOnSceneTouchListener();
        }

        TimeMeasure.end("LoadLevel");

        // placeIndicator has already created each container once, so this pass takes the update
        // path for every indicator and re-registers all map touch areas.
        refreshIndicators(false);
    }

    /**
     * Scale 0.4 is the start value of the zoom in showIslandCover, so calling this before that
     * animation avoids a jump.
     */
    private void setInitialScale(){
        Log.d("SCALE", "initialScale");
        islandItems.setScale(0.4F);
        background.setScale(0.4F);
    }

    /**
     * Registers every stored area from the highest z down; refreshIndicators calls
     * unregisterMapTouchAreas first so that no area is registered twice.
     */
    public void registerMapTouchAreas(){
        if(mapTouchAreas!=null){
            for (Map.Entry<Integer, List<ITouchArea>> touchArea : mapTouchAreas.entrySet()) {
                for (ITouchArea item : touchArea.getValue()) {
                    Log.d("ADD TOUCH AREA", "[" + touchArea.getKey() + "] =>" + item.toString());
                    registerTouchArea(item);
                }
            }
        }
    }

    public void unregisterMapTouchAreas(){
        if(mapTouchAreas!=null){
            for (Map.Entry<Integer, List<ITouchArea>> touchArea : mapTouchAreas.entrySet()) {
                for (ITouchArea item : touchArea.getValue()) {
                    Log.d("REMOVE TOUCH AREA", "[" + touchArea.getKey() + "] =>" + item.toString());
                    unregisterTouchArea(item);
                }
            }
        }
    }

    private void setOnSceneTouchListener() {
        setOnSceneTouchListener(this);
    }

    /**
     * Adds one star sprite per 5 degrees of the percentage. For example, 50 percent gives (int)(50
     * × 0.72) = 36 stars rotated 0 to 175 degrees, and 100 percent gives 72 stars covering the
     * full circle. It needs resources, which is null after disposeScene.
     */
    public void setProgress(float percent, Sprite progressContainer, float containerWidth) {
        int progressDegrees = (int) (percent * 0.72f);
        for (int i = 0; i < progressDegrees; i++) {
            Sprite star = new Sprite(0,0, resources.getProgressSprite().getTextureRegion(),vbom);
            star.setWidth(containerWidth);
            star.setHeight(containerWidth);
            star.setRotationCenter(progressContainer.getWidthScaled()/2, progressContainer.getHeightScaled()/2);
            star.setRotation(i*5);
            progressContainer.attachChild(star);
        }
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // While the island animates, every touch is consumed without effect, so no drag can start
        // in the middle of a snap-back or zoom.
        if (stateChange) {
            Log.d("TAP SKIPPED", "state changing");
            return true;
        }

        if (pSceneTouchEvent.isActionDown()) {
            move = true;
            isMoved = false;
            downX = pSceneTouchEvent.getX();
            downY = pSceneTouchEvent.getY();
            downXStart = downX;
        } else if (pSceneTouchEvent.isActionUp()) {
            // The HUD menu closes on every release, even when island touch is disabled.
            getGameActivity().getHud().closeMenu();

            if (!isEnableIslandTouch) {
                return true;
            }

            // snap back when dragged past an edge
            float moveOffset = calculateOverflow();
            // cameraPosition takes the whole correction at once while the layers animate over 0.5
            // s. A LEFT offset equals −cameraPosition, so the position returns to 0.
            if (moveOffset != 0) {
                cameraPosition += moveOffset;
                moveIsland(moveOffset, true);
            }

            double lengthY = downY - pSceneTouchEvent.getY();
            double lengthX = downX - pSceneTouchEvent.getX();
            double length = Math.abs(downXStart - pSceneTouchEvent.getX());
            // Resetting isMoved here means only a tap handled before this release can see the drag
            // flag.
            move = false;
            isMoved = false;
        } else if (pSceneTouchEvent.isActionMove()) {

            // Right edge of the rightmost sprite on screen minus the display width; a negative
            // value means the map's right end is already inside the screen. For example, a 50 px
            // finger move gives moveX 30 inside the bounds, but only 5 past either edge.
            int overFlow = (int) (lastSprite.getX() + lastSprite.getParent().getX()+lastSprite.getWidthScaled() - display.getWidth());

            // dragging beyond an edge moves the island slower
            moveX = (cameraPosition + (pSceneTouchEvent.getX() - downX)*0.6f > 0 || overFlow<0 ? 0.1f : 0.6f)*(pSceneTouchEvent.getX() - downX);
            downX = pSceneTouchEvent.getX();

            // Without animation, moveIsland sets stateChange and clears it again at the last
            // layer, so the bookkeeping below normally runs.
            moveIsland(moveX, false);

            int overFlowAfter = (int) (lastSprite.getX() + lastSprite.getParent().getX()+lastSprite.getWidthScaled() - display.getWidth());

            if(!stateChange) {
                cameraPosition += moveX;

                // Past the right edge, the overshoot is divided by zLayerId + 1 because layer i
                // moves i + 1 times the base offset. For example, −120 px on layer index 3 is
                // stored as −30, and on release +30 moves that layer back 120 px.
                if (overFlowAfter < 0) {
                    if (cameraPositionOverflowSide != OverflowSide.RIGHT) {
                        cameraPositionOverflowSide = OverflowSide.RIGHT;
                        cameraPositionOverflow = 0;
                    }
                    cameraPositionOverflow = overFlowAfter/(zLayerId+1);
                } else if (cameraPosition > 0) {
                    if (cameraPositionOverflowSide != OverflowSide.LEFT) {
                        cameraPositionOverflowSide = OverflowSide.LEFT;
                        cameraPositionOverflow = 0;
                    }
                    cameraPositionOverflow+= moveX;
                } else {
                    cameraPositionOverflow = 0;
                    cameraPositionOverflowSide = OverflowSide.NONE;
                }

                Log.d("OVERFLOW", "" + moveX + " -> " + cameraPositionOverflow + " right: " + overFlowAfter + " (" + previousRight + ")");

                previousRight=overFlowAfter;

                if (getGameActivity().getHud() != null) {
                    getGameActivity().getHud().closeMenu();
                }

                // The distance is measured from the touch-down point, so slow drags count too once
                // they total more than 5 px.
                if (Math.abs(downXStart - pSceneTouchEvent.getX()) > tresHold) {
                    isMoved = true;
                }


                // True is returned only for a handled move; down and up events fall through and
                // return false.
                return true;
            }
        }

        return false;
    }

    /**
     * LEFT returns the full −cameraPosition so that the island goes back to its start; RIGHT
     * returns the stored overshoot negated. The state is reset each time, so a second call returns
     * 0.
     */
    private float calculateOverflow(){
        float offset = 0;

        switch (cameraPositionOverflowSide) {
            case LEFT:
                offset = -cameraPosition;
                break;
            case RIGHT:
                offset = -cameraPositionOverflow;
                break;
            case NONE:
                offset = 0;
                break;
        }
        cameraPositionOverflow = 0;
        cameraPositionOverflowSide = OverflowSide.NONE;

        Log.d("MOVE ISLAND", offset + "px");

        return offset;
    }

    private void moveIsland(float moveX, boolean animated) {
        moveIsland(moveX, animated, true);
    }

    /**
     * Layer i moves moveX × (i + 1); for example, moveX 10 moves layer 0 by 10 and layer 6 by 70.
     * stateChange is cleared when the last layer finishes, only if the third argument is true;
     * otherwise it stays set until other code clears it.
     */
    private void moveIsland(float moveX, boolean animated, final boolean isEnableIslandTouchAfterModifiers) {
        stateChange = true;

        // each layer moves proportionally to its index (parallax)
        for (int i = 0; i < islandItems.getChildCount(); i++) {
            float childX = Math.round(islandItems.getChildByIndex(i).getX());
            float childY = Math.round(islandItems.getChildByIndex(i).getY());
            float rate = i+1;

            if (animated) {
                final int finalI = i;
                // The animated path takes 0.5 s per layer; only the modifier of the last layer
                // ends the move.
                islandItems.getChildByIndex(i).registerEntityModifier(new MoveXModifier(0.5f, childX, childX + (moveX * rate), new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        if (finalI == entities.size()-1 && isEnableIslandTouchAfterModifiers) {
                            stateChange = false;
                        }
                    }
                }));
            } else {
                islandItems.getChildByIndex(i).setPosition(childX + (moveX * rate), childY);
                if (i == entities.size()-1 && isEnableIslandTouchAfterModifiers) {
                    stateChange = false;
                }
            }
        }
    }

    /**
     * Moves the island so that the first indicator lands near the screen, using its scene-centre X
     * and twice its width, and leaves stateChange set so that the player cannot drag away during
     * the step.
     */
    public void moveToTutorialIndicator() {
        getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateChange = true;
                moveIsland((int) ((-cameraPosition - indicators.get(0).getFirstChild().getSceneCenterCoordinates()[0]) + ((Sprite)indicators.get(0).getFirstChild()).getWidthScaled()*2), true, false);
            }
        });
    }

    @Override
    public boolean showIsland() {
        Log.d("GameScene", state + " " + isLoading );
        if ((!stateChange || isLoading) && !isTutorial) {
            getGameActivity().getHud().showHud();
            getGameActivity().getHud().showMotivationalTask();


            if (state.equals(IslandState.SHOW_DAILY_LESSONS)) {
                getGameActivity().getHud().showOrHideLoginRecommendation(app.getStoredUser().isLoginRecommending());
            }

            getGameActivity().hideFragments();
            SceneManager.getInstance().resumeSounds();
            Log.d("SCALE", "showIsland");
            state = IslandState.SHOW_ISLAND;
            stateChange = false;

            return true;
        }
        return false;
    }

    @Override
    public void showMap() {
        SceneManager.getInstance().pauseSounds();
        getGameActivity().showMap();
    }

    /**
     * 30% of the current display height; for example, 1920 px gives 576.
     */
    private int getDailyLessonMoveY() {
        return (int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.3f);
    }

    /**
     * Waits 100 ms on a java.util.Timer and then zooms islandItems and the background from 0.4 to
     * 1 over 0.8 s. In the tutorial, touches are blocked for the length of the zoom. When the zoom
     * finishes, tutorial steps are refreshed.
     */
    private void showIslandCover() {

        Log.d("GAME_SCENE", "showIslandCover");

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The timer is cancelled inside its own task, so its thread ends after this single
                // run.
                timer.cancel();
                // Entity modifiers are registered on the engine's update thread rather than on the
                // Timer thread.
                getGameActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {

                ScaleModifier scaleModifier = new ScaleModifier(0.8f, 0.4f, 1f);
                scaleModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        Log.d("GAME_SCENE", "showIslandCover start");
                        if (isTutorial) {
                            stateChange = true;
                        }
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        Log.d("GAME_SCENE", "showIslandCover finished");

                        if (isTutorial) {
                            stateChange = false;
                        }

                        updateForTutorial();
                    }
                });

                islandItems.registerEntityModifier(scaleModifier);
                background.registerEntityModifier(new ScaleModifier(0.8f, 0.4f, 1f));
                    }
                });
            }
        };

        timer.schedule(task, 100);
    }

    /**
     * Slides the cover from x 0 to pX over 2 s. It hides the cover on the UI thread, detaches and
     * disposes it on the update thread, and then enables scene touches.
     */
    private void coverAnim(final Sprite coverSprite, int pX){

        coverSprite.registerEntityModifier(new MoveXModifier(2f, 0, pX, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        coverSprite.setVisible(false);

                        getGameActivity().runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                coverSprite.detachSelf();
                                coverSprite.dispose();
                            }
                        });
                        setOnSceneTouchListener();
                    }
                });
            }
        }));
    }

    /**
     * Does nothing when animations are off. vx is a duration in seconds, 30 to 59, for the first
     * pass. The cloud's height is random between a tenth and a sixth of the display height; for
     * example, 1200 px gives 120 to 199. It crosses to X 1500, then to 3500 in 10 to 19 s, and
     * then the method restarts from the left.
     */
    private void cloudAnim(final Sprite sprite){
        if(app.getSettings().getAnimationsEnabled()) {

            Random r = new Random();
            final int vx = r.nextInt(30) + 30;
            final int radius = r.nextInt((display.getHeight() / 6) - (display.getHeight() / 10)) + (display.getHeight() / 10);
            sprite.setPosition(-sprite.getWidthScaled() * 2 - radius, radius);

            sprite.registerEntityModifier(new MoveXModifier(vx, sprite.getX() - (sprite.getWidthScaled() * 2), 1500, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                    int vx = new Random().nextInt(10) + 10;
                    sprite.registerEntityModifier(new MoveXModifier(vx, 1500, 3500, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            cloudAnim(sprite);
                        }
                    }));

                }
            }));
        }
    }

    /**
     * Rejects taps during animations or drags, while a topic is open, and on grammar objects with
     * id −1. Otherwise it opens the thematic only if its id is positive and exists in islandDTO.
     */
    public boolean onIndicatorClicked(MapObject object) {
        Log.d("INDICATOR CLICKED", object.getImage());
        if ((stateChange || isMoved)) {
            return false;
        }

        if (state == IslandState.SHOW_TOPIC) {
            return false;
        }

        if (object.getTopicId() == -1 && object.isGrammar()) {
            return false;
        }

        return object.getTopicId() > 0 && islandDTO.findThematicById(object.getTopicId()) != null ? startThematic(islandDTO.findThematicById(object.getTopicId())) : false;
    }

    /**
     * Opens grammar for this island's level and schedules disposal of the game; it always reports
     * the click as handled.
     */
    private boolean startGrammar() {
        GrammarActivity_.intent(activity).level(mapId).start();
        getGameActivity().disposeGameDelayed();
        return true;
    }

    /**
     * A locked thematic only shows a prerequisite notification and keeps the scene. A lesson
     * thematic opens its list and sets SHOW_TOPIC, MONSTER_2 opens the level chooser, and any
     * other type just disposes the game. Every path returns true.
     */
    private boolean startThematic(ThematicDTO thematicDTO) {
        if (thematicDTO.getPaymentStatus().equals(PaymentStatus.LOCKED)) {
            NotificationDTO notification = getGameActivity().notificationHelper.build(getGameActivity(), NotificationType.PREREQUISITE_NOT_COMPLETED);
            getGameActivity().showNotification(notification, null, null);
        } else {
            if (thematicDTO.getThematicType().equals(ThematicType.LESSON)) {
                state = IslandState.SHOW_TOPIC;
                LessonListActivity_.intent(activity).mode(LessonListActivity.Mode.THEMATIC_LESSONS).id(thematicDTO.getId()).start();
            } else if (thematicDTO.getThematicType().equals(ThematicType.MONSTER_2)) {
                getGameActivity().getBottomBar().levelChooserClick();
            }
            getGameActivity().disposeGameDelayed();
        }
        return true;
    }

    @Override
    public GameActivity getGameActivity() {
        return (GameActivity) activity;
    }

    public void setIslandDTO(IslandDTO islandDTO) {
        this.islandDTO = islandDTO;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!getGameActivity().getHud().isInfoClicked()) {
            getGameActivity().showXLoading(0);
            getGameActivity().getHud().setIsLoadingEnded(false);
            getGameActivity().getHud().setIsMotivationalFragmentBinded(false);
            isLoading = true;
        }

        Log.d("GAME_SCENE", "onResume");
        if (getGameActivity().getHud() != null) {
            if (!getGameActivity().getHud().isInfoClicked()) {
                getGameActivity().getHud().disable();
            }
        }
        getGameActivity().getUserRating().hideRating();


        // Moves a returning player back to tutorial step ISLAND_1_3 when the first flow is over,
        // the island is not map 0, the island tutorial is incomplete and the too-easy notification
        // counter is 0.
        if(getGameActivity().getTutorialManager().isOverFirstTutorialFlow() && getGameActivity().getTutorialManager().getCurrentState().getValue() >= TutorialManager.State.ISLAND_1_3.getValue() && mapId != 0 && !app.getSettings().IsIslandTutorialCompleted() && app.getSettings().getTooEasyNotification() == 0){
            getGameActivity().getTutorialManager().setCurrentState(TutorialManager.State.ISLAND_1_3);
        }

        if (state == IslandState.SHOW_TOPIC) {
            state = IslandState.SHOW_ISLAND;
        }

        if(!isTutorial) {
            if(!getGameActivity().getHud().isInfoClicked() && getGameActivity().isIsland()) {
                getGameActivity().getHud().showMotivationalTask();
            }
        }

        // The info-clicked flag is consumed once, so the next resume reloads normally.
        if (getGameActivity().getHud().isInfoClicked()) {
            getGameActivity().getHud().setInfoClicked(false);
        }

        // Keeps playback in line with the setting: it starts the track if sounds are enabled on
        // the island view and it is silent, and pauses it if sounds were turned off.
        if (app.getSettings().getIslandSoundsEnabled() && getGameActivity().isIsland() && !BackgroundAudioManager.newInstance().isPlaying()) {
            BackgroundAudioManager.newInstance().start();
        } else if (!app.getSettings().getIslandSoundsEnabled() && BackgroundAudioManager.newInstance().isPlaying()) {
            BackgroundAudioManager.newInstance().pause();
        }



        isMoved = false;
    }

    /**
     * Besides showing the current step, on map 0 the second indicator appears after step
     * ISLAND_0_4 and the first after ISLAND_0_9, by enum ordinal.
     */
    public void updateForTutorial(){
        tutorial();
        if(mapId==0){
            if(getGameActivity().getTutorialManager().getCurrentState().ordinal() > TutorialManager.State.ISLAND_0_4.ordinal()){
                showIndicator(1);
            }

            if(getGameActivity().getTutorialManager().getCurrentState().ordinal() > TutorialManager.State.ISLAND_0_9.ordinal()){
                showIndicator(0);
            }

        }
    }

    /** The skip button over the step's view (addTutorialView clears it with the view). */
    private void addSkipButton() {
        getGameActivity().getTutorialLayer().addTutorialSkipButton(TutorialSkipButtonView_.build(getGameActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipTutorial();
            }
        });
    }

    /**
     * Unblocks touches, marks the tutorial done and removes its layer. A registered user is then
     * reported to the server; success stores the returned user and shows the island, and failure
     * shows login. An unregistered user goes to login after a short delay.
     */
    private void skipTutorial(){
        stateChange = false;
        getGameActivity().getTutorialManager().done();
        getGameActivity().getUserRating().hideRating(true);
        getGameActivity().getHud().setTutorialOpenCallback(null);
        getGameActivity().removeTutorialLayerAnimated();

        if (app.getStoredUser() != null && app.getStoredUser().isRegistered()) {
            getGameActivity().webServerService.updateTutorialComplete(new Callback<ProfileDTO>() {
                @Override
                public void success(ProfileDTO profileDTO, Response response) {
                    getGameActivity().app.setUser(profileDTO.getUser());
                    getGameActivity().showIsland();
                }

                @Override
                public void failure(RetrofitError error) {
                    getGameActivity().showLogin(true);
                }
            });
        } else {
            RunTask.startTask(210, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    getGameActivity().showLogin(true);
                }
            });
        }
    }

    @Override
    public void onPause() {
        Log.d("GAME_SCENE", "onPause");
        disposeSounds();
        if (getGameActivity().getHud() != null) {
            getGameActivity().getHud().hideMotivationalTask();
        }
    }

    /**
     * *********************************** TUTORIAL ************
     */

    private void nextTutorial() {

        getGameActivity().getTutorialManager().next();
        tutorial();
    }

    /**
     * Runs on the UI thread because it adds Android views. Each step's view advances the flow on
     * tap; step ISLAND_1_3 shows its view only when the HUD menu opens, and only until the menu
     * tutorial is marked complete.
     */
    void tutorial() {

        getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("CURRENT TUTORIAL", getGameActivity().getTutorialManager().getCurrentState().toString());
                switch (getGameActivity().getTutorialManager().getCurrentState()) {
                    case ISLAND_1_1:
                        getGameActivity().endTutorial(null);
                        getGameActivity().getHud().hideProfIconContainer();
                        getGameActivity().getTutorialLayer().addTutorialView(Number26TutorialView_.build(new BaseTutorialView.Builder(getGameActivity())), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nextTutorial();
                            }
                        });
                        addSkipButton();
                        break;
                    case ISLAND_1_2:
                        Number27TutorialView view = Number27TutorialView_.build(new BaseTutorialView.Builder(getGameActivity()));
                        getGameActivity().getTutorialLayer().addTutorialView(view, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getGameActivity().getHud().showMotivationalBubble();
                                nextTutorial();
                                getGameActivity().removeTutorialLayer();
                                getGameActivity().getTutorialLayer().removeViews();
                            }
                        });
                        addSkipButton();
                        break;
                    case ISLAND_1_3:
                        // Once the menu tutorial is complete, the HUD callback is cleared and the
                        // layer removed, so the step shows nothing.
                        if (!app.getSettings().isTutorialMenuCompleted()) {
                            getGameActivity().getHud().setTutorialOpenCallback(new GameHudFragment.StateChangeListener() {
                                @Override
                                public void onOpen() {
                                    getGameActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getGameActivity().getTutorialLayer().addTutorialView(
                                                    Number28TutorialView_.build(new BaseTutorialView.Builder(
                                                            getGameActivity())), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            getGameActivity().getTutorialManager().next();
                                                            app.getSettings().setTutorialMenuCompleted();
                                                            getGameActivity().getHud().setTutorialOpenCallback(null);
                                                            getGameActivity().removeTutorialLayer();
                                                        }
                                                    });
                                        }
                                    });
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                        } else {
                            getGameActivity().getHud().setTutorialOpenCallback(null);
                            getGameActivity().removeTutorialLayer();
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void indicatorPulseAnim(boolean grammar) {
        pulseIndicator(grammar);
    }

    @Override
    public void showProfile() {
        SceneManager.getInstance().pauseSounds();
        getGameActivity().showProfileFragment();
    }

    @Override
    public void showLibrary() {
        SceneManager.getInstance().pauseSounds();
        getGameActivity().showLibraryFragment();
    }

    @Override
    public void showShop() {
        SceneManager.getInstance().pauseSounds();
        getGameActivity().showShopFragment();
    }

    /**
     * Opens the first LESSON thematic that still has unsolved lessons; if there is none, it opens
     * the last thematic of any type. The thematic list must not be empty. Nothing happens before
     * islandDTO is set.
     */
    public void pulseIndicator(boolean isGrammar) {
        if(islandDTO!=null){

            if(!isGrammar) {
                // start the first unfinished lesson thematic, otherwise the last one
                for (ThematicDTO item : islandDTO.getThematics()) {
                    if(item.getThematicType().equals(ThematicType.LESSON) && item.getSolvedLessonsCount()<item.getLessonsCount()) {
                        startThematic(item);
                        return;
                    }
                }
                startThematic(islandDTO.getThematics().get(islandDTO.getThematics().size()-1));
            }else{
                startGrammar();
            }
        }
    }

    /**
     * Scales the sprite about its centre from 1 to 1.3 in 0.3 s and then back to 1 in 0.3 s, once.
     */
    protected void pulseIndicator(final Sprite indicator) {
        indicator.setScaleCenter(indicator.getWidthScaled() / 2, indicator.getHeightScaled() / 2);
        indicator.registerEntityModifier(new ScaleModifier(0.3f, 1f, 1.3f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                indicator.registerEntityModifier(new ScaleModifier(0.3f, 1.3f, 1f, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    }
                }));
            }
        }));
    }

    /**
     * Makes the sprite of every stored container visible and fades it in over 1 s, including
     * containers never attached to a layer.
     */
    private void showIndicators() {
        for (Map.Entry<Integer, Entity> indicator : indicators.entrySet()) {
            indicator.getValue().getFirstChild().setVisible(true);
            indicator.getValue().getFirstChild().registerEntityModifier(new FadeInModifier(1));
        }
    }

    /**
     * Indicator keys run from 0 to size − 1, so the size check ensures the key exists.
     */
    private void showIndicator(int index){
        if(indicators.size()> index) {
            indicators.get(index).getFirstChild().setVisible(true);
            indicators.get(index).getFirstChild().registerEntityModifier(new FadeInModifier(1));
        }
    }

    /**
     * With true, the engine is stopped during the rebuild so that no frame draws half-built
     * indicators. Touch areas are then re-registered from mapTouchAreas, which now holds the new
     * sprites.
     */
    private void refreshIndicators(boolean isDontUpdate){
        TimeMeasure.start("RefreshIndicators");
        if(isDontUpdate) {
            engine.stop();
        }

        for (int i = 0; i < indicatorGameObjects.size(); i++) {
            placeIndicator(i, indicatorGameObjects.get(i));
        }

        if(isDontUpdate){
            engine.start();
        }

        unregisterMapTouchAreas();
        registerMapTouchAreas();

        TimeMeasure.end("RefreshIndicators");
    }

    /**
     * Appends the indicator at the next free index; only the loading pass uses this overload.
     */
    private void placeIndicator(MapIndicatorObject object) {
        placeIndicator(indicators.size(), object);
    }

    /**
     * Reuses the container stored at index when there is one, which makes this an update. Either
     * way, the old sprite is replaced by a new XSprite at the same position, and its touch area
     * and click handler are moved over.
     */
    private void placeIndicator(int index, final MapIndicatorObject indicator) {
        Entity indicatorContainer = null;
        boolean isUpdate = false;

        if (index < indicators.size()) {
            indicatorContainer = indicators.get(index);
        }

        if (indicatorContainer == null) {
            indicatorContainer = new Entity();
        } else {
            isUpdate = true;
        }

        indicatorContainer.detachChildren();

        XSprite oldSprite = indicator.getSprite();
        unregisterTouchArea(oldSprite);
        oldSprite.setClickHandler(null);

        // On an update, the old sprite is dropped from its layer's touch list before a new entry
        // is added at the end of the method.
        if (isUpdate) {
            List<ITouchArea> touchAreaList = mapTouchAreas.get(indicator.getZ());

            if (touchAreaList == null) {
                touchAreaList = new ArrayList<ITouchArea>();
            }

            touchAreaList.remove(indicator.getSpriteObject());
            mapTouchAreas.put(indicator.getZ(), touchAreaList);
        }

        boolean isMonster = false;
        boolean isMonsterMainIndicator = false;

        // Grey is the default. An unknown topic gets blue, a LESSON at exactly 100 percent gets
        // green, and any non-lesson type gets the monster texture, which overrides green.
        String indikatorTexture = "indikator_szurke";

        ThematicDTO thematicDTO = islandDTO.findThematicById(indicator.getTopicId());

        if (thematicDTO == null) {
            indikatorTexture = "indikator_kek";
        } else {
            if (thematicDTO.getThematicType().equals(ThematicType.LESSON) && thematicDTO.getPercentage() == 100.0f) {
                indikatorTexture = "indikator_zold";
            }

            if (!thematicDTO.getThematicType().equals(ThematicType.LESSON)) {
                isMonster = true;
                indikatorTexture = "indikator_monster";
            }
        }

        XSprite indicatorSprite = new XSprite(oldSprite.getX(), oldSprite.getY(), resourcesManager.getIconTextureFromResource(indikatorTexture), vbom);
        indicator.setSprite(indicatorSprite);
        indicatorSprite.setZIndex(999);
        indicatorSprite.setClickHandler(new SpriteClickHandler() {
            @Override
            public boolean onSpriteClick() {
                return onIndicatorClicked(indicator);
            }
        });
        registerTouchArea(indicatorSprite);

        String thematicName;
        // A found thematic replaces this with its own star counts; grammar replaces it with an
        // empty string, which hides the star row.
        String percent = getGameActivity().getString(R.string.indicatorPercent, "0", "0");
        Sprite iconSprite = null;

        if (thematicDTO != null) {
            thematicName = thematicDTO.getName();
            percent = getGameActivity().getString(R.string.indicatorPercent, String.valueOf(thematicDTO.getCurrentStars()), String.valueOf(thematicDTO.getMaxStars()));
            indicatorSprite.detachChildren();
            indicatorSprite.setScale(1);

            // The width is set to the HUD main icon size and the height scaled by the same ratio;
            // for example, 200×300 with an icon size of 100 becomes 100×150.
            float newFullWidth = getGameActivity().getHud().getMainIconSize();
            Log.d("INDICATOR_SIZE", "mainHudScale " + newFullWidth);
            float oldFullWidth = indicatorSprite.getWidth();
            indicatorSprite.setWidth(newFullWidth);
            indicatorSprite.setHeight(indicatorSprite.getHeight() * (indicatorSprite.getWidthScaled() / oldFullWidth));
            Log.d("INDICATOR_SIZE", "indicator size " + indicatorSprite.getWidth() + " x " + indicatorSprite.getHeight());

            if (thematicDTO.getPaymentStatus().equals(PaymentStatus.LOCKED)) {
                iconSprite = new Sprite(0, 0, resourcesManager.getIconTextureFromResource("them_lock"), vbom);
            } else {
                iconSprite = new Sprite(0, 0, resourcesManager.getIconTextureFromResource(thematicDTO.getIcon()), vbom);
            }
        } else {
            Log.d("THEMATIC CANT FIND", indicator.getTopicId() + ".");
            // Topic id −1 is the grammar indicator: it gets its own label and icon but no star
            // count.
            if (indicator.getTopicId() == -1) {
                indicatorSprite.detachChildren();
                indicatorSprite.setScale(1);

                thematicName = getGameActivity().getString(R.string.indicatorGrammarText);
                float newFullWidth = getGameActivity().getHud().getMainIconSize();
                float oldFullWidth = indicatorSprite.getWidth();
                indicatorSprite.setWidth(newFullWidth);
                indicatorSprite.setHeight(indicatorSprite.getHeight() * (indicatorSprite.getWidthScaled() / oldFullWidth));
                iconSprite = new Sprite(0, 0, resourcesManager.getIconTextureFromResource("them_grammar"), vbom);
                percent = "";
            } else {
                // Any other unknown topic gets no icon. All decoration, layer attachment and
                // touch-list updates below depend on an icon, so such a container is stored but
                // never shown on the map.
                thematicName = "Thematic name";
            }
        }

        indicatorContainer.attachChild(indicatorSprite);
        // A container is stored under index for every indicator, with or without an icon.
        indicators.put(index, indicatorContainer);

        // The icon is centred horizontally, and its top sits 1.3 icon heights above the
        // indicator's vertical middle.
        if (iconSprite != null) {
            float padding =
                    isMonster
                            ? INDICATOR_PADDING_PERCENT_MONSTER
                            : INDICATOR_PADDING_PERCENT;
            iconSprite.setWidth(indicatorSprite.getWidthScaled() - (indicatorSprite.getWidthScaled() * padding));
            iconSprite.setHeight(iconSprite.getWidthScaled());
            iconSprite.setPosition(indicatorSprite.getWidthScaled()/2 - (iconSprite.getWidthScaled()/2), indicatorSprite.getHeightScaled() / 2 - (iconSprite.getHeightScaled() * 1.3f));
            indicatorSprite.attachChild(iconSprite);

            // vertical band of the indicator reserved for the name
            float minY = isMonster ? indicatorSprite.getHeightScaled()*0.794f : indicatorSprite.getHeightScaled()*0.588f;
            // For an indicator 200 px high, the band is 117.6 to 156.6 px for lessons and 158.8 to
            // 187.2 px for monsters.
            float maxY = isMonster ? indicatorSprite.getHeightScaled()*0.936f : indicatorSprite.getHeightScaled()*0.783f;

            // THEMATIC NAME
            Text thematicText = new Text(0,0,(IFont) resources.getFonts().get(MapResources.FontType.WHITE_BIG_TEXT),thematicName.toUpperCase(), vbom);
            // The text is measured at scale 2. When too wide, it is shrunk to 90% of the indicator
            // width; when too tall, to 80% of the band; the smaller factor times 2 is the final
            // scale. For example, a width of 150 against an indicator 100 px wide gives 0.6, so
            // scale 1.2 and width 90.
            float defaultScale = 2;
            thematicText.setScaleCenter(0, 0);
            thematicText.setScale(Math.min(defaultScale, defaultScale));
            float textWidthScale = defaultScale;
            float textHeightScale = defaultScale;

            Log.d("THEMATIC_SIZE", "START " + thematicName);

            if(thematicText.getScaleX()*thematicText.getWidth()>indicatorSprite.getWidthScaled()){
                textWidthScale = (indicatorSprite.getWidthScaled()*0.9f)/(thematicText.getWidthScaled());
                Log.d("THEMATIC_SIZE", "textWidthScale SCALE => " + textWidthScale);
            }

            if(thematicText.getScaleY()*thematicText.getHeight()>(0.8f*(maxY-minY))){
                textHeightScale = (0.8f*(maxY-minY))/(thematicText.getHeightScaled());
                Log.d("THEMATIC_SIZE", "textHeightScale SCALE => " + textHeightScale);
            }

            Log.d("THEMATIC_SIZE", "thematicName W => " + thematicText.getWidthScaled());
            thematicText.setScale(Math.min(textWidthScale,textHeightScale)*defaultScale);

            Log.d("THEMATIC_SIZE", "thematicName W2 => " + thematicText.getWidthScaled());

            // Centres the name horizontally on the indicator and vertically in the middle of the
            // band.
            thematicText.setX((indicatorSprite.getWidthScaled()/2) - (thematicText.getWidthScaled()/2));
            thematicText.setY(minY+(maxY-minY)/2 - (thematicText.getHeightScaled()/2));
            indicatorSprite.attachChild(thematicText);


            // The star row is drawn only for non-monster indicators that have a star count.
            if(!isMonster && !percent.equals("")) {
                Sprite star = new XSprite(0, 0, resourcesManager.getIconTextureFromResource("indikator_star"), vbom);

                // The star is 11% of the indicator height, placed at 26% of its width and 85% of
                // its height.
                float starSize = indicatorSprite.getHeightScaled()*0.11f;
                star.setWidth(starSize);
                star.setHeight(starSize);
                star.setX(indicatorSprite.getWidthScaled()*0.26f);
                star.setY(indicatorSprite.getHeightScaled() * 0.85f);
                indicatorSprite.attachChild(star);

                // Here maxY becomes a height, not a coordinate: 1.3 star heights measured from
                // minY. For example, a 22 px star at Y 170 gives minY 168.9 and a span of 28.6.
                minY = star.getY()-star.getHeight()*0.05f;
                maxY = star.getY()+star.getHeight()*1.25f-minY;

                Text starText = new Text(0,0,(IFont) resources.getFonts().get(MapResources.FontType.WHITE_SMALL_TEXT), percent, vbom);
                starText.setScaleCenter(0, 0);
                starText.setScale(Math.min(defaultScale, defaultScale));
                textWidthScale = defaultScale;
                textHeightScale = defaultScale;

                if(starText.getScaleX()*starText.getWidth()>indicatorSprite.getWidthScaled()){
                    textWidthScale = (indicatorSprite.getWidthScaled()*0.9f)/(starText.getWidthScaled());
                }

                // The star text may fill at most 80% of that span, and it is shifted right by 30%
                // of the star width so that it clears the star icon.
                if(starText.getScaleY()*starText.getHeight()>(0.8f*(maxY))){
                    textHeightScale = (0.8f*(maxY))/(starText.getHeightScaled());
                }

                starText.setScale(Math.min(textWidthScale, textHeightScale) * defaultScale);

                starText.setX((indicatorSprite.getWidthScaled()/2) - (starText.getWidthScaled()/2) + star.getWidthScaled()*0.3f);
                starText.setY(minY+maxY/2 - (starText.getHeightScaled()/2));

                indicatorSprite.attachChild(starText);
            }

            // In the tutorial, indicators start hidden; showIndicator and showIndicators reveal
            // them later.
            if (isTutorial) {
                indicatorSprite.setVisible(false);
            }

            isMonsterMainIndicator = isMonster && thematicDTO != null && thematicDTO.getThematicType().equals(ThematicType.MONSTER_1);
            final boolean isGrammarIndicator = (indicator.getTopicId() == -1);

            // On first placement the container joins its z layer, except for MONSTER_1 and grammar
            // indicators, which stay only in indicators. Updates reuse the container, which is
            // already attached where it should be.
            if (!isUpdate) {
                if (!isMonsterMainIndicator && !isGrammarIndicator) {
                    entities.get(indicator.getZ()).attachChild(indicatorContainer);
                }

            } else {

                // Puts the indicator's sprite back at the front of its layer's touch list, which
                // refreshIndicators then registers.
                List<ITouchArea> touchAreaList = mapTouchAreas.get(indicator.getZ());

                if (touchAreaList == null) {
                    touchAreaList = new ArrayList<ITouchArea>();
                }
                touchAreaList.add(0, indicator.getSpriteObject());

                mapTouchAreas.put(indicator.getZ(), touchAreaList);

            }
        }
    }

    /**
     * Adds the X of the entity and of every parent up to the root; scale is not applied.
     */
    private float calculateGlobalX(IEntity entity) {
        if(entity.getParent()!=null){
            return entity.getX()+calculateGlobalX(entity.getParent());
        }else{
            return entity.getX();
        }

    }

    public void setEnableIslandTouch(boolean isEnableIslandTouch) {
        this.isEnableIslandTouch = isEnableIslandTouch;
    }

    public void showLoadingWithComicBook(int id) {
        getGameActivity().showComicBookForIsland(id);
    }

    public IslandState getState() {
        return state;
    }

    /**
     * Static, so it changes the touch-blocking flag for every GameScene instance, not only one
     * scene.
     */
    public static void setStateChange(boolean stateChange) {
        GameScene.stateChange = stateChange;
    }

    /**
     * Opens a monster lesson for the first MONSTER_2 thematic of the island; when the island has
     * none, nothing happens.
     */
    public void startLessonEvent(StartLessonEvent event) {
        ThematicDTO monster = null;
        for (ThematicDTO thematicDTO : islandDTO.getThematics()) {
            if (thematicDTO.getThematicType().equals(ThematicType.MONSTER_2)) {
                monster = thematicDTO;
                break;
            }
        }

        if (monster != null) {
            getGameActivity().showMonsterLesson(monster);
        }
    }
}
