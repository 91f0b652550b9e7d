/*
 * GameObject is a mutable record of one scene object: its position, depth, size, image names,
 * animation timing, optional topic link, and the AndEngine sprite, texture and atlas attached to
 * it.
 */
package com.application.xeropan.game;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class GameObject {
    public GameObject() {
    }

    public float x = (0);
    public float y = (0);
    public int z = (0);
    public String type = ("");
    public int width = (0);
    public int height = (0);
    public float percent = (1);
    public String image = ("");
    public String imageLeft = ("");
    public String imageRight = ("");
    public String dead_image = ("");
    public boolean anim = (false);
    public int frame = (0);
    public double animDelay = (0);
    public double frameTime = (0.06);
    public boolean animLoop = (true);
    /**
     * The value -1 means no topic. isTopic tests for exactly this value.
     */
    public int topicId = (-1);
    public boolean progerssbar = (true);
    public Sprite spriteObject = null;
    public AnimatedSprite animatedSprite = null;
    public BitmapTextureAtlas atlas = null;
    public ITextureRegion texture = null;
    public ITiledTextureRegion animTexture = null;

    public boolean isTopic() {
        return topicId != -1;
    }

    public Sprite getSprite() {
        // Returns the animated sprite when one is set, since AnimatedSprite is a Sprite. Otherwise
        // it returns spriteObject, which may be null.
        if (animatedSprite != null) {
            return animatedSprite;
        } else {
            return spriteObject;
        }
    }
}
