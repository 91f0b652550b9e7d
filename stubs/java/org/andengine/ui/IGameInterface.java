// Stand-in for AndEngine's IGameInterface: the steps an engine activity takes to build its game.
package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

import java.io.IOException;

/**
 * Unlike AndEngine's, it lacks lifecycle methods such as onPauseGame and onResumeGame.
 */
public interface IGameInterface {
    EngineOptions onCreateEngineOptions();

    void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException;

    void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException;

    void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException;

    interface OnCreateResourcesCallback {
        void onCreateResourcesFinished();
    }

    interface OnCreateSceneCallback {
        void onCreateSceneFinished(Scene pScene);
    }

    interface OnPopulateSceneCallback {
        void onPopulateSceneFinished();
    }
}
