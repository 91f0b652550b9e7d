/*
 * Declares what a heads-up display needs from its host: touch-area registration, dropdown and
 * movement queries, the view model, activity, island id and scene disposal.
 */
package com.application.xeropan.game.presentation;

import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.models.HudVM;

import org.andengine.entity.scene.ITouchArea;

public interface HudController{
    void registerTouchArea(ITouchArea touchArea);
    boolean unregisterTouchArea(ITouchArea touchArea);
    boolean hasDropdownMenu();
    HudVM getHudVM();
    boolean isMoving();
    GameActivity getGameActivity();
    int getIslandId();
    void disposeScene();
}
