/*
 * Login screen. Creation sets a white background, shows the login fragment, hides the loading
 * indicator and starts a repeating timer. Each onResume shows the indicator again, and the timer
 * hides it on a later tick unless keepLoading is in effect. Disposal hides the fragment, clears
 * the HUD if there is one and marks the scene disposed.
 */
package com.application.xeropan.game.scenes;

import android.util.Log;

import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.HexBackground;
import com.application.xeropan.game.SceneManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class LoginScene extends BaseScene {

    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    public static final int MAX_LAYER_NUMBER = 7;
    /**
     * Hides the base class field of the same name; the timer and onResume below use this one.
     */
    private boolean isLoading = false;
    private boolean keepLoading = false;
    private boolean skipTutorial = false;

    //---------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------

    public LoginScene(){
    }

    public LoginScene(boolean skipTutorial){
        this.skipTutorial = skipTutorial;
    }

    //---------------------------------------------
    // METHODS
    //---------------------------------------------

    @Override
    public void createScene() {
        setBackground(new HexBackground("#FFFFFF"));
        getGameActivity().showLoginFragment(skipTutorial);
        getGameActivity().hideXLoading();

        // Checks every 0.05 s. The indicator is hidden once, then isLoading goes false so later
        // ticks do nothing; while keepLoading is true the indicator stays visible, and the first
        // tick after unKeepLoading hides it.
        registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if(isLoading && !keepLoading){
                    getGameActivity().hideXLoading();
                    isLoading = false;
                }
            }
        }));
    }

    @Override
    public void onBackKeyPressed() {

    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_LOGIN;
    }

    @Override
    public GameActivity getGameActivity() {
        return (GameActivity) activity;
    }

    @Override
    public void disposeScene() {
        Log.d("LOGIN SCENE", "dispose");
        activity.hideLoginFragment();
        Log.d("GAME_SCENE", "disposeScene");
        if(((GameActivity) activity).getHud() != null)
            ((GameActivity)activity).getHud().clear();
        System.gc();
        this.setDisposed(true);
    }

    @Override
    public void disposeSounds() {

    }

    @Override
    public void resumeSounds() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getGameActivity().showXLoading();
        // Set after the indicator is shown, so the next timer tick, within about 50 ms, hides it
        // unless keepLoading is set.
        isLoading = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void keepLoading() {
        keepLoading = true;
    }

    public void unKeepLoading() {
        keepLoading = false;
    }
}
