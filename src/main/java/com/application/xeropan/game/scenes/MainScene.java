/*
 * White-background scene that routes the player onward: goNextScene asks the game activity for the
 * login screen when login is true and for the island otherwise. Disposal detaches the scene and
 * then disposes it, and disposeSounds pauses the background audio only while island sounds are
 * enabled in the app settings.
 */
package com.application.xeropan.game.scenes;

import android.util.Log;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.game.BackgroundAudioManager;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.HexBackground;
import com.application.xeropan.game.SceneManager;
import com.application.xeropan.game.models.MainScreenResources;
import com.application.xeropan.game.presentation.XSprite;

import org.andengine.entity.text.Text;

public class MainScene extends BaseScene {

    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    XSprite playButton;
    Text text;
    XSprite bg;

    private MainScreenResources resources;

    //---------------------------------------------
    // METHODS
    //---------------------------------------------

    public void createScene(MainScreenResources resources){
        // Stores the resources, then runs the argument-free createScene, which sets only the
        // background.
        this.resources = resources;
        createScene();
    }

    public void goNextScene(boolean login){
        if(login)
            ((GameActivity)activity).showLogin();
        else{
            ((GameActivity)activity).showIsland();
        }
    }

    @Override
    public void createScene() {
        setBackground(new HexBackground("#FFFFFF"));
    }

    @Override
    public void onBackKeyPressed() {

    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_MAIN;
    }

    @Override
    public void disposeScene() {
        // Detached first, so the parent no longer holds the scene when it is disposed.
        detachSelf();
        dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("GAME_MAIN", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void disposeSounds() {
        if (((CodeYardApplication) activity.getApplication()).getSettings().getIslandSoundsEnabled())
            BackgroundAudioManager.newInstance().pause();
    }

    @Override
    public void resumeSounds() {

    }
}
