/*
 * Switches the scene shown by the AndEngine engine and tracks which one is current, with one field
 * per scene kind. createMainScene stores the engine that every later setScene call uses, so it
 * must run before any other scene switch. loadGameScene and loadLoginScene run their work 0.2
 * seconds later on the engine's update loop. The game path waits for both an island promise and
 * the map resources, which load synchronously, before it shows the game scene, and an isLoading
 * flag turns away loads that overlap. unloadResources disposes the current scene and the game
 * textures, and clean drops the game and map scene references.
 */
package com.application.xeropan.game;

import android.util.Log;

import com.application.xeropan.game.models.MapResources;
import com.application.xeropan.game.scenes.BaseScene;
import com.application.xeropan.game.scenes.GameScene;
import com.application.xeropan.game.scenes.LoginScene;
import com.application.xeropan.game.scenes.MainScene;
import com.application.xeropan.game.scenes.MapScene;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.Deferred;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.ui.IGameInterface;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Default)
public class SceneManager {
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    private static final SceneManager INSTANCE = new SceneManager();

    /**
     * Starts as SCENE_MAIN before any scene is set; setScene(BaseScene) updates it together with
     * currentScene.
     */
    private SceneType currentSceneType = SceneType.SCENE_MAIN;

    /**
     * Assigned only in createMainScene, and every setScene call goes through it, so
     * createMainScene must run before any other scene switch.
     */
    private Engine engine;

    private BaseScene currentScene;

    private BaseScene loginScene;
    private MainScene mainScene;
    private MapScene mapScene;
    private GameScene gameScene;
    /**
     * Set when a game-scene load starts and cleared when the joined promises resolve or reject;
     * while it is true, loadGameScene starts nothing.
     */
    private boolean isLoading = false;

    public static SceneManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Shows the scene on the stored engine and records both the scene and its type, so
     * getCurrentScene and unloadResources act on it.
     */
    public void setScene(BaseScene scene)
    {
        engine.setScene(scene);
        currentScene = scene;
        currentSceneType = scene.getSceneType();
    }

    /**
     * Maps a type to its stored scene field. That field must already be built, because the
     * overload reads the scene type from it.
     */
    public void setScene(SceneType sceneType)
    {
        switch (sceneType)
        {
            case SCENE_GAME:
                setScene(gameScene);
                break;
            case SCENE_MAIN:
                setScene(mainScene);
                break;
            case SCENE_MAP:
                setScene(mapScene);
                break;
            case SCENE_LOGIN:
                setScene(loginScene);
                break;
        }
    }

    public SceneType getCurrentSceneType()
    {
        return currentSceneType;
    }

    public BaseScene getCurrentScene()
    {
        return currentScene;
    }

    /**
     * Stores the engine, shows a new main scene and hands it to AndEngine's scene-creation
     * callback, and only after that calls goNextScene with showToolTip.
     */
    public void createMainScene(IGameInterface.OnCreateSceneCallback callback, boolean showToolTip, Engine engine) {
        this.engine = engine;
        mainScene = new MainScene();

        setScene(mainScene);
        callback.onCreateSceneFinished(mainScene);

        mainScene.goNextScene(showToolTip);
    }

    /**
     * Same as the four-argument overload with forceHudUpdate set to false.
     */
    public Promise loadGameScene(final Engine mEngine, final int islandId, final Promise islandDTOPromise)
    {
        return loadGameScene(mEngine, islandId, islandDTOPromise, false);
    }

    /**
     * Resolves once the game scene is built from valid island data. Rejects if the island is null
     * or invalid, or if either input promise rejects. If a load is already running, it only logs
     * and returns a promise that this method never settles; for example, asking for island 3 while
     * island 2 loads logs "isloading true 3".
     */
    public Promise loadGameScene(final Engine mEngine, final int islandId, final Promise islandDTOPromise, final boolean forceHudUpdate)
    {
        final Deferred loadGameSceneDeferred = new DeferredObject();
        Log.d("LOAD ISLAND", "try " + String.valueOf(islandId));
        if(!isLoading()) {
            setLoading(true);

            Log.d("LOAD ISLAND", String.valueOf(islandId));

            // Fires after 0.2 seconds on the engine's update loop; the handler unregisters itself
            // first so that it runs only once.
            mEngine.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
                public void onTimePassed(final TimerHandler pTimerHandler) {

                    mEngine.unregisterUpdateHandler(pTimerHandler);

                    // Each load builds a fresh GameScene that replaces the stored one; the join
                    // below starts only after its loading display reports success.
                    gameScene = new GameScene(islandId);
                    gameScene.showLoading(new SimpleSuccessCallback() {
                        @Override
                        public void success() {
                            // waits for both the island data and the map resources
                            new org.jdeferred.impl.DefaultDeferredManager().when(islandDTOPromise, loadGameResources(islandId))
                                    .done(new org.jdeferred.DoneCallback<MultipleResults>() {
                                               @Override
                                               public void onDone(MultipleResults results) {
                                                   Log.d("onDone", results.toString());
                                                   // Results follow the order of the arguments given to
                                                   // when: index 0 is the island promise and index 1 is
                                                   // the map resources.
                                                   IslandDTO island = (IslandDTO) results.get(0).getResult();
                                                   MapResources mapResources = (MapResources) results.get(1).getResult();
                                                   if (island != null && island.isValid()) {
                                                       setScene(gameScene);
                                                       gameScene.createScene(island, mapResources, forceHudUpdate);
                                                       loadGameSceneDeferred.resolve((Object) null);
                                                   } else {
                                                       // An invalid island still switches to the game scene
                                                       // so that the scene can show its error, and the
                                                       // returned promise rejects.
                                                       setScene(gameScene);
                                                       gameScene.handleError();
                                                       loadGameSceneDeferred.reject((Object) null);
                                                   }

                                                   // Cleared on both branches so that a later load can
                                                   // start.
                                                   setLoading(false);
                                               }
                                           }
                            ).fail(new FailCallback<org.jdeferred.multiple.OneReject>() {
                                @Override
                                public void onFail(org.jdeferred.multiple.OneReject error) {
                                    // Reached when either promise rejects. The scene is not
                                    // switched; only the flag is reset and the returned promise
                                    // rejected.
                                    Log.d("onFail", error.toString());
                                    setLoading(false);
                                    loadGameSceneDeferred.reject((Object) null);
                                }
                            });
                        }
                    });
                }
            }));

        }
        else
        {
            Log.d("LOAD ISLAND", "isloading true " + String.valueOf(islandId));
        }

        return loadGameSceneDeferred.promise();
    }

    /**
     * After 0.2 seconds on the update loop, builds the login scene, unloads the current scene's
     * resources, then creates and shows the login scene.
     */
    public void loadLoginScene(final Engine mEngine, final boolean skipTutorial)
    {
        mEngine.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pTimerHandler) {
                mEngine.unregisterUpdateHandler(pTimerHandler);
                loginScene = new LoginScene(skipTutorial);
                // Must run before setScene(loginScene), because it disposes whatever currentScene
                // holds, and after the switch that would be the new login scene.
                unloadResources();
                loginScene.createScene();
                setScene(loginScene);
            }
        }));
    }

    /**
     * Calls Runnable.run directly, so loading happens synchronously on the calling thread and the
     * returned promise is already settled. A null result, a result with isError set, or any
     * exception rejects it with null.
     */
    private Promise loadGameResources(final int islandId)
    {
        final Deferred deferred = new DeferredObject();

        new Runnable() {
            @Override
            public void run() {
                try
                {
                    MapResources mapResources = ResourcesManager.getInstance().loadGameResources(islandId);

                    if(mapResources != null && !mapResources.isError())
                    {
                        deferred.resolve(mapResources);
                    }
                    else
                    {
                        deferred.reject((Object) null);
                    }
                }
                catch (Exception e)
                {
                    deferred.reject((Object) null);
                }
            }
        }.run();

        return  deferred.promise();
    }

    private Promise loadMapResources() {
        final Deferred deferred = new DeferredObject();

        new Runnable() {
            @Override
            public void run() {

                deferred.resolve(ResourcesManager.getInstance().loadMapResources());
            }
        }.run();

        return  deferred.promise();
    }

    /**
     * Acts only when a current scene exists and is not yet disposed. It disposes that scene's
     * sounds and the scene itself, clears currentScene and unloads the game textures;
     * currentSceneType keeps its last value.
     */
    public void unloadResources() {
        if(getCurrentScene() != null && !getCurrentScene().isDisposed()) {
            getCurrentScene().disposeSounds();
            getCurrentScene().disposeScene();

            currentScene = null;
            ResourcesManager.getInstance().unloadGameTextures();
        }
    }

    /**
     * Drops only the game and map scene references and does not dispose them; the main and login
     * scenes stay.
     */
    public void clean() {
        gameScene = null;
        mapScene = null;
    }

    /**
     * Pausing disposes the current scene's sounds; nothing happens when no scene is current.
     */
    public void pauseSounds() {
        if(getCurrentScene() != null) {
            getCurrentScene().disposeSounds();
        }
    }

    public void resumeSounds() {
        if(getCurrentScene() != null) {
            getCurrentScene().resumeSounds();
        }
    }

    protected boolean isLoading() {
        return isLoading;
    }

    protected void setLoading(boolean isLoading)
    {
        this.isLoading = isLoading;
    }

    //---------------------------------------------
    // INNER CLASSES
    //---------------------------------------------

    public enum SceneType
    {
        SCENE_MAIN,
        SCENE_GAME,
        /**
         * setScene(SceneType) has no case for this value, so selecting it leaves the shown scene
         * unchanged.
         */
        SCENE_LOADING,
        SCENE_MAP,
        SCENE_LOGIN
    }
}
