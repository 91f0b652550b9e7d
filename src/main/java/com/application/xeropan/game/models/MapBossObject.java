/*
 * Adds a "dead" variant to a map object: an image name, a texture atlas and a sprite. The sprite
 * is stored as animated or static depending on isAnim(), and it is read back the same way.
 */
package com.application.xeropan.game.models;

import com.application.xeropan.game.presentation.XSprite;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class MapBossObject extends MapObject{

    protected BitmapTextureAtlas deadAtlas;
    protected AnimatedSprite animatedDeadSprite;
    protected Sprite deadSprite;
    protected String deadImage;

    @Override
    public void setDeadSprite(Sprite deadSprite) {
        this.deadSprite = deadSprite;
    }

    @Override
    public void setDeadImage(String deadImage) {
        this.deadImage = deadImage;
    }

    /**
     * When isAnim() is true the sprite must be an AnimatedSprite; otherwise it must be an XSprite.
     * Any other type throws ClassCastException.
     */
    @Override
    public void setDeadSpriteObject(org.andengine.entity.sprite.Sprite spriteObject) {
        if(isAnim())
        {
            this.animatedDeadSprite = (AnimatedSprite)spriteObject;
        }
        else {
            this.setDeadSprite((XSprite) spriteObject);
        }
    }

    @Override
    public void setDeadAtlas(BitmapTextureAtlas deadAtlas) {
        this.deadAtlas = deadAtlas;
    }

    @Override
    public String getDeadImage() {
        return deadImage;
    }

    @Override
    public Sprite getDeadSpriteObject() {
        // Checks isAnim() at call time, so if it changes after the sprite was set, the other field
        // is returned.
        return isAnim() ? animatedDeadSprite : deadSprite;
    }

    @Override
    public BitmapTextureAtlas getDeadAtlas()
    {
        return  deadAtlas;
    }
}
