/*
 * Callback a sprite invokes on a click; its boolean result becomes the touch handler's return
 * value.
 */
package com.application.xeropan.game.presentation;

public interface SpriteClickHandler {
    boolean onSpriteClick();
}
