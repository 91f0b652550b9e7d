/*
 * Declares the single callback a scene receives when an indicator object is clicked.
 */
package com.application.xeropan.game.presentation;

import com.application.xeropan.game.GameObject;

public interface SceneController {
    void onIndicatorClicked(GameObject object);
}
