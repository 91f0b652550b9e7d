/*
 * Builds and runs a vertically scrolling world map scene: `createScene(resources, map)` stores the
 * map data, then sets up the HUD, the music and every map sprite. `showItems` walks the
 * `MapObject` tree through `showIslands` and attaches islands, decorations and labels under one
 * scrollable root. It draws a curved white path through the label anchors, lifts z-indexed
 * entities to that root, adds drifting clouds over islands past the current one, and makes islands
 * and labels bob. The game view is shown once every texture atlas promise resolves. Drags move the
 * root vertically between fixed limits, and island taps open an island or report it as locked.
 */
package com.application.xeropan.game.scenes;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.game.BackgroundAudioManager;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.GameManager_;
import com.application.xeropan.game.HexBackground;
import com.application.xeropan.game.SceneManager;
import com.application.xeropan.game.models.CloudMapObject;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.models.MapIslandObject;
import com.application.xeropan.game.models.MapLabelObject;
import com.application.xeropan.game.models.MapObject;
import com.application.xeropan.game.models.MapObjectObject;
import com.application.xeropan.game.models.MapResources;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.game.presentation.SpriteClickHandler;
import com.application.xeropan.game.presentation.XSprite;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.MapIslandDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.presentation.TutorialManager;
import com.application.xeropan.utils.HermitePoints;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.ITextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseQuadInOut;

/**
 * Acts both as the `GameController` bound to the HUD and as its own scene touch listener, so it
 * handles both HUD actions and map drags.
 */
public class MapScene extends BaseScene implements GameController, IOnSceneTouchListener {
  private HudVM hudVM;
  private MapResources resources;
  CodeYardApplication app;
  private MapDTO map;
  /**
   * While true, touches are reported as consumed and `scrollToPosition` leaves the map where it
   * is.
   */
  private boolean stateChange = false;
  private boolean move = false;
  /**
   * Cleared when a drag moves more than 20 px horizontally from where it started, and set again on
   * touch up.
   */
  private boolean islandClickEnabled = true;
  /**
   * Set by `openIsland` and `showIsland`; nothing in this class resets it, so later island taps
   * are swallowed.
   */
  private boolean islandClicked = false;

  public void showLoadingWithComicBook(int islandNumber) {
    // The comic book for the island is selected before it is started.
    getGameActivity().showComicBookForIsland(islandNumber);
    getGameActivity().startComicBook();
  }

  /**
   * Entry point for building the scene: `createScene()` reads `map` and `resources` at once, so
   * both must be assigned before it runs.
   */
  public void createScene(MapResources resources, MapDTO map) {
    this.resources = resources;
    this.map = map;
    createScene();
  }

  /**
   * Root entity moved by scrolling; `islands`, `mapItems` and `cloudItems` are attached to it in
   * that order.
   */
  Entity scrollableItems = new Entity();
  /**
   * `findLevelTop` and `levelUp` index this group by island number, which assumes each island's
   * number equals its attach position here.
   */
  Entity islands = new Entity();
  Entity mapItems = new Entity();
  Entity cloudItems = new Entity();
  /**
   * Key 0 holds top-level island sprites and key 1 holds label sprites, both in the order
   * `showIslands` met them.
   */
  HashMap<Integer, List<Sprite>> levelObjects = new HashMap<>();
  private Display display;

  @Override
  public void createScene() {
    app = (CodeYardApplication) activity.getApplication();
    display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    hudVM = new HudVM(map.getCoins(), map.getCurrentStars(), map.getMaxStars(), 0, false, 0, 0);
    // The current island's id is compared against island numbers to decide which islands open and
    // which get clouds.
    currentIslandId = map.getCurrentIsland().getId();

    // A failure to load the map music is only printed; the scene still builds, just without that
    // track.
    try {
      BackgroundAudioManager.newInstance()
          .setCurrentAudio(MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity,
              "map_background.m4a"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    setBackground(new HexBackground(resources.getColor()));
    createHUD();

    // `showItems` must run first because it sets `currentIsland`, `display`-dependent clouds and
    // the scroll limit used next.
    showItems();
    // Centers the current island vertically. For example, island y 800, scaled height 200 and
    // display height 1920 give -800 - 100 + 960 = 60, which is inside the clamp range.
    scrollToPosition(-currentIsland.getSpriteObject().getY() - currentIsland.getSpriteObject()
        .getHeightScaled() / 2f + display.getHeight() / 2);
    setOnSceneTouchListener(this);
    // Every 0.05 s, this repeating timer hides the loading overlay while `isLoading` is set;
    // `onResume` sets that flag.
    registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
      @Override
      public void onTimePassed(TimerHandler pTimerHandler) {
        if(isLoading) {
          getGameActivity().hideXLoading();
        }

      }
    }));

  }

  private void createHUD() {
    getGameActivity().getHud().bind(hudVM, null, this, app.getStoredUser().isLoginRecommending());
  }

  @Override
  public void onBackKeyPressed() {
    ((GameActivity) activity).showIsland();
  }


  @Override
  public SceneManager.SceneType getSceneType() {
    return SceneManager.SceneType.SCENE_MAP;
  }

  /**
   * Clears the HUD and the point, promise and z-index lists before the entities and resources,
   * then drops touch areas and update handlers.
   */
  @Override
  public void disposeScene() {
    Log.d("MapScene", "DISPOSED");
    getGameActivity().getHud().clear();
    linePoints.clear();
    promiseList.clear();
    zIndexes.clear();

    cleanEntities();
    if(resources != null) {
      resources.clear();
      resources = null;
    }

    clearTouchAreas();
    clearUpdateHandlers();
    System.gc();
  }

  @Override
  public void disposeSounds() {
    // Music is paused only when island sounds are enabled, which matches when `onResume` and
    // `onDone` start it.
    if (app.getSettings().getIslandSoundsEnabled()) {
      BackgroundAudioManager.newInstance().pause();
    }
  }

  @Override
  public void resumeSounds() {

  }

  @Override
  public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
    // Returns false while handling a touch so the event is not marked consumed; it returns true
    // only while `stateChange` blocks input.
    if (!stateChange) {
      if (pSceneTouchEvent.isActionDown()) {
        move = true;
        downX = pSceneTouchEvent.getX();
        downY = pSceneTouchEvent.getY();
        downXStart = downX;
      } else if (pSceneTouchEvent.isActionUp()) {
        move = false;
        islandClickEnabled = true;
      } else if (pSceneTouchEvent.isActionMove()) {
        double diffX, diffY;
        // Deltas are taken from the previous move event, and the last position is updated right
        // after, so each event scrolls by its own step rather than by the total drag.
        diffY = downY - pSceneTouchEvent.getY();
        diffX = downX - pSceneTouchEvent.getX();

        downX = pSceneTouchEvent.getX();
        downY = pSceneTouchEvent.getY();

        // Compares against the x of the initial touch down, so a drag that wanders more than 20 px
        // sideways and comes back re-enables island clicks.
        if (Math.abs(Math.abs(downXStart - pSceneTouchEvent.getX())) > 20) {
          islandClickEnabled = false;
        } else {
          islandClickEnabled = true;
        }


        // Vertical movement is amplified by 1.3. A finger moving up 10 px scrolls the root up 13
        // px.
        diffY = diffY * 1.3f;
        scrollToPosition(scrollableItems.getY() - (float) diffY);
      }
      return false;
    }
    return true;
  }

  /**
   * Clamps y to [-100, |mapScrollTopY|]. With `mapScrollTopY` at -2400, a request for 3000 becomes
   * 2400 and -150 becomes -100.
   */
  private void scrollToPosition(float y) {
    if (!stateChange && y >= -100 && y <= Math.abs(mapScrollTopY)) {
      scrollableItems.setY(y);
    }
    if (!stateChange) {
      if (y < -100) {
        scrollableItems.setY(-100);
      } else if (y > Math.abs(mapScrollTopY)) {
        scrollableItems.setY(Math.abs(mapScrollTopY));
      } else {
        scrollableItems.setY(y);
      }
    }
  }


  /**
   * Set from the y of the `island_12` sprite; only its absolute value is used as the upper scroll
   * limit.
   */
  private int mapScrollTopY = 0;
  private int currentIslandId = 0;
  private MapIslandObject currentIsland;
  /**
   * Starts at 1.6 and is replaced when island number 0 is processed; sprites scaled before that
   * keep the earlier value.
   */
  private float scale = 1.6f;
  /**
   * One promise per `MapObject` that has a texture atlas, resolved when that atlas reaches
   * hardware.
   */
  final List<Promise> promiseList = new ArrayList<>();
  /**
   * Scene-space anchor points, one per label in tree order; `showItems` later inserts a control
   * point at index 1 before the curve is drawn.
   */
  private LinkedList<Point> linePoints = new LinkedList<>();
  /**
   * Entities that have children and a positive z-index, collected by `findZIndexes`.
   */
  private List<IEntity> zIndexes = new ArrayList<>();
  private float downY;
  private float downXStart = 0;
  private float downX;
  private List<MapIslandObject> islandObjects = new ArrayList<>();
  /**
   * Dim grey applied to locked islands, their children and labels of later islands.
   */
  private Color hidedColor = new Color(0.3f, 0.3f, 0.3f, 0.8f);
  private CloudMapObject cloud;

  /**
   * Order matters: `showIslands` fills `islands`, `islandObjects`, `cloud` and `linePoints`.
   * `findLevelTop` and `placeCloud` depend on those, and z-index lifting needs the tree attached
   * first.
   */
  private void showItems() {
    cleanEntities();

    promiseList.clear();
    showIslands(null, resources.getObjects());

    // The `island_12` sprite's y becomes the scroll limit; if no island has that id, the limit
    // stays 0.
    findLevelTop("island_12");
    // Requires `showIslands` to have found a `CloudMapObject`, since `cloud` is dereferenced
    // directly.
    placeCloud();
    scrollableItems.attachChild(islands);
    scrollableItems.attachChild(mapItems);
    scrollableItems.attachChild(cloudItems);
    attachChild(scrollableItems);

    // Runs after attaching so every collected entity has a parent for the coordinate conversion
    // below.
    findZIndexes(scrollableItems);

    Log.d("POINTS", linePoints.toString());
    HermitePoints hp = new HermitePoints();
    // Needs at least two label points. For p0 = (100, 500) and p1 = (300, 300), `handlerP1` is
    // (600, 66), using integer division; `handlerP4` is (700, 566) and is inserted at index 1.
    Point handlerP1 = new Point(-(linePoints.get(0).x - linePoints.get(1).x) * 3, (linePoints.get(0).y - linePoints.get(1).y) / 3);
    Point handlerP4 = new Point(linePoints.get(0).x + handlerP1.x, linePoints.get(0).y + handlerP1.y);
    linePoints.add(1, handlerP4);
    // Each generated curve segment becomes a white rectangle 5 wide and as tall as the segment,
    // centered on its midpoint and rotated by `getAngle`.
    hp.addDrawListener(new HermitePoints.DrawListener() {
      @Override
      public void drawPoint(int x, int y, int x2, int y2) {
        Rectangle rectangle = new Rectangle((x + x2) / 2, (y + y2) / 2, 5, pointsDistance(x, y, x2, y2), GameManager_.getInstance_(activity).getResourcesManager().vbom);
        rectangle.setColor(Color.WHITE);
        rectangle.setRotation(getAngle(x2 - x, y2 - y));
        mapItems.attachChild(rectangle);
      }
    });

    hp.generatePoints(linePoints);
    DeferredManager dm = new org.jdeferred.impl.DefaultDeferredManager();
    Promise[] mapArray = new Promise[promiseList.size()];
    Log.d("PROMISES", "" + promiseList.size() + "db");

    for (IEntity entity : zIndexes) {

      // Converted to scene coordinates before detaching. These equal `scrollableItems`-local
      // coordinates only because the root is still at the origin, since scrolling happens after
      // `showItems` returns.
      float[] cords = entity.getParent().convertLocalToSceneCoordinates(entity.getX(), entity.getY());

      float newScale = scale;
      Log.d("COORDS", "" + entity.getX() + "->" + cords[0] + " | " + entity.getY() + "->" + cords[1] + " (" + newScale + ")");
      entity.detachSelf();
      // The scale center is moved to the corner so `setScale` does not shift the entity away from
      // the converted position.
      entity.setScaleCenter(0, 0);
      entity.setPosition(cords[0], cords[1]);
      entity.setScale(newScale);
      // Appended last to the root, so the entity draws after the `islands`, `mapItems` and
      // `cloudItems` groups.
      scrollableItems.attachChild(entity);
    }

    int pi = 0;
    for (Point point : linePoints) {
      Rectangle rectangle = new Rectangle(point.x, point.y, 20, 20, GameManager_.getInstance_(activity).getResourcesManager().vbom);
      if (pi == 0) {
        rectangle.setColor(Color.RED);
      } else {
        rectangle.setColor(Color.BLUE);
      }
      pi++;
    }


    // wait until every texture atlas is loaded to hardware
    dm.when(promiseList.toArray(mapArray)).done(new DoneCallback<org.jdeferred.multiple.MultipleResults>() {
      @Override
      public void onDone(org.jdeferred.multiple.MultipleResults result) {
        // Runs once all atlas promises resolve; only then is the loading overlay hidden and the
        // game view shown.
        getGameActivity().hideXLoading();
        if(app.getSettings().getIslandSoundsEnabled()) {
          BackgroundAudioManager.newInstance().start();
        }
        getGameActivity().getTutorialManager().reInit();
        activity.showGameView();
      }
    });

    // Pairs island i with label i, so there must be at least as many labels as islands. Only the
    // island call flips the direction flag, so each label bobs the same way as its island.
    for (int i = 0; i < levelObjects.get(0).size(); i++) {
      levitateIsland(levelObjects.get(0).get(i), 0, true);
      levitateIsland(levelObjects.get(1).get(i), 0, false);
    }

  }

  public void addTutorialLayer() {

    // The tutorial layer calls are posted to the Android UI thread instead of the engine thread
    // this scene runs on.
    getGameActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        getGameActivity().removeTutorialLayer();
        getGameActivity().getTutorialLayer();
        getGameActivity().getTutorialLayer().setHandleTouch(true);
        getGameActivity().getTutorialLayer().setClickable(true);
      }
    });
  }

  /**
   * Post-order walk that recurses only into children that have children, so leaf entities such as
   * label `Text` objects are never collected and move with their parent sprite.
   */
  private void findZIndexes(IEntity root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      IEntity child = root.getChildByIndex(i);
      if (child.getChildCount() > 0) {
        findZIndexes(child);
      }
    }
    if (root.getZIndex() > 0) {
      zIndexes.add(root);
    }
  }

  /**
   * Recursive: with a null parent, islands go to `islands` and other sprites to `mapItems`; nested
   * objects are attached to their parent sprite.
   */
  private void showIslands(Entity parent, List<MapObject> objects) {
    MapIslandDTO element = this.map.getCurrentIsland();
    for (final MapObject e : objects) {
      Sprite sprite = null;
      MapIslandDTO island = null;
      if (e != null && e.getAtlas() != null) {
        // Each atlas gets its own deferred. If the atlas is already on hardware it is resolved at
        // once, because the loaded callback may not fire again.
        final Deferred deferred = new org.jdeferred.impl.DeferredObject<>();
        promiseList.add(deferred.promise());
        e.getAtlas().setTextureAtlasStateListener(new ITextureAtlas
            .ITextureAtlasStateListener<IBitmapTextureAtlasSource>() {
          @Override
          public void onTextureAtlasSourceLoaded(ITextureAtlas<IBitmapTextureAtlasSource> pTextureAtlas, IBitmapTextureAtlasSource pTextureAtlasSource) {

          }

          @Override
          public void onTextureAtlasSourceLoadExeption(ITextureAtlas<IBitmapTextureAtlasSource> pTextureAtlas, IBitmapTextureAtlasSource pTextureAtlasSource, Throwable pThrowable) {

          }

          @Override
          public void onLoadedToHardware(ITexture pTexture) {
            // Resolves only while deferred.isPending() holds, then drops the listener, so a later reload
            // cannot resolve it again.
            if (deferred.isPending()) {
              deferred.resolve(true);
              e.getAtlas().setTextureAtlasStateListener(null);
            }
          }

          @Override
          public void onUnloadedFromHardware(ITexture pTexture) {

          }
        });

        if (e.getAtlas().isLoadedToHardware()) {
          deferred.resolve(true);
        }
        e.getAtlas().load();
      }
      if (e instanceof MapLabelObject) {
        MapLabelObject labelObject = (MapLabelObject) e;
        // The label's island is looked up by id; at 100 percent the success sprite and the green
        // font are used.
        island = this.map.findMapIsland(labelObject.getIsland().getId());
        String percentage = activity.getResources().getString(R.string.mapIslandPercentage, String.valueOf(island.getPercentage()));
        Font font;
        if (island.getPercentage() == 100) {
          sprite = labelObject.getSpriteSuccess();
          font = resources.getFont(MapResources.FontType.GREEN_TEXT);
        } else {
          sprite = labelObject.getSpriteObject();
          font = resources.getFont(MapResources.FontType.BLUE_TEXT);
        }
        // Offsets are measured before `setScale`. A three-character percentage string gives
        // `offsetX` 60 - 30 = 30, or 400 - 60 - 30 = 310 when reversed on a 400-wide sprite.
        int offsetXAge = (int) (sprite.getWidthScaled() * .40f);
        int offsetX = 60 - percentage.length() * 10;

        int posY = (int) sprite.getHeightScaled() - 90;
        if (labelObject.isReverse()) {
          offsetX = (int) sprite.getWidthScaled() - 60 - percentage.length() * 10;
          offsetXAge = 80;
        }

        sprite.setScale(scale);
        sprite.setZIndex(99);

        // The anchor sits one third into the sprite, or two thirds when reversed. A 300-wide
        // sprite gives x offset 100 or 200.
        float number3X = sprite.getWidthScaled() / 3;
        float number3Y = sprite.getHeightScaled() / 3;

        if (labelObject.isReverse()) {
          number3X = sprite.getWidthScaled() - sprite.getWidthScaled() / 3;
          number3Y = sprite.getHeightScaled() - sprite.getHeightScaled() / 3;
        }

        // Labels must be nested, since `parent` is dereferenced here. The parent island is not yet
        // attached, which matches the final layout only because `islands` and the root sit at the
        // origin.
        float[] childCords = parent.convertLocalToSceneCoordinates(number3X + sprite.getX(), number3Y + sprite.getY());
        linePoints.add(new Point((int) childCords[0], (int) childCords[1]));

        String title = getGameActivity().getResources().getString(UiUtils.getStringResName(getGameActivity(), "mapName_" + labelObject.getIsland().getId()));
        String age = getGameActivity().getResources().getString(UiUtils.getStringResName(getGameActivity(), "mapAge_" + labelObject.getIsland().getId()));

        // The age text sits at y 70, the title directly below it, and the percentage 90 px above
        // the sprite's scaled bottom.
        Text ageTv = new Text(offsetXAge, 70, resources.getFont(MapResources.FontType.WHITE_BIG_TEXT), age, new TextOptions(HorizontalAlign.LEFT), vbom);

        Text titleTV = new Text(ageTv.getX(), ageTv.getY() + ageTv.getHeightScaled(), font, title, new TextOptions(HorizontalAlign.LEFT), vbom);
        Text percentResult = new Text(offsetX, posY, resources.getFont(MapResources.FontType.WHITE_SMALL_TEXT), percentage, new TextOptions(HorizontalAlign.LEFT), vbom);
        ageTv.setZIndex(99);
        titleTV.setZIndex(99);
        percentResult.setZIndex(99);

        sprite.attachChild(ageTv);
        sprite.attachChild(titleTV);
        sprite.attachChild(percentResult);

      } else if (e instanceof CloudMapObject) {
        cloud = (CloudMapObject) e;
      } else if (e instanceof MapObjectObject) {
        if (e.isAnim()) {
          sprite = animateSprite(e, null);
        } else {
          sprite = e.getSpriteObject();
        }
      } else if (e instanceof MapIslandObject) {
        if (e.isAnim()) {
          sprite = animateSprite(e, null);
        } else {
          sprite = e.getSpriteObject();
        }
        // Island 0 sets the shared scale from its width against the camera. Width 1200 on a 720
        // camera gives 0.6, and width 500 gives about 0.69; both branches yield at most 1.
        if (((MapIslandObject) e).getIslandNumber() == 0) {
          if (sprite.getWidth() > camera.getWidth()) {
            scale = camera.getWidth() / sprite.getWidth();
          } else {
            scale = sprite.getWidth() / camera.getWidth();
          }
        }
        sprite.setScale(scale);
        // Matches the map's current island name against the object id.
        if (element.getName().equals(((MapIslandObject) e).getId())) {
          currentIsland = (MapIslandObject) e;
        }
        else {
          if (currentIsland != null && e instanceof MapIslandObject) {

          }
        }

      } else {
        if (e.isAnim()) {
          sprite = animateSprite(e, null);
        } else {
          sprite = e.getSpriteObject();
        }
      }

      if (sprite != null) {
        // Children are built and attached to this sprite before the sprite itself goes into its
        // parent.
        if (e.getChildren().size() > 0) {
          showIslands(sprite, e.getChildren());
        }
        if (parent != null) {

          parent.attachChild(sprite);
          // Re-sorts by z-index so labels at 99 draw above sibling sprites.
          parent.sortChildren();
        } else {

          if (e instanceof MapIslandObject) {
            ((XSprite)sprite).setClickAcceptanceTreshold(100);
            ((XSprite)sprite).setClickHandler(new SpriteClickHandler() {
              @Override
              public boolean onSpriteClick() {

                // With `currentIslandId` 3, island 2 opens and island 5 shows the locked
                // notification and returns false. When clicks are disabled, true is returned to
                // consume the tap.
                if(islandClickEnabled && !islandClicked) {
                  int islandNumber = ((MapIslandObject) e).getIslandNumber();
                  if(islandNumber <= currentIslandId) {
                    openIsland(islandNumber);
                    return true;
                  } else {
                    NotificationDTO dto = getGameActivity().notificationHelper.build(getGameActivity(), NotificationType.ISLAND_LOCKED);
                    getGameActivity().showNotification(dto, null, null);
                  }
                } else {
                  return true;
                }


                return false;
              }
            });

            registerTouchArea(sprite);
            islands.attachChild(sprite);
            islandObjects.add(((MapIslandObject) e));

          } else {
            mapItems.attachChild(sprite);
          }
        }
        // `island` is set only for labels, so only labels of islands past the current one are
        // dimmed here, together with their child objects.
        if (element != null && island != null && element.getId() < island.getId()) {
          sprite.setColor(hidedColor);

          for (MapObject o : e.getChildren()) {
            o.getSpriteObject().setColor(hidedColor);
          }

        }
        // Nested islands are registered too, not only the top-level ones.
        if (e instanceof MapIslandObject) {
          putLevelObject(0, sprite);
        }
        if (e instanceof MapLabelObject) {
          putLevelObject(1, sprite);
        }
      }
    }
  }

  private boolean levitateOddEven = true;


  private void putLevelObject(int key, Sprite sprite) {
    if (levelObjects.get(key) == null) {
      levelObjects.put(key, new ArrayList<Sprite>());
    }
    levelObjects.get(key).add(sprite);
  }

  /**
   * The flag is set before navigating so further taps are ignored while the island opens.
   */
  private void openIsland(int number) {
    islandClicked = true;
    getGameActivity().showIsland(number);
  }

  /**
   * Each island whose index in `islandObjects` is greater than `currentIslandId` gets a dimmed
   * look and its own cloud copy, attached as the island's child.
   */
  private void placeCloud() {

    Sprite cloudSprite;
    if (cloud.isAnim()) {
      cloudSprite = animateSprite(cloud, null);
    } else {
      cloudSprite = cloud.getSpriteObject();
    }

    for (int i = 0; i < islandObjects.size(); i++) {
      if (i > currentIslandId) {
        MapIslandObject islandObject = islandObjects.get(i);
        Sprite newCloudSprite = new XSprite(0, 0, cloudSprite.getTextureRegion().deepCopy(), vbom);
        newCloudSprite.setScaleCenter(newCloudSprite.getWidth() / 2, newCloudSprite.getHeight() / 2);
        float scale2;
        float spriteWidth = islandObject.getSpriteObject().getWidthScaled() / newCloudSprite.getWidth();

        if (i % 2 == 0) {
          // Island width 600 and cloud width 300 give a base of 2, so i 4 yields 2 + 2 × 0.15 =
          // 2.3 and i 5 yields 2 + 2 × 0.25 = 2.5, because i / 2 is integer division.
          scale2 = (spriteWidth + (i / 2 * 0.15f));
        } else {
          scale2 = (spriteWidth + (i / 2 * 0.25f));
        }

        // Dividing by the island's x scale cancels the scale the cloud inherits as the island's
        // child.
        newCloudSprite.setWidth(newCloudSprite.getWidth() * scale2 / islandObject.getSpriteObject().getScaleX());
        newCloudSprite.setHeight(scale2 * newCloudSprite.getHeight() / islandObject.getSpriteObject().getScaleX());
        newCloudSprite.setZIndex(999999);

        newCloudSprite.setRotationCenter((newCloudSprite.getWidthScaled() / 2), (newCloudSprite.getHeightScaled() / 2));
        // Even indices are flipped 180 degrees around the cloud's center so adjacent clouds
        // differ.
        newCloudSprite.setRotation(i % 2 == 0 ? 180 : 0);
        for (int i2 = 0; i2 < islandObject.getSpriteObject().getChildCount(); i2++) {
          islandObject.getSpriteObject().getChildByIndex(i2).setColor(hidedColor);
        }
        islandObject.getSpriteObject().setColor(hidedColor);
        islandObject.getSpriteObject().attachChild(newCloudSprite);
        cloudXAnim(i, newCloudSprite);
      }
    }

    cloudItems.setZIndex(100);
  }


  public void cloudXAnim(int i, Sprite cloudSprite) {
    // Each leg lasts 15 to 25 seconds, chosen independently.
    int DURATION = new Random().nextInt(11) + 15;
    int DURATION2 = 15 + new Random().nextInt(11);
    // The cloud sways 20 percent of the display width to each side; with width 1080 and x 0, it
    // moves between -216 and 216, starting with a jump to the left end.
    float pathX1 = cloudSprite.getX() - display.getWidth() * 0.2f;
    float pathX2 = cloudSprite.getX() + display.getWidth() * 0.2f;

    MoveXModifier moveXModifier = new MoveXModifier(DURATION, pathX1, pathX2, EaseQuadInOut.getInstance());
    MoveXModifier moveXModifier2 = new MoveXModifier(DURATION2, pathX2, pathX1, EaseQuadInOut.getInstance());

    SequenceEntityModifier shakeModifier = new SequenceEntityModifier(moveXModifier, moveXModifier2) {
      @Override
      protected void onModifierFinished(IEntity pItem) {
        // Resetting on finish, with auto-unregister turned off, makes the sway repeat
        // indefinitely.
        super.reset();
      }
    };
    shakeModifier.setAutoUnregisterWhenFinished(false);
    cloudSprite.registerEntityModifier(shakeModifier);
  }

  private void findLevelTop(String name) {
    MapIslandObject currentItem = null;
    Sprite sprite = null;
    for (MapObject item : resources.getObjects()) {
      if (item instanceof MapIslandObject) {
        if (((MapIslandObject) item).getId().equals(name)) {
          currentItem = (MapIslandObject) item;
          // The sprite is taken from `islands` by island number as child index; if several islands
          // share the id, the last match wins.
          sprite = (Sprite) islands.getChildByIndex(currentItem.getIslandNumber());
        }
      }
    }
    if (currentItem != null) {
      setMaxYScroll((int) sprite.getY());
    }
  }

  /**
   * Moves the current island to `name`: restores its color, raises `currentIslandId` so clicks up
   * to that number open, recenters the view and runs the tutorial step. Unknown names are only
   * logged.
   */
  private void levelUp(String name) {
    map.setCurrentIslandName(name);

    MapIslandObject currentItem = null;
    Sprite sprite = null;
    Log.d("islands", islands.getChildCount() + "db");
    for (MapObject item : resources.getObjects()) {
      if (item instanceof MapIslandObject) {
        if (((MapIslandObject) item).getId().equals(name)) {
          currentItem = (MapIslandObject) item;
          sprite = (Sprite) islands.getChildByIndex(currentItem.getIslandNumber());
          break;
        }
      }
    }
    if (currentItem != null) {
      currentIsland = currentItem;
      sprite.setColor(Color.WHITE);
      currentIslandId = currentItem.getIslandNumber();
      scrollToPosition(-currentIsland.getSpriteObject().getY() - currentIsland.getSpriteObject().getHeightScaled() / 2f + display.getHeight() / 2);
      showTutorial();
    } else {
      Log.d("ISLAND NOT FOUND", name);
    }
  }

  private void setMaxYScroll(int maxYScroll) {
    this.mapScrollTopY = maxYScroll;
    Log.d("MAX_Y_SCROLL", mapScrollTopY + "px");
  }


  @Override
  public boolean showIsland() {
    // Blocks further island taps before switching to the island view.
    islandClicked = true;
    getGameActivity().showIsland();
    return true;
  }

  @Override
  public void showMap() {
    getGameActivity().showMap();
  }

  @Override
  public void indicatorPulseAnim(boolean b) {

  }

  @Override
  public void showProfile() {

  }

  @Override
  public void showLibrary() {

  }

  @Override
  public void showShop() {

  }

  @Override
  public GameActivity getGameActivity() {
    return (GameActivity) activity;
  }

  public void showTutorial() {
    getGameActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        tutorial();
      }
    });

  }

  public void tutorial() {
    TutorialManager.State tutorialState = getGameActivity().getTutorialManager().getCurrentState();

    switch (tutorialState) {

      default:
        // Every tutorial state currently falls to the default case, which only makes an existing
        // tutorial layer non-clickable.
        if (getGameActivity().isHaveTutorialLayer()) {
          getGameActivity().setTutorialClickable(false);
        }

        break;
    }
  }

  /**
   * `stl` marks a top-level call and flips the shared direction flag first. The amplitude is drawn
   * once, 10 to 14 px, and passed down, so a whole subtree bobs by the same amount.
   */
  void levitateIsland(final IEntity child, int add, boolean stl) {
    if (stl) {
      levitateOddEven = !levitateOddEven;
    }
    int rndValue;

    if (add == 0) {
      rndValue = 10 + new Random().nextInt(5);
      add = rndValue;
    } else {
      rndValue = add;
    }

    float p1, p2;
    // With y 300, amplitude 12 and the flag set, the entity moves to 288 over 4 s and back to 300
    // over 4 s, repeating.
    p1 = child.getY() + rndValue;
    if (levitateOddEven) {
      p1 = child.getY() - rndValue;
    }
    p2 = child.getY();


    MoveYModifier moveYModifier = new MoveYModifier(4, child.getY(), p1, EaseQuadInOut.getInstance());
    MoveYModifier moveYModifier2 = new MoveYModifier(4, p1, p2, EaseQuadInOut.getInstance());

    SequenceEntityModifier seqModifier = new SequenceEntityModifier(moveYModifier, moveYModifier2) {
      @Override
      protected void onModifierFinished(IEntity pItem) {
        super.reset();
      }
    };
    seqModifier.setAutoUnregisterWhenFinished(false);
    for(int i  =0; i < child.getChildCount(); i++) {
      levitateIsland(child.getChildByIndex(i), add,false);
    }
    child.registerEntityModifier(seqModifier);
  }


  /**
   * @param dx - x distance
   * @param dy - y distance
   * @return angle in degrees, shifted by -90 degrees
   */
  public float getAngle(int dx, int dy) {
    int y1, y2;
    y1 = 0;
    y2 = y1 + dy;
    // JAVA, LUA, C etc Y coordinates are opposite naturally
    float deltaY = y1 - y2;
    // Uses 1 - dx rather than -dx. For dx 0 and dy 100, atan2(-100, 1) is about -89.43°, giving
    // 270.57 - 90 = 180.57, so a vertical segment keeps its tall rectangle upright.
    float deltaX = 1 - dx;
    float result = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    if (result < 0) {
      result += 360f;
    }
    return result - 90;
  }

  public int pointsDistance(int x1, int y1, int x2, int y2) {
    double xDiff = x2 - x1;
    double yDiff = y2 - y1;
    // The distance is truncated to an int; (0,0) to (3,4) gives 5, while (0,0) to (1,1) gives 1.
    return (int) Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Showing the overlay and setting `isLoading` pairs with the repeating timer from
    // `createScene`, which hides the overlay again.
    getGameActivity().showXLoading();
    isLoading = true;
    Log.d("GAME_MAP", "onResume");
    // Starts or pauses the map music so it matches the current sound setting.
    if (app.getSettings().getIslandSoundsEnabled() && !BackgroundAudioManager.newInstance().isPlaying()) {
      BackgroundAudioManager.newInstance().start();
    } else if (!app.getSettings().getIslandSoundsEnabled() && BackgroundAudioManager.newInstance().isPlaying()) {
      BackgroundAudioManager.newInstance().pause();
    }
  }

  @Override
  public void onPause() {
    Log.d("GAME_MAP", "onPause");
    // Pauses immediately regardless of the sound setting; `onResume` decides whether to restart.
    BackgroundAudioManager.newInstance().instantPause();
  }
}
