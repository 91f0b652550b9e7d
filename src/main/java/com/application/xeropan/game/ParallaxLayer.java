package com.application.xeropan.game;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

import java.util.ArrayList;

/**
 * A layer whose sprites follow the camera at their own rate: a factor of 0 keeps a sprite where it
 * is, 1 moves it with the camera. A scrollable layer only follows the camera across its width.
 */
public class ParallaxLayer extends Entity {

    private final Camera camera;
    private final boolean scrollable;
    private final int layerWidth;
    private final ArrayList<ParallaxEntity> parallaxEntities = new ArrayList<>();

    public ParallaxLayer(Camera camera, boolean scrollable, int layerWidth) {
        this.camera = camera;
        this.scrollable = scrollable;
        this.layerWidth = layerWidth;
    }

    public void attachParallaxEntity(ParallaxEntity parallaxEntity) {
        parallaxEntities.add(parallaxEntity);
        attachChild(parallaxEntity.sprite);
    }

    @Override
    public void onUpdate(float secondsElapsed) {
        float cameraX = camera.getXMin();
        if (scrollable) {
            cameraX = Math.max(0, Math.min(cameraX, layerWidth - camera.getWidth()));
        }
        for (ParallaxEntity parallaxEntity : parallaxEntities) {
            float offset = -cameraX * parallaxEntity.parallaxFactor;
            // A repeating sprite wraps around its own width, so it never slides out of view.
            if (parallaxEntity.repeat && parallaxEntity.sprite.getWidthScaled() > 0) {
                offset %= parallaxEntity.sprite.getWidthScaled();
            }
            parallaxEntity.sprite.setX(parallaxEntity.startX + offset);
        }
        super.onUpdate(secondsElapsed);
    }

    public static class ParallaxEntity {
        final float parallaxFactor;
        final Sprite sprite;
        final boolean repeat;
        final float startX;

        public ParallaxEntity(float parallaxFactor, Sprite sprite, boolean repeat) {
            this.parallaxFactor = parallaxFactor;
            this.sprite = sprite;
            this.repeat = repeat;
            this.startX = sprite.getX();
        }
    }
}
