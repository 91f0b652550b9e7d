/*
 * GameManager holds, as a single shared bean, the engine setup that an AndEngine activity needs.
 * onCreateEngineOptions builds the camera and options once from the display size. onCreateEngine
 * wraps those options in a frame-capped engine, and onCreateResources then prepares
 * ResourcesManager with that engine and camera. The calls must come in that order, since
 * onCreateResources reads gameEngine.
 */
package com.application.xeropan.game;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.ui.IGameInterface;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class GameManager {

    private Engine gameEngine;
    private EngineOptions engineOptions;

    @RootContext
    Context context;

    private Camera camera;

    public EngineOptions onCreateEngineOptions() {
        // Built only once per process. Later calls return the same options and camera even if the
        // display size has changed.
        if (engineOptions == null){
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int y = display.getHeight();
            int x = display.getWidth();
            // Create camera
            camera = new SmoothCamera(0, 0, x, y, 1000f, 1000f, 0f);

            //Create the engine Options for our engine and pass in our camera
            engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
                    new RatioResolutionPolicy(display.getWidth(), display.getHeight()), camera);
            engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
            engineOptions.getRenderOptions().setDithering(true);
            engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
        }
        return engineOptions;
    }

    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback, BaseIslandActivity activity) {
        // gameEngine must already be set by onCreateEngine, or its getVertexBufferObjectManager
        // call throws.
        ResourcesManager.prepareManager(gameEngine, activity, camera, gameEngine.getVertexBufferObjectManager());
        resourcesManager = ResourcesManager.getInstance();
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    public Engine onCreateEngine(EngineOptions engineOptions) {
        // Caps updates at 60 per second. Each call replaces gameEngine, while engineOptions stays
        // shared.
        gameEngine = new LimitedFPSEngine(engineOptions, 60);
        return gameEngine;
    }

    public Engine getGameEngine() {
        return gameEngine;
    }

    private ResourcesManager resourcesManager;

    public ResourcesManager getResourcesManager() {
        return resourcesManager;
    }

    public EngineOptions getEngineOptions() {
        return engineOptions;
    }

    public Camera getCamera() {
        return camera;
    }

}
